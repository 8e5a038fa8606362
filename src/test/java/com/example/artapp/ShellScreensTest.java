package com.example.artapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.example.artapp.wxapi.PayActivity;
import com.example.curriculum.CoursesFragment;
import com.example.login.LoginActivity;
import com.example.login.PasswordForgetActivity;
import com.example.login.RegisterActivity;
import com.example.me.page.BaseInfoActivity;
import com.example.me.page.OrderActivity;
import com.example.model.DataManager;
import com.example.page.ImagePageActivity;
import com.example.page.ShareWebViewActivity;
import com.example.page.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void eachScreenOfTheShellOpensWithItsCallersExtras() {
        MainActivity main = host.signIn("13800000001", "123456");
        // tabs 1-3, and the Courses tab's live and class panels
        host.click(R.id.rl_courses);
        View courses = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            courses = f instanceof CoursesFragment ? f.getView() : courses;
        }
        courses.findViewById(R.id.rb_live).performClick();
        host.run(300);
        assertTrue(courses.findViewById(R.id.fl_live).isShown());
        courses.findViewById(R.id.rb_class).performClick();
        host.run(300);
        assertTrue(courses.findViewById(R.id.fl_class).isShown());
        for (int id : new int[]{R.id.rl_study, R.id.rl_me}) {
            host.click(id);
            assertSame(main, host.top());
        }
        // Back on the main screen shows the exit popup; its other button keeps the app
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(3000); // the window dims in 30 steps before the popup shows
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(exit.isShowing());
        exit.getContentView().findViewById(R.id.iv_enter).performClick();
        assertFalse(exit.isShowing());

        Context c = main;
        ArrayList<String> album = new ArrayList<String>(Arrays.asList("http://res.demo.example/images/head1.png", "http://res.demo.example/images/head2.png"));
        Intent[] screens = {
                new Intent(c, LoginActivity.class),
                new Intent(c, RegisterActivity.class),
                new Intent(c, PasswordForgetActivity.class),
                new Intent(c, WebViewActivity.class).putExtra("shareUrl", "http://common.artapp.example/configure/agreement.html").putExtra("title", "协议"),
                new Intent(c, ShareWebViewActivity.class).putExtra("shareUrl", "http://www.artshare.example/").putExtra("title", "广告").putExtra("content", "内容").putExtra("picurl", "http://res.demo.example/images/advert1.png"),
                new Intent(c, ImagePageActivity.class).putStringArrayListExtra("photo_album", album).putExtra("position", 1).putExtra("questionid", 1),
                new Intent(c, ImagePageActivity.class).putStringArrayListExtra("photo_album", album).putExtra("position", 0).putExtra("questionid", 0),
                new Intent(c, PayActivity.class).putExtra("key", true).putExtra("price", 10),
                new Intent(c, BaseInfoActivity.class).putExtra("userinfo", DataManager.getInstance().userInfoVo),
                new Intent(c, OrderActivity.class),
        };
        for (Intent intent : screens) {
            Activity screen = host.start(intent);
            host.run(500);
            assertSame(intent.getComponent().getClassName(), screen, host.top());
            assertFalse(screen.isFinishing());
            screen.finish();
            host.run(100);
        }
        // the start advert (type 13) goes on to the main screen on Back
        host.start(new Intent(c, ShareWebViewActivity.class).putExtra("type", 13).putExtra("shareUrl", "http://www.artshare.example/"));
        host.run(500);
        host.top().onBackPressed();
        host.run(500);
        assertTrue(host.top() instanceof MainActivity && host.top() != main);
    }
}
