package com.example.artapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void launcherGoesOnToTheMainScreenWithItsFourTabs() {
        assertTrue(host.launch() instanceof SplashActivity);
        MainActivity main = host.runUntil(MainActivity.class, 10000);
        assertNotNull(main);
        host.run(1000);
        String text = host.screenText();
        for (String tab : new String[]{"问答", "课程", "我的学习", "我的"}) {
            assertTrue(text, text.contains(tab));
        }
        // the adverts came from the server and are grouped by class (13 is the start page's)
        assertEquals(1, com.example.model.DataManager.getInstance().advertObj.advertMap.get(13).size());
    }
}
