package com.example.artapp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its launcher against the replacement server, then prints
 * the visible screen's text and writes target/screen.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        host.launch();
        host.run(Long.getLong("start.millis", 5000L));
        System.out.println("=== " + host.top().getClass().getName() + " ===");
        System.out.print(host.screenText());
        host.screenshot(new File("target/screen.png"));
        System.out.println("=== screen written to target/screen.png ===");
    }
}
