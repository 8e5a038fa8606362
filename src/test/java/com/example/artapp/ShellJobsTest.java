/*
 * Robolectric tests that drive the app's shared screens through an AppHost rule: each test starts
 * from freshStart, launches or signs in, taps views by id or by visible text, and waits with
 * runUntil for the next activity or text. The checks read both the screen and the server's rows,
 * user records and request log, so the data checks depend on the taps made before them. The
 * helpers find scrollable lists and answer the gallery, camera and crop requests by writing PNG
 * files where the app asked. They also record share results through a listener swapped into
 * SharesdkUtil by reflection, and add questions to the feed by copying seeded rows.
 */
package com.example.artapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.artapp.wxapi.PayActivity;
import com.example.course.page.CollegesActivity;
import com.example.course.page.ContestActivity;
import com.example.course.page.VIPActivity;
import com.example.curriculum.CoursesFragment;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.me.page.BaseInfoActivity;
import com.example.me.page.CoursesActivity;
import com.example.me.page.MallActivity;
import com.example.me.page.OrderActivity;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.my.page.HeadActivity;
import com.example.my.page.ImageCollectActivity;
import com.example.my.page.OpinionActivity;
import com.example.my.page.SettingActivity;
import com.example.my.page.SubscribeActivity;
import com.example.my.page.SystemMessageActivity;
import com.example.netschool.page.LiveInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.page.JavaScriptObject;
import com.example.page.ShareWebViewActivity;
import com.example.page.WebViewActivity;
import com.example.questions.MyQuestionActivity;
import com.example.questions.SubmitQuestionActivity;
import com.example.study.page.ClassInfoActivity;
import com.example.study.page.ClassStepActivity;
import com.example.utils.FileUtil;
import com.example.utils.SharesdkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The shared screens: courses and live lessons, the profile hub, orders, payment, pages, photos, comments, video, sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * A JUnit rule, so its setup and teardown wrap each test; every helper below reaches the app
     * only through this field.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        // the phone's storage is there and the user lets the app read the pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted on the application, so every screen's check for reading pictures passes; the
        // camera permission is not granted here and is added only by the photo tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Scrolls the lists of the screen, as the user swipes, until the text shows, and taps it. */
    private void scrollTo(String text) {
        // Collects each shown list under the top window. For each list it moves the selection one
        // row at a time, letting 50 ms pass per step, until the text is on screen or the list
        // ends. A list that never shows the text is scrolled to its end before the next list is
        // tried.
        List<AbsListView> lists = new ArrayList<AbsListView>();
        lists(host.top().getWindow().getDecorView(), lists);
        for (AbsListView list : lists) {
            // Takes focus the way a touch would before the selection is moved.
            list.requestFocusFromTouch();
            for (int i = 0; i < list.getCount() && !host.screenText().contains(text); i++) {
                list.setSelection(i);
                host.run(50);
            }
        }
        // The tap happens whether or not any list brought the text into view.
        host.clickShown(text);
    }

    /**
     * Depth-first walk that keeps only AbsListViews whose isShown is true; isShown also checks
     * every ancestor, so lists inside hidden groups are never added. A list nested in another list
     * comes after its parent.
     */
    private static void lists(View v, List<AbsListView> found) {
        if (v instanceof AbsListView && v.isShown()) {
            found.add((AbsListView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /**
     * Taps a bottom tab and lets 500 ms pass so the pager and the tab's content settle before the
     * next step.
     */
    private void tab(int id) {
        host.click(id);
        host.run(500);
    }

    @Test
    public void browseTheCoursesForSaleByCategoryAndOpenOne() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        tab(R.id.rl_courses);
        // The default category lists both courses; after the category tab is tapped, only the
        // colour course may remain, and opening it shows a goods page with that title.
        assertTrue(host.runUntil(() -> host.screenText().contains("素描基础网课"), 3000));
        assertTrue(host.screenText().contains("色彩静物网课"));
        host.clickShown("联考");
        // Waits for the removal instead of checking at once, since the filtered list arrives some
        // time after the tap.
        assertTrue(host.runUntil(() -> !host.screenText().contains("素描基础网课"), 3000));
        // The whole screen text is the failure message, so a wrong filter shows what was actually
        // listed.
        assertTrue(host.screenText(), host.screenText().contains("色彩静物网课"));
        host.clickShown("色彩静物网课");
        GoodsInfoWebViewActivity goods = host.runUntil(GoodsInfoWebViewActivity.class, 3000);
        assertNotNull(goods);
        assertTrue(host.screenText().contains("色彩静物网课"));
    }

    @Test
    public void browseTheLiveLessonsAndOpenOne() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        tab(R.id.rl_courses);
        host.clickText("直播");
        // newest first: the upcoming lesson with its time, the ended one
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩静物直播课"), 3000));
        assertTrue(host.screenText().contains("2026-12-20 19:30"));
        assertTrue(host.screenText().contains("已结束"));
        host.clickShown("色彩静物直播课");
        // The detail screen then has to show the session's title together with the live label,
        // within 5 s.
        assertNotNull(host.runUntil(LiveInfoActivity.class, 3000));
        // its one session, live now
        assertTrue(host.runUntil(() -> host.screenText().contains("冷暖关系") && host.screenText().contains("直播中"), 5000));
    }

    @Test
    public void everyShortcutAndRowOfTheProfileHubOpensItsScreen() {
        host.signIn("13800000001", "123456");
        tab(R.id.rl_me);
        assertTrue(host.screenText().contains("小画家"));
        assertTrue(host.screenText().contains("120美钻"));
        // Each pair is a trigger and the activity it must open: an Integer is a view id clicked
        // directly, and a String is a row label reached through scrollTo, because those rows can
        // sit below the visible part of the hub.
        Object[][] opens = {{R.id.iv_head, BaseInfoActivity.class}, {R.id.iv_message, SystemMessageActivity.class}, {R.id.rl_school, CollegesActivity.class},
                {R.id.rl_data, CoursesActivity.class}, {R.id.rl_contest, ContestActivity.class}, {R.id.rl_mall, MallActivity.class},
                {"我的美钻", MallRechargeActivity.class}, {"VIP", VIPActivity.class}, {"我的订单", OrderActivity.class}, {"我的收藏", ImageCollectActivity.class},
                {"我的提问", MyQuestionActivity.class}, {"我的订阅", SubscribeActivity.class}, {"意见反馈", OpinionActivity.class}, {"设置", SettingActivity.class}};
        // Each pass opens one screen, then finishes it and waits for MainActivity, so the next
        // trigger is tapped on the hub and not on the screen just opened.
        for (Object[] open : opens) {
            if (open[0] instanceof Integer) {
                host.click((Integer) open[0]);
            } else {
                scrollTo((String) open[0]);
            }
            // The table is typed Object, so this cast is unchecked; the class name becomes the
            // assertion message to tell which entry failed.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) open[1];
            assertNotNull(screen.getName(), host.runUntil(screen, 3000));
            host.top().finish();
            assertNotNull(host.runUntil(MainActivity.class, 3000));
        }
    }

    @Test
    public void seeMyPurchaseOrders() {
        // the seeded student bought two classes, the colour one last
        host.signIn("13800000001", "123456");
        tab(R.id.rl_me);
        scrollTo("我的订单");
        assertNotNull(host.runUntil(OrderActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("素描基础网课"), 3000));
        String text = host.screenText();
        // The colour course must be listed above the sketch course, so the newest purchase comes
        // first.
        assertTrue(text, text.indexOf("色彩静物网课") < text.indexOf("素描基础网课"));
        // Both prices must show, and the live lesson title must not, since it is no part of these
        // orders.
        assertTrue(text, text.contains("300美钻") && text.contains("200美钻"));
        assertFalse(text, text.contains("头像写生直播"));
    }

    /**
     * Signs in, opens the diamond row of the profile hub, submits the recharge screen and returns
     * whatever runUntil yields for the pay screen within 3 s.
     */
    private PayActivity openPay() {
        host.signIn("13800000001", "123456");
        tab(R.id.rl_me);
        scrollTo("我的美钻");
        host.runUntil(MallRechargeActivity.class, 3000);
        host.click(R.id.btn_submit);
        return host.runUntil(PayActivity.class, 3000);
    }

    @Test
    public void topUpDiamondsWithAlipayAndWechatStaysUnpaid() {
        PayActivity pay = openPay();
        // The default method is paid first, and it must end with the failure toast.
        host.click(R.id.btn_pay);
        assertTrue(host.runUntil(() -> "支付失败".equals(host.toast()), 5000));
        host.click(R.id.layout_wechat);
        host.click(R.id.btn_pay);
        // For the second method, the order request is detected in the server log rather than on
        // screen.
        assertTrue(host.runUntil(() -> host.server().log.stream().anyMatch(l -> l.startsWith("POST app.demo.example/v1/products/wxpay/order")), 5000));
        // Gives the reply handling time to finish before the data is checked.
        host.run(1000);
        // both orders stay unpaid, the balance as it was, and the pay button can be tapped again
        assertEquals(2, host.rows("payorders").size());
        for (JsonElement order : host.rows("payorders")) {
            assertEquals(0, order.getAsJsonObject().get("Paid").getAsInt());
            assertEquals(100, order.getAsJsonObject().get("Diamond").getAsInt());
        }
        assertEquals(120, host.user("10001").get("Money").getAsInt());
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void redeemARechargeCard() {
        openPay();
        // Picks the card method; paying then shows the card input.
        host.click(R.id.layout_art);
        host.click(R.id.btn_pay);
        ((EditText) host.shown(R.id.editText1)).setText("ART500-0002");
        host.click(host.shown(R.id.txt_submit));
        // Compares against the string resource, so the check does not rest on the message's
        // wording.
        assertTrue(host.runUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.mall_recharge_card_success).equals(host.toast()), 5000));
        // Starting from 120, the card adds 500: 120 + 500 = 620, both in the server's user row and
        // in the user cached in DataManager.
        assertEquals(620, host.user("10001").get("Money").getAsInt());
        assertEquals(620, DataManager.getInstance().userInfoVo.Money);
        // After going back, the recharge screen must show 620 and no longer 120, so it updates its
        // balance instead of keeping its first text.
        host.back();
        assertNotNull(host.runUntil(MallRechargeActivity.class, 3000));
        assertTrue(host.screenText().contains("620美钻"));
        assertFalse(host.screenText().contains("120美钻"));
    }

    /** What reached each social app through the share stand-in, by platform. */
    private final Map<Platform, HashMap<String, Object>> shared = new HashMap<Platform, HashMap<String, Object>>();

    /**
     * Replaces the static listener field of SharesdkUtil by reflection, so every completed share
     * is stored in shared by platform. A second share to the same platform overwrites the first.
     * Errors and cancels store nothing, so a failed share leaves get returning null.
     */
    private void recordShares() throws ReflectiveOperationException {
        Field listener = SharesdkUtil.class.getDeclaredField("listener");
        // Opens the field for writing regardless of its declared access.
        listener.setAccessible(true);
        listener.set(null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> values) {
                shared.put(platform, values);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /** Opens the Courses tab's carousel advert "精品课程" (class 15). */
    private ShareWebViewActivity openCarouselAdvert() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        tab(R.id.rl_courses);
        ViewGroup carousel = null;
        // Scans every fragment of the main screen; the last CoursesFragment found wins, and its
        // carousel is the first child of the ll_carousel layout. If none is found, carousel stays
        // null and the loop below throws NullPointerException.
        for (Fragment f : ((MainActivity) host.top()).getSupportFragmentManager().getFragments()) {
            carousel = f instanceof CoursesFragment ? (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.ll_carousel)).getChildAt(0) : carousel;
        }
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // Each carousel child carries its advert as its tag; children without an AdvertVo are
            // skipped, and every child whose title matches is clicked.
            Object advert = carousel.getChildAt(i).getTag();
            if (advert instanceof AdvertVo && ((AdvertVo) advert).getTitle().equals("精品课程")) {
                host.click(carousel.getChildAt(i));
            }
        }
        return host.runUntil(ShareWebViewActivity.class, 3000);
    }

    /** The page's script calls the share bridge, as its share buttons do. */
    private void pageShares(int target) {
        // Takes the object the WebView registered under the name JavaScriptObject and calls its
        // share callback directly, as the page's script would.
        WebView page = host.find(WebView.class);
        ((JavaScriptObject) shadowOf(page).getJavascriptInterface("JavaScriptObject")).webShareCallBack(target);
        // 300 ms lets the share finish and reach the recorded listener.
        host.run(300);
    }

    @Test
    public void openAnAdvertPageAndShareIt() throws ReflectiveOperationException {
        // Recording must be in place before the first share happens.
        recordShares();
        assertNotNull(openCarouselAdvert());
        String page = "http://m.demo.example/advert/5";
        // The advert's address must be the one the WebView last loaded.
        assertEquals(page, shadowOf(host.find(WebView.class)).getLastLoadedUrl());
        assertTrue(host.screenText().contains("精品课程"));
        // The title bar's right button opens the one-key share panel; its title is read from
        // OnekeyShare.lastShown.
        host.click(R.id.iv_right);
        assertEquals("精品课程", OnekeyShare.lastShown.get("title"));
        // Calls targets 1 to 4; the checks below expect one entry each for Moments, WeChat, QQ and
        // Qzone. The WeChat pair gets the page under url, and the QQ pair gets it under titleUrl.
        for (int target = 1; target <= 4; target++) {
            pageShares(target);
        }
        for (String app : new String[] {WechatMoments.NAME, Wechat.NAME}) {
            assertEquals("精品课程", shared.get(ShareSDK.getPlatform(app)).get("title"));
            assertEquals(page, shared.get(ShareSDK.getPlatform(app)).get("url"));
        }
        assertEquals("http://img.demo.example/images/advert1.png", shared.get(ShareSDK.getPlatform(WechatMoments.NAME)).get("imageUrl"));
        assertEquals(page, shared.get(ShareSDK.getPlatform(QQ.NAME)).get("titleUrl"));
        assertEquals(page, shared.get(ShareSDK.getPlatform(QZone.NAME)).get("titleUrl"));
        assertEquals("http://www.artshare.example/", shared.get(ShareSDK.getPlatform(QZone.NAME)).get("siteUrl"));
        host.back();
        assertNotNull(host.runUntil(MainActivity.class, 3000));
    }

    /** A question just asked: a copy of a seeded one (its text and pictures), the newest of the feed. */
    private void newQuestion(int id, int copyOf) {
        // Looks up the seeded row by Id and appends a deep copy with the new Id and the current
        // time in seconds; the copy leaves the seeded row unchanged. If no row has that Id,
        // nothing is added.
        for (JsonElement e : host.rows("questions")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == copyOf) {
                JsonObject question = e.getAsJsonObject().deepCopy();
                question.addProperty("Id", id);
                question.addProperty("Time", System.currentTimeMillis() / 1000);
                host.rows("questions").add(question);
                return;
            }
        }
    }

    /** The feed's row of the question with that text. */
    private View feedRow(String question) {
        // Waits up to 5 s for the text anywhere on screen, then checks only the feed's attached
        // children, so the row must be laid out and not just held by the adapter. The matching row
        // is returned; otherwise an AssertionError names the text.
        ListView feed = host.top().findViewById(R.id.listview_allQuestion);
        assertTrue(host.runUntil(() -> host.screenText().contains(question), 5000));
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView text = feed.getChildAt(i).findViewById(R.id.txt_questionInfo);
            // contentEquals compares with the CharSequence the TextView holds; rows without that
            // TextView are skipped.
            if (text != null && question.contentEquals(text.getText())) {
                return feed.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + question);
    }

    @Test
    public void openAPlainWebPage() {
        // the newest question recommends a reading
        newQuestion(100, 6);
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.screenText().contains("推荐阅读：联考色彩高分要点"), 5000));
        host.clickShown("推荐阅读：联考色彩高分要点");
        assertNotNull(host.runUntil(WebViewActivity.class, 3000));
        // The link opens the plain web screen, which must have loaded the reading's page.
        assertEquals("http://m.demo.example/read/1", shadowOf(host.find(WebView.class)).getLastLoadedUrl());
        assertTrue(host.screenText().contains("联考色彩高分要点"));
        host.back();
        assertNotNull(host.runUntil(MainActivity.class, 3000));
    }

    /**
     * The intent action the app uses to ask for a crop; asked and answer match against it.
     */
    private static final String CROP = "com.android.camera.action.CROP";

    /** What the app last asked of another app, if it has that action. */
    private Intent asked(String action) {
        // Returns the last outgoing intent only when its action matches, so callers test for one
        // request with a null check; no outgoing intent also gives null.
        Intent asked = host.outside();
        return asked != null && action.equals(asked.getAction()) ? asked : null;
    }

    /** Plays the other app that the app asked: it answers, and writes a w x h picture where it was asked to (if it was). */
    private void answer(String action, int result, Intent data, int w, int h) throws IOException {
        // Waits until the app has asked for that action and reads the Uri the app put in
        // EXTRA_OUTPUT. Only on RESULT_OK with such a Uri does it write a black w by h PNG there.
        // Then it replies through host.answer; answer(CROP, RESULT_OK, null, 300, 200) leaves a
        // 300 by 200 picture where the crop was to go.
        assertTrue(action, host.runUntil(() -> asked(action) != null, 3000));
        Uri out = asked(action).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null && result == Activity.RESULT_OK) {
            // Creates the folders first, so the write does not fail for a folder that is not there
            // yet.
            new File(out.getPath()).getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        }
        host.answer(result, data);
    }

    /** The user picks a picture in the gallery and crops it to w x h, as the app asks. */
    private void pickAndCrop(int w, int h) throws IOException {
        // Answers the gallery pick with a content Uri and no file, then the crop with a w by h
        // picture; the crop must follow the pick, or the second wait fails after 3 s.
        answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")), 0, 0);
        answer(CROP, Activity.RESULT_OK, null, w, h);
    }

    @Test
    public void takeAPhotoWithTheCameraAndCropIt() throws IOException {
        // Both the permission and the camera feature are set, unlike the next test, so the camera
        // tab asks for a capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        host.signIn("13800000001", "123456");
        host.click(R.id.img_submit);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        host.click(R.id.tab_camera);
        // A 640 by 480 shot is written where the capture intent asked.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null, 640, 480);
        Intent crop = asked(CROP);
        // The crop must be asked for the photo file in the cache folder.
        assertEquals(Uri.fromFile(new File(FileUtil.getCacheDirPath() + "photo.jpg")).getPath(), crop.getData().getPath());
        answer(CROP, Activity.RESULT_OK, null, 300, 200);
        // The picture shown is kept as the view's tag; 300 by 200 proves the cropped file was
        // used, not the 640 by 480 capture.
        Bitmap shown = (Bitmap) ask.findViewById(R.id.img_inputPhoto).getTag();
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // backing out of the camera opens no crop
        host.click(R.id.btn_delete2);
        host.click(R.id.img_camera_quest);
        answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null, 0, 0);
        // A cancelled capture leads to no crop request, and the picture tag stays empty.
        assertEquals(null, asked(CROP));
        assertEquals(null, ask.findViewById(R.id.img_inputPhoto).getTag());
    }

    @Test
    public void onAPhoneWithoutACameraTheGalleryStillOpens() throws IOException {
        // Permissions are granted but the camera feature is not declared, so the camera tab must
        // not ask for a capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.signIn("13800000001", "123456");
        host.click(R.id.img_submit);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        host.click(R.id.tab_camera);
        assertEquals(null, asked(MediaStore.ACTION_IMAGE_CAPTURE));
        // The gallery button still works, and the pick cropped to 300 by 200 is shown.
        host.click(R.id.btn_photo);
        pickAndCrop(300, 200);
        assertEquals(300, ((Bitmap) ask.findViewById(R.id.img_inputPhoto).getTag()).getWidth());
    }

    @Test
    public void editMyNicknameAndSexAndChangeMyAvatar() throws IOException {
        host.signIn("13800000001", "123456");
        tab(R.id.rl_me);
        host.click(R.id.iv_head);
        BaseInfoActivity info = host.runUntil(BaseInfoActivity.class, 3000);
        assertTrue(host.screenText().contains("2023-11-1"));
        // Opens the nickname dialog, enters the new name and confirms it.
        host.click(R.id.rl_name);
        ((EditText) host.shown(R.id.et_nickname)).setText("画画的小王");
        host.click(host.shown(R.id.btn_ok));
        assertTrue(host.runUntil(() -> host.screenText().contains("画画的小王"), 3000));
        host.click(R.id.rl_sex);
        host.click(host.shown(R.id.tv_man));
        // Sex is waited on in the server's user row; choosing man must store 1, and the screen
        // must then show the matching label.
        assertTrue(host.runUntil(() -> host.user("10001").get("Sex").getAsInt() == 1, 3000));
        assertTrue(host.screenText().contains("男"));
        assertEquals("画画的小王", host.user("10001").get("Nickname").getAsString());
        // the avatar: a picture from the gallery, cropped square, uploaded
        host.click(R.id.rl_head);
        host.runUntil(HeadActivity.class, 3000);
        // Opens the gallery pick for the avatar.
        host.click(R.id.rh_head);
        answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")), 0, 0);
        // The crop request must ask for 300 px of output width with equal aspect values.
        assertEquals(300, asked(CROP).getIntExtra("outputX", 0));
        assertEquals(1, asked(CROP).getIntExtra("aspectX", 0) / asked(CROP).getIntExtra("aspectY", 0));
        // A square 300 by 300 picture is returned, then uploaded.
        answer(CROP, Activity.RESULT_OK, null, 300, 300);
        host.click(R.id.btn_upload);
        // The upload returns to the same BaseInfoActivity instance and not to a new one.
        assertSame(info, host.runUntil(BaseInfoActivity.class, 5000));
        String avatar = host.user("10001").get("Avatar").getAsString();
        // The server keeps the avatar under a path that starts with the user's id, and the app's
        // cached user must hold the same value.
        assertTrue(avatar, avatar.startsWith("10001/user/image/"));
        assertEquals(avatar, DataManager.getInstance().userInfoVo.Avatar);
        host.back();
        assertNotNull(host.runUntil(MainActivity.class, 3000));
        // The hub must show the new nickname after going back.
        assertTrue(host.screenText().contains("画画的小王"));
    }

    @Test
    public void viewPicturesFullScreenAndCommentOnTheQuestion() {
        // A copy of seeded question 11, whose two pictures fill the pager.
        newQuestion(101, 11);
        host.signIn("13800000001", "123456");
        // Tapping the row's picture opens the full-screen pager.
        host.click(feedRow("静物色彩总是发灰，左边是我的画，右边是参考").findViewById(R.id.img_input));
        ImagePageActivity page = host.runUntil(ImagePageActivity.class, 3000);
        // The counter reads 1/2 on the first of two pictures and 2/2 once the pager is moved to
        // index 1.
        assertTrue(host.screenText().contains("1/2"));
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        host.run(300);
        assertTrue(host.screenText().contains("2/2"));
        host.type(R.id.txt_editMsg, "右边的参考图颜色更干净");
        host.click(R.id.btn_send);
        // Sending returns to the main screen, and the comment text must be stored in the server's
        // comments.
        assertNotNull(host.runUntil(MainActivity.class, 5000));
        assertTrue(host.rows("comments").toString().contains("右边的参考图颜色更干净"));
    }

    @Test
    public void aRefusedCommentStaysInItsBox() {
        newQuestion(102, 11);
        host.signIn("13800000001", "123456");
        host.click(feedRow("静物色彩总是发灰，左边是我的画，右边是参考").findViewById(R.id.img_input));
        ImagePageActivity page = host.runUntil(ImagePageActivity.class, 3000);
        // meanwhile its asker deleted the question
        host.rows("questions").remove(host.rows("questions").size() - 1);
        host.type(R.id.txt_editMsg, "这张的明暗交界线很准");
        host.click(R.id.btn_send);
        // Waits for the comment request in the log, then 500 ms for its reply to be handled.
        assertTrue(host.runUntil(() -> host.server().log.stream().anyMatch(l -> l.startsWith("POST app.demo.example/v1/questions/comment")), 3000));
        host.run(500);
        // The picture screen stays on top with the typed text still on it.
        assertSame(page, host.top());
        assertTrue(host.screenText().contains("这张的明暗交界线很准"));
    }

    @Test
    public void writeACommentWithAPictureAndKeepItsDraft() throws IOException {
        // A copy of seeded question 12 with Id 103; its row's comment link opens the comment box.
        newQuestion(103, 12);
        host.signIn("13800000001", "123456");
        host.click(feedRow("一分钟速写练习，请老师看看").findViewById(R.id.txt_comment));
        host.type(R.id.txt_editMsg, "线条可以再放松一些");
        // away to the courses and back: the draft is kept
        tab(R.id.rl_courses);
        tab(R.id.rl_comment);
        host.click(feedRow("一分钟速写练习，请老师看看").findViewById(R.id.txt_comment));
        assertEquals("线条可以再放松一些", ((TextView) host.top().findViewById(R.id.txt_editMsg)).getText().toString());
        // Attaches a gallery picture cropped to 300 by 200; the preview must then show.
        host.click(R.id.btn_uploadImg);
        host.click(R.id.btn_photo);
        pickAndCrop(300, 200);
        assertTrue(host.top().findViewById(R.id.img_show).isShown());
        host.click(R.id.btn_send);
        assertTrue(host.runUntil(() -> host.rows("comments").toString().contains("线条可以再放松一些"), 5000));
        // Keeps the comments row for question 103; if several rows match, the last one wins.
        JsonObject comment = null;
        for (JsonElement e : host.rows("comments")) {
            comment = e.getAsJsonObject().get("Questionid").getAsInt() == 103 ? e.getAsJsonObject() : comment;
        }
        assertEquals("线条可以再放松一些", comment.get("Content").getAsString());
        // The stored comment must carry both the text and a picture reference.
        assertFalse(comment.get("Picture").getAsString().isEmpty());
    }

    @Test
    public void playABoughtCourseVideoWithItsSignedAddress() {
        host.signIn("13800000001", "123456");
        tab(R.id.rl_study);
        assertTrue(host.runUntil(() -> host.screenText().contains("素描基础网课"), 5000));
        host.clickShown("素描基础网课");
        assertNotNull(host.runUntil(ClassInfoActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("透视基础"), 3000));
        // The study button opens the lesson step screen, and its play button starts the video.
        host.click(R.id.iv_study);
        assertNotNull(host.runUntil(ClassStepActivity.class, 3000));
        host.click(R.id.rel_play_btn);
        VideoView video = host.find(VideoView.class);
        // VideoView keeps the address and headers in its private fields mUri and mHeaders, read
        // here by reflection; the wait lasts until an address has been given.
        assertTrue(host.runUntil(() -> ReflectionHelpers.getField(video, "mUri") != null, 3000));
        assertEquals("http://video.demo.example/lesson/2.mp4", ReflectionHelpers.getField(video, "mUri").toString());
        Map<String, String> headers = ReflectionHelpers.getField(video, "mHeaders");
        // Authorization must use the OSS scheme with key id artapp and a signature without spaces.
        // Date must end in GMT, and Host must name the bucket.
        assertTrue(headers.get("Authorization"), headers.get("Authorization").matches("OSS artapp:\\S+"));
        assertTrue(headers.get("Date").endsWith("GMT"));
        assertEquals("video-bucket.oss.example", headers.get("Host"));
    }
}
