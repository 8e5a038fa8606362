/*
 * Drives the app under Robolectric to check what a signed-in student finds inside a course: videos
 * and their comments, articles, image sets, praises, collections and VIP access. Each test reaches
 * its screen through openCourse, which signs in, walks from the Me tab to the catalogue and taps a
 * title. The test then acts through AppHost and reads the server state that host.rows exposes,
 * with row and count, to check counters such as View and Goodcount. collectArticle is a shared
 * step that collects an article and leaves the page's menu open for reuse. The tall screen
 * qualifier lays out more list rows at once, so rows further down can be found by text.
 */
package com.example.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.course.page.*;
import com.example.course.video.FullScreenVideoView;
import com.example.my.page.ArticleCollectActivity;
import com.example.my.page.ImageCollectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What a course holds: videos and their comments, articles, image sets, praises and collections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class CourseContentTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppHost and
     * starts from its seeded state.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** Signs in as the student, opens 美课 from the Me tab and taps the course. */
    private <T extends Activity> T openCourse(String title, Class<T> screen) {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        host.click(R.id.rl_data);
        // The catalogue fills from the server, so the wait is long, and a failure prints the whole
        // screen text to show what did load.
        assertTrue(host.screenText(), host.runUntil(() -> host.screenText().contains(title), 10000));
        host.clickText(title);
        T shown = host.runUntil(screen, 5000);

        // If a different screen came up, for example the purchase page that an unbought course
        // opens, the message names the class of the top screen.
        assertNotNull(host.top().getClass().getName(), shown);
        return shown;
    }

    /** A row of a table of the server's state. */
    private JsonObject row(String table, int id) {
        // This is a linear scan on the Id field. It returns null when no row matches, so a caller
        // that chains get() fails with a NullPointerException rather than an assertion message.
        for (JsonElement e : host.rows(table)) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Tests use this count to check that an action added or removed exactly one row, or none.
     */
    private int count(String table) {
        return host.rows(table).size();
    }

    @Test
    public void watchAVideoCourse() throws Exception {
        VideoPlayActivity video = openCourse("素描入门", VideoPlayActivity.class);
        assertTrue(host.screenText().contains("第二讲 明暗"));
        // Opening the video course raises the View counter of channel 1 on the server, and the
        // test expects 121 once the screen is up.
        assertEquals(121, row("channels", 1).get("View").getAsInt());
        host.clickText("[第2集】第二讲 明暗");
        host.screenshot(new File("target/course-video.png"));
        FullScreenVideoView player = (FullScreenVideoView) video.findViewById(R.id.videoview);
        // No video is decoded under test, so the shadow's recorded path is the check: choosing
        // episode 2 must swap its address into the player.
        assertEquals("http://video.demo.example/v/2.mp4", shadowOf(player).getVideoPath());
    }

    @Test
    public void commentOnAVideoCourse() {
        openCourse("素描入门", VideoPlayActivity.class);
        host.click(R.id.layout_comment);
        assertTrue(host.runUntil(() -> host.screenText().contains("讲得很清楚"), 5000));
        // a blank comment is not sent
        host.type(R.id.edit_consult, "  ");
        host.click(R.id.btn_send);
        // Two spaces count as empty, so the content is trimmed before the emptiness check.
        assertTrue(host.runUntil(() -> "评论内容不能为空".equals(host.toast()), 3000));
        // Because the blank comment was refused before any request, the comment table still holds
        // only its one seeded row.
        assertEquals(1, count("channels/comment"));
        host.type(R.id.edit_consult, "线条画得更稳了");
        host.click(R.id.btn_send);
        assertTrue(host.runUntil(() -> host.screenText().contains("线条画得更稳了"), 5000));
        // The counter in the tab title follows the list: one seeded comment plus the new one gives
        // 评价(2).
        assertTrue(host.screenText().contains("评价(2)"));
        // The new comment becomes row 2, after the seeded one, and carries uid 10001, the student
        // who signed in as 13800000001.
        assertEquals("10001", row("channels/comment", 2).get("Uid").getAsString());
    }

    @Test
    public void readAnArticleCourse() {
        openCourse("色彩原理", CourseArticleActivity.class);
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩的明度"), 5000));
        host.clickText("色彩的冷暖");
        assertNotNull(host.runUntil(ArticleInfoActivity.class, 5000));
        // The View counter of article 1 may change after the page shows, so it is polled until it
        // reaches 16 rather than read once.
        assertTrue(host.runUntil(() -> row("articles", 1).get("View").getAsInt() == 16, 5000));
    }

    /** Opens the article of 色彩原理 and collects it from the page's menu; the menu stays at hand. */
    private PopupWindow collectArticle(String title) {
        openCourse("色彩原理", CourseArticleActivity.class);
        assertTrue(host.runUntil(() -> host.screenText().contains(title), 5000));
        host.clickText(title);
        host.runUntil(ArticleInfoActivity.class, 5000);
        host.click(R.id.iv_right);
        // The menu is a PopupWindow and is not part of the activity's view tree, so it is taken
        // from the application shadow's latest popup and its items are clicked directly.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        host.click(menu.getContentView().findViewById(R.id.ll_collect));
        // Waiting for the success toast makes sure the collect request finished before callers
        // read the collects table or reuse the menu.
        assertTrue(host.runUntil(() -> "收藏成功".equals(host.toast()), 5000));
        return menu;
    }

    @Test
    public void bookmarkOrShareAnArticle() {
        PopupWindow menu = collectArticle("色彩的明度");
        // The Content field of the collect row holds the article id. Here it is 2, the same id
        // that ends the share address checked below.
        assertEquals(2, row("collects", 1).get("Content").getAsInt());
        host.click(menu.getContentView().findViewById(R.id.ll_share));
        // The share request takes its title and address from the open article, and lastShown keeps
        // the values of the last one.
        assertEquals("色彩的明度", OnekeyShare.lastShown.get("title"));
        assertEquals("http://m.demo.example/article/2", OnekeyShare.lastShown.get("url"));
    }

    @Test
    public void browseAnImageCourse() {
        openCourse("素描静物图集", CourseImageCatalogActivity.class);
        assertTrue(host.runUntil(() -> host.screenText().contains("静物组合"), 5000));
        host.clickText("石膏几何体");
        CourseImageActivity set = host.runUntil(CourseImageActivity.class, 5000);
        GridView grid = (GridView) set.findViewById(R.id.gv_gallery);
        // The grid fills after a load, so its count is polled until it reaches the two images of
        // the set 石膏几何体.
        assertTrue(host.runUntil(() -> grid.getCount() == 2, 5000));
        // the tag drawer: 几何 holds one image
        host.click(R.id.txt_screening);
        // The tag drawer is given a second to open and be drawn, so that clickText can find its
        // entries.
        host.runDrawn(1000);
        host.clickText("几何");
        assertTrue(host.runUntil(() -> grid.getCount() == 1, 5000));
        tap(grid, 0);
        assertNotNull(host.runUntil(CourseImageBigActivity.class, 5000));
        // The View counter of image 1 reaching 6 shows that position 0 of the filtered grid is
        // image 1, the single image tagged 几何.
        assertTrue(host.runUntil(() -> row("images", 1).get("View").getAsInt() == 6, 5000));
        // 全部 after a tag: a refresh loads the catalogue again, not the tag
        host.back();
        host.click(R.id.txt_screening);
        host.runDrawn(1000);
        host.clickText("全部");
        assertTrue(host.runUntil(() -> grid.getCount() == 2, 5000));
        host.pullDown(set.findViewById(R.id.xScrollView));
        // This is a fixed run, not a wait, because the check is that the count stays at 2 after
        // the refresh has had time to land.
        host.run(2000);
        assertEquals(2, grid.getCount());
        // The choice from the drawer also sets the title text, which must read 全部 again.
        assertEquals("全部", ((TextView) set.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void praiseOrCollectAnImageAndRemoveItFromMyImages() {
        openCourse("素描静物图集", CourseImageCatalogActivity.class);
        assertTrue(host.runUntil(() -> host.screenText().contains("石膏几何体"), 5000));
        host.clickText("石膏几何体");
        CourseImageActivity set = host.runUntil(CourseImageActivity.class, 5000);
        GridView grid = (GridView) set.findViewById(R.id.gv_gallery);
        assertTrue(host.runUntil(() -> grid.getCount() == 2, 5000));
        tap(grid, 0);
        CourseImageBigActivity big = host.runUntil(CourseImageBigActivity.class, 5000);
        ImageView praise = (ImageView) big.findViewById(R.id.iv_praise);
        host.click(praise);
        assertTrue(host.runUntil(() -> "点赞成功".equals(host.toast()), 5000));
        // The icon is checked by the resource it was created from: iv_praise1 after praising and
        // iv_praise0 after the praise is taken back.
        assertEquals(R.mipmap.iv_praise1, shadowOf(praise.getDrawable()).getCreatedFromResId());
        // In the unfiltered grid, position 0 is image 2, so its Goodcount goes from 0 to 1 here
        // and back to 0 after the second tap.
        assertEquals(1, row("images", 2).get("Goodcount").getAsInt());
        // a second tap takes the praise back
        host.click(praise);
        assertTrue(host.runUntil(() -> "已取消点赞".equals(host.toast()), 5000));
        assertEquals(R.mipmap.iv_praise0, shadowOf(praise.getDrawable()).getCreatedFromResId());
        assertEquals(0, row("images", 2).get("Goodcount").getAsInt());
        host.click(praise);
        host.click(R.id.iv_collect);
        // The third tap praises the image again before collecting it. The collect is confirmed by
        // the collects table reaching one row, not by a toast.
        assertTrue(host.runUntil(() -> count("collects") == 1, 5000));
        // my images: the collected one, which a tap on its collect icon removes
        while (!(host.top() instanceof com.example.artapp.MainActivity)) {
            // Each back pops one screen until the main activity is on top, where the tab still
            // shown offers 我的收藏.
            host.back();
        }
        host.clickText("我的收藏");
        // My images uses the same gv_gallery id as the set screen. The grid is kept so its count
        // can be polled after the load.
        GridView mine = (GridView) host.runUntil(ImageCollectActivity.class, 5000).findViewById(R.id.gv_gallery);
        assertTrue(host.runUntil(() -> mine.getCount() == 1, 5000));
        tap(mine, 0);
        host.runUntil(CourseImageBigActivity.class, 5000);
        host.click(R.id.iv_collect);
        assertTrue(host.runUntil(() -> "已取消收藏".equals(host.toast()), 5000));
        // Removing the collection from the large view deletes the server row, leaving the table
        // empty.
        assertEquals(0, count("collects"));
    }

    @Test
    public void removeAnArticleFromMyCollection() {
        collectArticle("色彩的冷暖");
        // The collected-articles list is started by intent with the student's uid as a String
        // extra, not through the menus.
        host.start(new Intent(host.top(), ArticleCollectActivity.class).putExtra("uid", "10001"));
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩的冷暖"), 5000));
        // findViewById returns the first iv_collect in the screen. With a single collected
        // article, that is that article's icon.
        View row = host.top().findViewById(R.id.iv_collect);
        host.click(row);
        assertTrue(host.runUntil(() -> !host.screenText().contains("色彩的冷暖"), 5000));
        assertEquals(0, count("collects"));
    }

    @Test
    public void aVipCourseOpensForTheLevelsItNames() {
        // 小画家 is VIP1: the VIP1 course opens without a purchase
        View sets = openCourse("头像图集", CourseImageCatalogActivity.class).findViewById(R.id.lv_image_catalog);
        // AppHost.findText searches only the catalogue list. A match shows that the rows of the
        // VIP image set loaded; the text appearing elsewhere on the screen would not count.
        assertTrue(host.runUntil(() -> AppHost.findText(sets, "头像") != null, 5000));
    }

    /** Taps the item of a list or grid at that position. */
    private void tap(AdapterView<?> list, int position) {
        // performItemClick needs the child view, which exists only for positions already laid out.
        // The 300 ms run lets the screen that the click starts come up.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        host.run(300);
    }
}
