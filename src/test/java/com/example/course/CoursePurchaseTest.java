/*
 * Checks diamond payments from end to end: single courses, VIP unlocks and upgrades, the path when
 * diamonds run short, and task rewards. Each result is asserted both on screen and in the user
 * rows that host.user returns. purchasePage leads to the purchase page of a course the user has
 * not bought. dialogText waits for a shown dialog and returns one of its text views, so a test can
 * confirm by clicking txt_scan or read the recharge offer. Balances follow from plain subtraction:
 * user 10001 starts with 120 diamonds, the balance this file's recharge test shows untouched.
 */
package com.example.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.course.page.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Paying with diamonds: single courses, VIP levels, and the task rewards that add diamonds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class CoursePurchaseTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Signs in, opens 美课 from the Me tab and taps a course the user has not bought: its purchase page shows. */
    private CourseWebViewActivity purchasePage(String phone, String title) {
        host.signIn(phone, "123456");
        host.click(R.id.rl_me);
        host.click(R.id.rl_data);
        assertTrue(host.screenText(), host.runUntil(() -> host.screenText().contains(title), 10000));
        host.clickText(title);
        // Tapping a course the user has not bought lands on this web purchase page instead of the
        // course itself.
        CourseWebViewActivity page = host.runUntil(CourseWebViewActivity.class, 5000);
        assertNotNull(page);
        return page;
    }

    /** The shown dialog's text view with that id, once a dialog shows. */
    private TextView dialogText(int id) {
        // Both conditions are needed: the latest dialog can be one dismissed in an earlier step,
        // and only a showing one is the dialog this step opened.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void buyASingleCourseWithDiamonds() throws Exception {
        purchasePage("13800000001", "速写进阶");
        // The page states the single price, 50 diamonds, which the balance check below relies on.
        assertTrue(host.screenText().contains("(单买50美钻)"));
        host.click(R.id.layout_buy);
        // Clicking the dialog's txt_scan view confirms the purchase with diamonds.
        host.click(dialogText(R.id.txt_scan));
        // the bought course opens at once
        assertNotNull(host.runUntil(CourseArticleActivity.class, 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("速写的动态线"), 5000));
        // 120 diamonds less the 50-diamond price leaves 70.
        assertEquals(70, host.user("10001").get("Money").getAsInt());
    }

    @Test
    public void aCourseBoughtFromTheSearchOpensToo() {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        host.click(R.id.rl_data);
        host.runUntil(com.example.me.page.CoursesActivity.class, 5000);
        host.click(R.id.rl_search);
        // The search screen is not waited for: typing goes into the edittext of whatever screen is
        // on top.
        host.type(R.id.edittext, "速写");
        assertTrue(host.runUntil(() -> host.screenText().contains("速写进阶"), 5000));
        host.clickText("速写进阶");
        host.runUntil(CourseWebViewActivity.class, 5000);
        host.click(R.id.layout_buy);
        host.click(dialogText(R.id.txt_scan));
        // Buying from a search result must open the course as well, just as buying from the
        // catalogue does.
        assertNotNull(host.runUntil(CourseArticleActivity.class, 5000));
    }

    @Test
    public void unlockACourseThroughItsVipLevel() {
        purchasePage("13800000004", "色彩高级课");
        host.click(R.id.layout_vip);
        host.click(dialogText(R.id.txt_scan));
        assertNotNull(host.runUntil(VideoPlayActivity.class, 5000));
        // Unlocking by level lifts user 10004 to level 2 and leaves 700 diamonds, the same result
        // as buying VIP2 for 300 in buyOrUpgradeAVipLevel.
        assertEquals(2, host.user("10004").get("Userlevel").getAsInt());
        assertEquals(700, host.user("10004").get("Money").getAsInt());
        // the paid video plays from its signed address
        host.clickText("[第1集】第一讲 风景");
        android.widget.VideoView player = (android.widget.VideoView) host.top().findViewById(R.id.videoview);
        // VideoView keeps its Uri and headers in private fields, so they are read by reflection.
        // The Uri is set only once playback is asked for, so it is polled.
        assertTrue(host.runUntil(() -> org.robolectric.util.ReflectionHelpers.getField(player, "mUri") != null, 5000));
        assertEquals("http://video-bucket.oss.example/v/3.mp4", org.robolectric.util.ReflectionHelpers.getField(player, "mUri").toString());
        java.util.Map<String, String> headers = org.robolectric.util.ReflectionHelpers.getField(player, "mHeaders");
        // The signature changes from request to request, so only its shape is checked: the fixed
        // prefix, then a run of characters with no spaces.
        assertTrue(headers.get("Authorization"), headers.get("Authorization").matches("OSS artapp:\\S+"));
    }

    @Test
    public void aPaidCourseFromTheStudioAsksForItsPurchaseFirst() {
        host.signIn("13800000004", "123456");
        // The studio of organisation 1 is started by intent with the ORGID extra, skipping the
        // catalogue.
        host.start(new Intent(host.top(), CourseStudioActivity.class).putExtra(CourseStudioActivity.ORGID, 1));
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩高级课"), 5000));
        host.clickText("色彩高级课");
        assertNotNull(host.runUntil(CourseWebViewActivity.class, 5000));
        // The studio shows the same purchase page as the catalogue, here with a single price of
        // 200 diamonds.
        assertTrue(host.screenText().contains("(单买200美钻)"));
        // once bought, 立即查看 opens the course, as from the catalogue
        host.click(R.id.layout_buy);
        host.click(dialogText(R.id.txt_scan));
        VideoPlayActivity play = host.runUntil(VideoPlayActivity.class, 5000);
        assertNotNull(play);
        assertTrue(host.runUntil(() -> host.screenText().contains("第一讲 风景"), 5000));
        // the dialog's countdown stopped with its page: the course is not opened a second time
        host.run(8000);
        // assertSame compares instances, so a second VideoPlayActivity opened by the countdown
        // would fail the check even though its class matches.
        assertSame(play, host.top());
    }

    @Test
    public void aCourseDearerThanTheBalanceAsksForARecharge() {
        purchasePage("13800000001", "色彩高级课");
        host.click(R.id.layout_buy);
        // With 120 diamonds against the 200-diamond price shown in the studio test, the dialog
        // offers a recharge instead of confirming.
        assertEquals("去充值", dialogText(R.id.txt_recharge).getText().toString());
        // Nothing is charged when the balance is short.
        assertEquals(120, host.user("10001").get("Money").getAsInt());
    }

    @Test
    public void buyOrUpgradeAVipLevel() throws Exception {
        host.signIn("13800000004", "123456");
        host.click(R.id.rl_me);
        host.clickText("VIP");
        VIPActivity vip = host.runUntil(VIPActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("解锁阅读权限为VIP2的内容"), 5000));
        host.clickText("解锁阅读权限为VIP2的内容");
        // Picking the VIP2 row sets the pay text to that level's price.
        assertEquals("300美钻", ((TextView) vip.findViewById(R.id.txt_pay)).getText().toString());
        host.screenshot(new File("target/course-vip.png"));
        host.click(R.id.btn_pay);
        // The dialog's tip names the level just bought.
        assertEquals("恭喜您成为VIP2", dialogText(R.id.txt_tip).getText().toString());
        assertEquals(2, host.user("10004").get("Userlevel").getAsInt());
        // The 300-diamond price leaves 700, so the account held 1000 before paying.
        assertEquals(700, host.user("10004").get("Money").getAsInt());
    }

    @Test
    public void aLevelBelowMineIsNotWhatThePayButtonBuys() {
        // 王老师 is VIP3 with no diamonds: the next level, VIP4, stays the purchase
        host.signIn("13800000002", "123456");
        host.click(R.id.rl_me);
        host.clickText("VIP");
        host.runUntil(VIPActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("已解锁阅读权限为VIP1的内容"), 5000));
        host.clickText("已解锁阅读权限为VIP1的内容");
        host.click(R.id.btn_pay);
        // The recharge offer shows that the button tried to buy a level above VIP3 against an
        // empty wallet instead of charging for the VIP1 row that was tapped.
        assertEquals("去充值", dialogText(R.id.txt_recharge).getText().toString());
        assertEquals(3, host.user("10002").get("Userlevel").getAsInt());
    }

    @Test
    public void claimTaskRewards() {
        host.signIn("13800000001", "123456");
        host.start(new Intent(host.top(), TaskActivity.class));
        assertTrue(host.runUntil(() -> host.screenText().contains("点击领取5美钻"), 5000));
        // Task rows show progress as done/limit, here one of three daily questions.
        assertTrue(host.screenText().contains("每日提问 · 1/3"));
        // A reward claimed before shows as already claimed next to the unclaimed one.
        assertTrue(host.screenText().contains("已领取20美钻"));
        host.clickText("点击领取5美钻");
        assertTrue(host.runUntil(() -> host.screenText().contains("已领取5美钻"), 5000));
        // Claiming the 5-diamond reward lifts 120 to 125 on the server.
        assertEquals(125, host.user("10001").get("Money").getAsInt());
    }
}
