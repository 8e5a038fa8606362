/*
 * Robolectric tests of the launch path: the update check and its downloaded package, the start
 * advert on the splash screen, the main tabs with a login gate on two of them, and exit from the
 * back popup. Each test starts from freshStart and launches through the host. publish puts a newer
 * version and its package on the server and sets the installed and archived signatures, which
 * decides the outcome of the app's signature comparison. startImageCached runs one full launch so
 * the advert and its picture are stored before the launch under test.
 */
package com.example.artapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.example.animations.BounceImage;
import com.example.login.LoginActivity;
import com.example.model.db.RrmsDbManager;
import com.example.page.ShareWebViewActivity;
import com.example.utils.FileUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The start: update check, start advert, the four tabs, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * A JUnit rule whose setup and teardown wrap each test; all app access below goes through it.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Where the downloaded package is expected; the tests check the installer's data path and
     * whether the file is still here.
     */
    private final String apk = FileUtil.getCacheDirPath() + "rrms.apk";

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Publishes a newer version and its package, signed with that certificate; the phone's own app
     * is signed with "3082aa01".
     */
    private void publish(boolean forced, String certificate) throws IOException {
        // The version code is one above the build's, so the app treats it as newer; forced leads
        // straight to the installer, while an optional update shows an offer dialog first.
        host.server().publishVersion(BuildConfig.VERSION_CODE + 1, forced);
        // The package is uploaded with a real HTTP PUT, which must answer 200; the four bytes are
        // the whole file.
        HttpURLConnection put = (HttpURLConnection) new URL("http://appfiles.example/appfile/rrms.apk").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        assertEquals(200, put.getResponseCode());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed app's signatures are set in the package manager's mutable info, and the
        // archive info for the download path carries the given certificate; equal values lead to
        // the installer, and different ones do not.
        shadowOf(pm).getInternalMutablePackageInfo(name).signatures = new Signature[]{new Signature("3082aa01")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(pm).setPackageArchiveInfo(apk, archive);
    }

    private Intent installer() {
        // The last outgoing intent counts only when its type is the package-archive MIME type;
        // anything else gives null.
        Intent asked = host.outside();
        return asked != null && "application/vnd.android.package-archive".equals(asked.getType()) ? asked : null;
    }

    @Test
    public void aForcedUpdateSignedAsTheAppReachesTheInstaller() throws IOException {
        publish(true, "3082aa01");
        host.launch();
        assertTrue(host.runUntil(() -> installer() != null, 10000));
        // The installer is handed the downloaded file's absolute path, and the file must still
        // exist.
        assertEquals(new File(apk).getAbsolutePath(), installer().getData().getPath());
        assertTrue(new File(apk).exists());
        // a forced update waits for the installer
        host.run(2500);
        assertTrue(host.top() instanceof SplashActivity);
    }

    @Test
    public void anOptionalUpdateSignedByAnotherIsDeletedAndTheStartGoesOn() throws IOException {
        publish(false, "3082bb02");
        host.launch();
        // The optional update shows an AlertDialog, and its positive button is pressed.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a different certificate the start still reaches MainActivity, no installer is asked
        // for and the downloaded file is gone.
        assertNotNull(host.runUntil(MainActivity.class, 10000));
        assertEquals(null, installer());
        assertFalse(new File(apk).exists());
    }

    /**
     * The server has a new start advert (class 13), and the phone has its picture from an earlier
     * start (MainActivity fetches it).
     */
    private void startImageCached(int id) {
        // Builds the advert row with every value as a string, converting Integers with
        // String.valueOf, and adds it to the server's adverts.
        JsonObject advert = new JsonObject();
        for (Object[] kv : new Object[][]{{"Id", id}, {"Classid", 13}, {"Maintitle", "春季招生"}, {"Subtitle", "名师小班"}, {"Url", "http://m.demo.example/advert/" + id},
                {"Cover", "http://img.demo.example/images/start.png"}, {"Sortid", 2}, {"View", 0}, {"Icon", ""}}) {
            advert.addProperty((String) kv[0], kv[1] instanceof Integer ? String.valueOf(kv[1]) : (String) kv[1]);
        }
        host.rows("adverts").add(advert);
        // Write permission lets the picture be saved to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        // Waits up to 10 s until start.jpg is non-empty and the local database's class 13 advert
        // has this id; only then will the test's own launch find the stored advert.
        assertTrue(host.runUntil(() -> new File(FileUtil.getCacheDirPath() + "start.jpg").length() > 0
                && RrmsDbManager.getInstance().getAdvert(13) != null && RrmsDbManager.getInstance().getAdvert(13).getId() == id, 10000));
    }

    /** The start image and its skip button show (for two seconds). */
    private boolean skipShown() {
        // True only while SplashActivity is on top and its skip view is shown.
        return host.top() instanceof SplashActivity && host.top().findViewById(R.id.iv_goto).isShown();
    }

    @Test
    public void theStartAdvertShowsAndATapOpensItsPage() {
        startImageCached(41);
        host.launch();
        assertTrue(host.runUntil(this::skipShown, 3000));
        // Tapping the advert image opens the share web screen with the advert's page and title.
        host.click(host.find(BounceImage.class));
        ShareWebViewActivity page = host.runUntil(ShareWebViewActivity.class, 3000);
        assertNotNull(page);
        assertEquals("http://m.demo.example/advert/41", shadowOf(host.find(WebView.class)).getLastLoadedUrl());
        assertTrue(host.screenText().contains("春季招生"));
        host.back();
        assertNotNull(host.runUntil(MainActivity.class, 3000));
    }

    @Test
    public void skippingTheStartAdvertOpensTheMainScreenOnce() {
        startImageCached(42);
        host.launch();
        assertTrue(host.runUntil(this::skipShown, 3000));
        host.click(R.id.iv_goto);
        MainActivity main = host.runUntil(MainActivity.class, 3000);
        // 2500 ms more outlasts the splash display, and the same MainActivity must still be on
        // top, so no second one was started.
        host.run(2500);
        assertSame(main, host.top());
    }

    @Test
    public void backOnTheStartAdvertOpensNoMainScreen() {
        startImageCached(43);
        // The main screen left by the caching launch; after backing out of the splash and waiting
        // 3 s, it must still be the top activity.
        MainActivity main = (MainActivity) host.top();
        host.launch();
        assertTrue(host.runUntil(this::skipShown, 3000));
        host.back();
        host.run(3000);
        assertSame(main, host.top());
    }

    @Test
    public void switchBetweenTheFourMainTabs() {
        host.launch();
        MainActivity main = host.runUntil(MainActivity.class, 10000);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        host.click(R.id.rl_courses);
        // The courses tab is pager index 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(host.screenText().contains("直播"));
        // tabs 2 and 3 need a login
        for (int tab : new int[]{R.id.rl_study, R.id.rl_me}) {
            // Each gated tab opens LoginActivity, and back returns to the same main screen
            // instance.
            host.click(tab);
            assertNotNull(host.runUntil(LoginActivity.class, 3000));
            host.back();
            assertSame(main, host.runUntil(MainActivity.class, 3000));
        }
        host.click(R.id.rl_me);
        host.runUntil(LoginActivity.class, 3000);
        // Signs in through the form, which must return to that same main screen.
        host.type(R.id.txt_username, "13800000001");
        host.type(R.id.txt_inputPw, "123456");
        host.click(R.id.btn_login);
        assertSame(main, host.runUntil(MainActivity.class, 5000));
        host.click(R.id.rl_study);
        // After login, study and me switch the pager to indexes 2 and 3, and the comment tab goes
        // back to index 0.
        assertEquals(2, pager.getCurrentItem());
        host.click(R.id.rl_me);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(host.screenText().contains("小画家"));
        host.click(R.id.rl_comment);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void exitTheAppFromTheBackPopup() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        host.back();
        assertTrue(host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 3000));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A one-element array lets the anonymous SecurityManager record the exit status; -1 means
        // no exit was attempted.
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // Records the status of System.exit and throws instead of ending the JVM; checkPermission
        // allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("the process ends here");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The exit call comes out as the SecurityException and is caught as a RuntimeException,
        // and finally restores the previous manager whatever is thrown.
        try {
            popup.getContentView().findViewById(R.id.iv_exit).performClick();
        } catch (RuntimeException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // The exit button must end the process with status 0.
        assertEquals(0, exit[0]);
    }
}
