/*
 * Robolectric tests of the question lists, driven through AppHost and Steps: the all-questions
 * feed with paging, pull-to-refresh and in-list adverts; a student's about-me and essence tabs; a
 * teacher's unanswered and taken-part tabs; a user's own and collected questions; links out to
 * adverts, readings and homework sources; and the sign-in gate for visitors. Adapter counts are
 * compared with seeded rows after subtracting non-question entries: 3 in the main tabs, 2 in the
 * own-question and collection lists.
 */
package com.example.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.login.LoginActivity;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.model.question.BaseQuestionVo;
import com.example.page.ShareWebViewActivity;
import com.example.page.WebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The question feed and its tabs, as a visitor and as each role sees them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionFeedTest {

    /**
     * Each test method gets a fresh AppHost, and so its own server tables and request log.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void browseTheFeed() throws Exception {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        ListView list = Steps.list(host, R.id.listview_allQuestion);
        host.screenshot(new File("target/feed.png"));
        String text = host.screenText();
        assertTrue(text, text.contains("联考速写技巧"));
        // newest first, ten to a page; the fourth row carries the first feed advert
        assertEquals(10, list.getAdapter().getCount() - 3);
        // Steps.row scrolls the list until the question's row exists. The fourth question row
        // carries the first feed advert.
        View fourth = Steps.row(host, list, "水彩天空怎么画出渐变？");
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.layout_advertBox).getVisibility());
        assertEquals("暑期集训营报名", ((TextView) fourth.findViewById(R.id.txt_advertTitle)).getText().toString());
        host.screenshot(new File("target/feed-advert.png"));

        // someone asks meanwhile: a refresh brings it in on top
        JsonObject asked = new JsonObject();
        asked.addProperty("Uid", "10022");
        asked.addProperty("Type", 0);
        asked.addProperty("Content", "刚刚提的问题");
        asked.addProperty("Picture", "");
        // Time is in seconds since the epoch, so this is the newest question.
        asked.addProperty("Time", System.currentTimeMillis() / 1000);
        host.rows("questions").add(asked);
        // Id 13 comes after the twelve seeded questions.
        asked.addProperty("Id", 13);
        Steps.pull(host, list);
        // A pull-to-refresh adds the new question, taking the count from 10 to 11.
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() - 3 == 11, 5000));
        Steps.row(host, list, "刚刚提的问题");
        // the feed adverts stay at their rows: the tenth row carries the second
        View tenth = Steps.row(host, list, "素描基础网课第一课作业：立方体");
        assertEquals("名师色彩直播课", ((TextView) tenth.findViewById(R.id.txt_advertTitle)).getText().toString());
        assertEquals(View.VISIBLE, tenth.findViewById(R.id.layout_advertBox).getVisibility());
        assertEquals(View.GONE, Steps.row(host, list, "水彩天空怎么画出渐变？").findViewById(R.id.layout_advertBox).getVisibility());

        // the older questions come with "more"
        Steps.loadMore(host, list);
        // Load more brings the remaining older questions: 11 + 2 = 13.
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() - 3 == 13, 5000));
        Steps.row(host, list, "平面构成作业求点评");
        Steps.loadMore(host, list);
        host.run(1500);
        // A further load with nothing left gives the tips_msg_633 toast.
        assertEquals(host.top().getString(R.string.tips_msg_633), host.toast());
    }

    @Test
    public void studentsTabsAboutMeAndEssence() {
        Steps.signIn(host, "13800000001");
        host.click(R.id.layout_tab2);
        ListView aboutMe = Steps.list(host, R.id.listview_aboutme);
        // the one question the student answered in; the header shows its text advert
        assertEquals(1, aboutMe.getAdapter().getCount() - 3);
        assertTrue(host.screenText().contains("提问小技巧"));
        Steps.row(host, aboutMe, "静物色彩总是发灰，左边是我的画，右边是参考");
        host.click(R.id.txt_tab3);
        ListView essence = Steps.list(host, R.id.listview_essence);
        // The essence tab holds three questions.
        assertEquals(3, essence.getAdapter().getCount() - 3);
        assertTrue(host.screenText().contains("精华问答合集"));
        Steps.row(host, essence, "水彩天空怎么画出渐变？");
        Steps.row(host, essence, "本周答疑精选：如何准备联考色彩");
    }

    @Test
    public void aboutMePagesAgainAfterTheTabWasLeft() {
        // the student answered in all twelve questions: a page of ten and one of two
        for (int id = 1; id <= 12; id++) {
            // Twelve copies of the first comment, with Ids 101 to 112 by user 10001, one on each
            // of questions 1 to 12.
            JsonObject comment = host.rows("comments").get(0).getAsJsonObject().deepCopy();
            comment.addProperty("Id", 100 + id);
            comment.addProperty("Uid", "10001");
            comment.addProperty("Questionid", id);
            host.rows("comments").add(comment);
        }
        Steps.signIn(host, "13800000001");
        host.click(R.id.layout_tab2);
        ListView aboutMe = Steps.list(host, R.id.listview_aboutme);
        // This gives a page of ten, and load more adds the other two.
        assertEquals(10, aboutMe.getAdapter().getCount() - 3);
        Steps.loadMore(host, aboutMe);
        assertTrue(host.runUntil(() -> aboutMe.getAdapter().getCount() - 3 == 12, 5000));
        host.click(R.id.txt_tab3);
        host.click(R.id.layout_tab2);
        // Leaving the tab and coming back reloads only the first page. A later load more must
        // still fetch page two.
        assertTrue(host.runUntil(() -> aboutMe.getAdapter().getCount() - 3 == 10, 5000));
        Steps.loadMore(host, aboutMe);
        assertTrue(host.runUntil(() -> aboutMe.getAdapter().getCount() - 3 == 12, 5000));
    }

    @Test
    public void teachersTabsNotAnsweredAndTakenPart() throws Exception {
        Steps.signIn(host, "13800000002");
        ListView all = Steps.list(host, R.id.listview_allQuestion);
        // the badge counts the loaded questions the teacher has not answered
        assertTrue(host.runUntil(() -> "8".contentEquals(((TextView) host.top().findViewById(R.id.txt_noCommentTipsNum)).getText()), 3000));
        host.clickText("未抢答");
        ListView noAction = Steps.list(host, R.id.listview_NoActionQuestion);
        host.screenshot(new File("target/noaction.png"));
        assertEquals(8, noAction.getAdapter().getCount() - 3);
        Steps.row(host, noAction, "一分钟速写练习，请老师看看");
        host.clickText("参与");
        ListView part = Steps.list(host, R.id.listview_part);
        // Questions the teacher took part in: 2.
        assertEquals(2, part.getAdapter().getCount() - 3);
        Steps.row(host, part, "石膏几何体的明暗交界线怎么画才自然？");
    }

    @Test
    public void openAnAdvertOrRecommendedReading() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        ListView list = Steps.list(host, R.id.listview_allQuestion);
        host.clickText("联考速写技巧");
        // The top advert and row adverts open ShareWebViewActivity at their pages. Recommended
        // reading opens the plain WebViewActivity.
        assertTrue(host.runUntil(ShareWebViewActivity.class, 3000) != null);
        assertEquals("http://m.demo.example/advert/3", Steps.page(host));
        host.back();
        Steps.tap(host, Steps.row(host, list, "水彩天空怎么画出渐变？"), R.id.img_advert);
        assertTrue(host.runUntil(ShareWebViewActivity.class, 3000) != null);
        assertEquals("http://m.demo.example/advert/201", Steps.page(host));
        host.back();
        Steps.tap(host, Steps.row(host, list, "本周答疑精选：如何准备联考色彩"), R.id.txt_questRecommend);
        assertTrue(host.runUntil(WebViewActivity.class, 3000) != null);
        assertEquals("http://m.demo.example/read/1", Steps.page(host));
    }

    @Test
    public void scrollTheTabBackToTheTop() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        ListView list = Steps.list(host, R.id.listview_allQuestion);
        Steps.row(host, list, "头像素描五官位置对吗？");
        // Scrolling to a far row moves the first visible position past 0. image_top brings it
        // back.
        assertTrue(list.getFirstVisiblePosition() > 0);
        host.click(R.id.image_top);
        assertEquals(0, list.getFirstVisiblePosition());
        // a visitor may read the essence tab too, and go back to its top
        host.click(R.id.txt_tab3);
        ListView essence = Steps.list(host, R.id.listview_essence);
        Steps.row(host, essence, "本周答疑精选：如何准备联考色彩");
        host.click(R.id.image_top);
        assertEquals(0, essence.getFirstVisiblePosition());
    }

    @Test
    public void listAUsersQuestions() {
        Steps.signIn(host, "13800000022");
        host.click(R.id.rl_me);
        ListView menu = (ListView) host.top().findViewById(R.id.mListView);
        // The last menu entry is selected so that the "my question" item is laid out before
        // clickText looks for it.
        menu.setSelection(menu.getCount() - 1);
        host.run(100);
        host.clickText(host.top().getString(R.string.my_question));
        assertNotNull(host.runUntil(MyQuestionActivity.class, 3000));
        assertTrue(host.screenText(), host.screenText().contains("小美"));
        ListView list = Steps.list(host, R.id.listview_myQuestion);
        // The own-question list holds two non-question entries. This user's first page has ten
        // questions.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // she likes one of them, then the older ones come with "more"
        Steps.tap(host, Steps.row(host, list, "一分钟速写练习，请老师看看"), R.id.layout_btnPraise);
        // A like here reloads the liked question by id from the multi-question endpoint.
        assertTrue(host.runUntil(() -> host.server().log.contains("GET app.demo.example/v1/questions/mulit?questions=12"), 5000));
        host.run(300);
        Steps.loadMore(host, list);
        // Load more adds one older question, for 11. The official's question never appears,
        // because the list is limited to this user.
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() - 2 == 11, 5000));
        Steps.row(host, list, "平面构成作业求点评");
        // the official's question is not hers
        assertFalse(host.screenText().contains("本周答疑精选：如何准备联考色彩"));
    }

    @Test
    public void listAUsersCollectedQuestions() {
        Steps.signIn(host, "13800000001");
        // 小美 collected two questions: 9 a day ago, 11 an hour ago
        long now = System.currentTimeMillis() / 1000;
        // The collects table is replaced with two fresh rows for user 10022, collected a day and
        // an hour ago. Content holds the question id.
        JsonArray collects = new JsonArray();
        JsonObject table = new JsonObject();
        table.add("rows", collects);
        host.server().data.getAsJsonObject("tables").add("collects", table);
        for (int[] c : new int[][]{{9, 86400}, {11, 3600}}) {
            JsonObject record = new JsonObject();
            record.addProperty("Id", c[0]);
            record.addProperty("Uid", "10022");
            record.addProperty("Type", 1);
            record.addProperty("Content", c[0]);
            record.addProperty("Time", now - c[1]);
            collects.add(record);
        }
        // from her profile, opened from one of her questions
        ListView feed = Steps.list(host, R.id.listview_allQuestion);
        Steps.tap(host, Steps.row(host, feed, "一分钟速写练习，请老师看看"), R.id.img_userHead);
        host.runUntil(com.example.my.page.UserInfoActivity.class, 3000);
        assertTrue(host.runUntil(() -> host.screenText().contains(host.top().getString(R.string.question_collect)), 5000));
        host.clickText(host.top().getString(R.string.question_collect));
        assertNotNull(host.runUntil(QuestionCollectActivity.class, 3000));
        ListView list = Steps.list(host, R.id.listview_collectQuestion);
        assertEquals(2, list.getAdapter().getCount() - 2);
        // Adapter item 1 is question 11, the one collected an hour ago.
        assertEquals("静物色彩总是发灰，左边是我的画，右边是参考", ((BaseQuestionVo) list.getAdapter().getItem(1)).QuestionInfo.Content);
        String time = ((TextView) Steps.row(host, list, "水彩天空怎么画出渐变？").findViewById(R.id.txt_time)).getText().toString();
        // The collect time is shown as "收藏于 " plus yyyy-MM-dd HH:mm of Time × 1000, in the default
        // time zone.
        assertTrue(time, time.endsWith("收藏于 " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((now - 86400) * 1000))));
    }

    @Test
    public void openTheHomeworkSourceOfAQuestion() {
        // the shop was left on its painting tab: a class's page still opens as a class's
        Steps.signIn(host, "13800000001");
        // The shop is left on its "画材" tab first. The test then checks that a class link still
        // opens the class page.
        host.click(R.id.rl_me);
        host.click(R.id.rl_mall);
        host.runUntil(com.example.me.page.MallActivity.class, 3000);
        host.clickText("画材");
        host.back();
        host.click(R.id.rl_comment);
        ListView list = Steps.list(host, R.id.listview_allQuestion);
        // txt_workType links to the question's source: a class opens in GoodsInfoWebViewActivity,
        // a contest in ShareWebViewActivity.
        Steps.tap(host, Steps.row(host, list, "素描基础网课第一课作业：立方体"), R.id.txt_workType);
        assertNotNull(host.runUntil(GoodsInfoWebViewActivity.class, 5000));
        assertEquals("http://m.demo.example/class/1", Steps.page(host));
        host.back();
        Steps.tap(host, Steps.row(host, list, "美术大赛参赛作品：静物水彩"), R.id.txt_workType);
        assertNotNull(host.runUntil(ShareWebViewActivity.class, 5000));
        assertEquals("http://m.demo.example/contest/1", Steps.page(host));
    }

    @Test
    public void aVisitorIsAskedToSignInToTakePart() {
        Steps.visit(host);
        for (int button : new int[]{R.id.txt_comment, R.id.layout_btnPraise, R.id.layout_btnCollect, R.id.img_input}) {
            // (back from the login screen, the feed is built anew)
            ListView list = Steps.list(host, R.id.listview_allQuestion);
            Steps.tap(host, Steps.row(host, list, "一分钟速写练习，请老师看看"), button);
            assertNotNull(host.runUntil(LoginActivity.class, 3000));
            host.back();
            host.runUntil(MainActivity.class, 3000);
        }
        host.click(R.id.img_submit);
        assertNotNull(host.runUntil(LoginActivity.class, 3000));
        host.back();
        host.runUntil(MainActivity.class, 3000);
        host.click(R.id.layout_tab2);
        assertNotNull(host.runUntil(LoginActivity.class, 3000));
        // No question or collect POST may reach the server log, so every gated action stopped at
        // login.
        assertEquals(0, host.server().log.stream().filter(l -> l.startsWith("POST app.demo.example/v1/questions") || l.startsWith("POST app.demo.example/v1/users/collect")).count());
    }
}
