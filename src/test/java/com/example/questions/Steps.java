package com.example.questions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.my.page.SettingActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** What the question tests do as the user does it: sign in, find a question's row, pull, load more. */
final class Steps {

    private Steps() {
    }

    /**
     * Starts the app and signs in with that phone (password 123456). The app process stays alive
     * between the tests of a class: a user still signed in from an earlier one signs out first in
     * the settings, as the user does.
     */
    static MainActivity signIn(AppHost host, String phone) {
        if (!Global.isLogin) {
            return host.signIn(phone, "123456");
        }
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        host.start(new Intent(host.top(), SettingActivity.class));
        host.click(R.id.btn_exit);
        host.runUntil(LoginActivity.class, 3000);
        host.type(R.id.txt_username, phone);
        host.type(R.id.txt_inputPw, "123456");
        host.click(R.id.btn_login);
        MainActivity main = host.runUntil(MainActivity.class, 10000);
        host.run(1000);
        return main;
    }

    /** The list of the top activity with that id, once it shows at least one question. */
    static ListView list(AppHost host, int id) {
        ListView list = (ListView) host.top().findViewById(id);
        if (!host.runUntil(() -> list.isShown() && list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000)) {
            throw new AssertionError("no questions in the list:\n" + host.screenText());
        }
        return list;
    }

    /** Scrolls the list until the row of the question with that text shows, and gives the row. */
    static View row(AppHost host, ListView list, String question) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            list.setSelection(pos);
            host.run(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = (TextView) list.getChildAt(i).findViewById(R.id.txt_questionInfo);
                if (text != null && text.isShown() && question.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no question \"" + question + "\" in the list");
    }

    /** Taps the view of that row with that id. */
    static void tap(AppHost host, View row, int id) {
        host.click(row.findViewById(id));
    }

    /** Pulls the top of the list down and lets go, as the user does to refresh. */
    static void pull(AppHost host, ListView list) {
        list.setSelection(0);
        host.run(50);
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y <= 400; y += 40) {
            MotionEvent ev = MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 10 + y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        host.run(300);
    }

    /** Scrolls to the end of the list and taps its "more" footer. */
    static void loadMore(AppHost host, ListView list) {
        list.setSelection(list.getCount() - 1);
        host.run(100);
        host.clickText(host.top().getString(R.string.xlistview_footer_hint_normal));
    }

    /**
     * Taps that photo button and plays the phone's part: storage is there and the app may read
     * it, the gallery gives a picture and the crop writes it where the app asked.
     */
    static void pickPhoto(AppHost host, View button) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click(button);
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        File out = new File(((Uri) host.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/images/head1.png").toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        host.answer(Activity.RESULT_OK, null);
    }

    /** The address of the page that the web view of the top activity shows. */
    static String page(AppHost host) {
        return Shadows.shadowOf(find(host.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
