/*
 * Drives the study tab, the live course and live room screens, and a subject's lesson screen under
 * Robolectric on a 360x800 dp screen, all through the AppHost rule. The rule signs users in by
 * phone, starts activities, clicks and types, and reads back screen text, toasts and the JSON rows
 * it keeps per path. Several tests edit those rows before signing in, so the app loads the edited
 * data. Most checks wait with runUntil and a millisecond limit, because the screens fill in after
 * the click that opens them. openLiveSession and openSubject hold the navigation that several
 * tests share, and watchTheLesson needs the screen that openSubject returned.
 */
package com.example.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.VideoView;

import com.example.Live.LiveActivity;
import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.netschool.page.CourseWareActivity;
import com.example.netschool.page.LiveInfoActivity;
import com.example.netschool.page.LiveListActivity;
import com.example.netschool.page.NetSchoolVideoActivity;
import com.example.netschool.page.RankingActivity;
import com.example.netschool.page.ResultActivity;
import com.example.netschool.page.TestActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The study tab: my classes, my live courses, the way to the shop; live courses and rooms; and a
 * subject's lesson screen (NetSchoolVideoActivity), opened as the net-school's subject rows open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StudyTest {

    /**
     * JUnit makes a new StudyTest for each test method, so each test gets its own AppHost
     * instance.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void seeMyStudyOverviewAndMyClasses() {
        // a bought class that has no lessons yet
        com.google.gson.JsonObject empty = host.rows("products/classinfo").get(2).getAsJsonObject().deepCopy();
        // The deep copy leaves seeded row 2 as it was; only Id and Name change, so the copy is a
        // separate class (9) with no lessons of its own.
        empty.addProperty("Id", 9);
        empty.addProperty("Name", "速写新班");
        host.rows("products/classinfo").add(empty);
        // A class-kind buy record of user 10001 for product 9 is what puts the new class among
        // that user's classes.
        host.rows("buyrecords").add(JsonParser.parseString("{\"Id\":6,\"Uid\":\"10001\",\"Kind\":\"class\",\"Productid\":9}"));
        Study.studyTab(host, "13800000001");
        assertTrue(host.runUntil(() -> host.screenText().contains("已学习1/5课"), 5000));
        String learning = host.screenText();
        // 20% is 1 of 5 lessons (1/5 = 0.2); the finished class must not show on the learning tab.
        assertTrue(learning, learning.contains("素描基础网课") && learning.contains("20%") && !learning.contains("色彩静物网课"));
        // rl_complete switches to the finished classes.
        host.click(R.id.rl_complete);
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩静物网课"), 5000));
        // One lesson of one gives 100%.
        assertTrue(host.screenText(), host.screenText().contains("已学习1/1课") && host.screenText().contains("100%"));
        // The class with no lessons shows 0 of 0 on the finished tab, not the learning tab.
        assertTrue(host.screenText(), host.screenText().contains("速写新班") && host.screenText().contains("已学习0/0课"));
    }

    @Test
    public void leavingTheFinishedTabBeforeItsClassesArriveKeepsTheTabsApart() {
        Study.studyTab(host, "13800000001");
        assertTrue(host.runUntil(() -> host.screenText().contains("已学习1/5课"), 5000));
        // The views are clicked directly and back to back, so the study tab is chosen again before
        // the finished tab's classes have arrived.
        View complete = host.top().findViewById(R.id.rl_complete);
        complete.performClick();
        ((View) complete.getParent()).findViewById(R.id.rl_study).performClick();
        // This gives the finished tab's answer time to come in while the study tab is showing; it
        // must not land in the study tab's list.
        host.run(1000);
        assertTrue(host.screenText(), host.screenText().contains("素描基础网课") && !host.screenText().contains("色彩静物网课"));
        // On a fresh switch, the finished tab shows only its own class and none of the learning
        // ones.
        host.click(complete);
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩静物网课"), 5000));
        assertTrue(host.screenText(), !host.screenText().contains("素描基础网课"));
    }

    @Test
    public void browseMyLiveCoursesFromTheStudyTab() {
        Study.studyTab(host, "13800000001");
        host.clickShown("直播课程");
        assertTrue(host.runUntil(() -> host.screenText().contains("速写回放"), 5000));
        String text = host.screenText();
        // highest Sortid first; each with its teacher and its state (or start time)
        assertTrue(text, text.indexOf("速写回放") < text.indexOf("色彩静物直播课") && text.indexOf("色彩静物直播课") < text.indexOf("头像写生直播"));
        // The course that has not started shows its start time where the others show a state.
        assertTrue(text, text.contains("直播中") && text.contains("已结束") && text.contains("2026-12-20 19:30") && text.contains("李老师"));
    }

    @Test
    public void goFromTheStudyTabToTheCourseShop() {
        MainActivity main = Study.studyTab(host, "13800000001");
        host.runUntil(() -> host.screenText().contains("去商城加课"), 5000);
        host.click(R.id.add_courses);
        host.run(500);
        // Page 1 of the main pager is the second page, the one holding fl_class.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.fl_class).isShown());
    }

    @Test
    public void viewALiveCourseAndEnterItsLiveSession() {
        Study.studyTab(host, "13800000001");
        host.clickShown("直播课程");
        host.runUntil(() -> host.screenText().contains("头像写生直播"), 5000);
        host.clickShown("头像写生直播");
        LiveInfoActivity info = host.runUntil(LiveInfoActivity.class, 3000);
        assertNotNull(info);
        assertTrue(host.runUntil(() -> host.screenText().contains("头像写生（下）"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("未开启") && host.screenText().contains("王老师"));
        // A session that has not started only toasts 未开播 and opens nothing; the other session then
        // opens the live room.
        host.clickShown("头像写生（下）");
        assertEquals("未开播", host.toast());
        host.clickShown("头像写生（上）");
        assertNotNull(host.runUntil(LiveActivity.class, 3000));
        String room = host.screenText();
        // The room shows its number, the teacher and the stream address.
        assertTrue(room, room.contains("房间号：1101") && room.contains("王老师") && room.contains("rtmp://live.demo.example/live/101"));
    }

    /** Signs in and taps the session 冷暖关系 of the live course 色彩静物直播课 from the study tab. */
    private void openLiveSession(String phone) {
        Study.studyTab(host, phone);
        host.clickShown("直播课程");
        host.runUntil(() -> host.screenText().contains("色彩静物直播课"), 5000);
        host.clickShown("色彩静物直播课");
        // Waits for both the info screen on top and its sessions listed before tapping one.
        host.runUntil(() -> host.top() instanceof LiveInfoActivity && host.screenText().contains("冷暖关系"), 5000);
        host.clickShown("冷暖关系");
    }

    @Test
    public void buyALiveCourseWithDiamondsThenEnterIt() {
        openLiveSession("13800000001");
        // not bought: the prompt, then the course's details with its price
        host.click(host.shown(R.id.ok));
        // The user has not bought this course yet, so ok on the prompt leads to the course details
        // and their price.
        assertEquals("50美钻", ((android.widget.TextView) host.shown(R.id.tv_price)).getText().toString());
        host.click(host.shown(R.id.tv_buy));
        host.clickShown("确认");
        assertTrue(host.runUntil(() -> "购买成功".equals(host.toast()), 5000));
        // 70 is the balance less the 50 price; both the stored user row and DataManager's cached
        // copy must show it.
        assertEquals(70, host.user("10001").get("Money").getAsInt());
        assertEquals(70, DataManager.getInstance().userInfoVo.Money);
        // Once the course is bought, the buy button is gone from the details.
        assertEquals(View.GONE, host.shown(R.id.tv_price).getRootView().findViewById(R.id.tv_buy).getVisibility());
        // Closing the details and cancelling the prompt, then tapping the session again, now opens
        // the room directly.
        host.click(host.shown(R.id.iv_x));
        host.click(host.shown(R.id.cancel));
        host.clickShown("冷暖关系");
        assertNotNull(host.runUntil(LiveActivity.class, 3000));
    }

    @Test
    public void tooFewDiamondsForALiveCourseLeadToTheRecharge() {
        openLiveSession("13800000014");
        host.click(host.shown(R.id.ok));
        host.click(host.shown(R.id.tv_buy));
        host.clickShown("确认");
        assertNotNull(host.runUntil(MallRechargeActivity.class, 5000));
        // User 10014's balance stays 0: the failed purchase charged nothing and sent the user to
        // recharge.
        assertEquals(0, host.user("10014").get("Money").getAsInt());
    }

    @Test
    public void afterLoginMyClassesTeachersAndLiveCoursesAreLoaded() {
        // A live-kind buy record for product 3 is added, so it must appear in buyLiveList after
        // sign-in.
        host.rows("buyrecords").add(JsonParser.parseString("{\"Id\":5,\"Uid\":\"10001\",\"Kind\":\"live\",\"Productid\":3}"));
        Study.signIn(host, "13800000001");
        assertTrue(host.runUntil(() -> DataManager.getInstance().getClassTypeList().size() == 2, 5000));
        assertEquals("素描基础网课", DataManager.getInstance().getClassTypeList().get(0).Name);
        assertEquals(2, DataManager.getInstance().getClassTypeList().get(0).SubjectInfo.size());
        // teacherMap is keyed by 1 here, and its first teacher has Uid 10002.
        assertEquals("10002", DataManager.getInstance().teacherMap.get(1).get(0).getUid());
        // String.valueOf compares the whole list, so it must hold product 3 exactly once and
        // nothing else.
        assertTrue(host.runUntil(() -> String.valueOf(DataManager.getInstance().buyLiveList).equals("[3]"), 5000));
    }

    @Test
    public void browseTheLiveRoomList() {
        Study.signIn(host, "13800000001");
        host.start(new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class));
        assertTrue(host.runUntil(() -> host.screenText().contains("王老师的画室"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("头像写生直播中") && host.screenText().contains("速写回放"));
    }

    /** Signs in and opens the subject 线条与透视 (renumbered 5) of 素描基础网课 (class 1) as its subject row does: Id the class, id the subject. */
    private NetSchoolVideoActivity openSubject(String phone, String lesson) {
        // Subject 1 becomes 5 in the subject rows and in the Subjectid of lesson and step rows.
        // The subject id (5) then differs from its class Id (1), so a screen that mixed the two
        // would load nothing.
        for (String[] key : new String[][] {{"classes/subject", "Id"}, {"classes/lesson", "Subjectid"}, {"classes/step", "Subjectid"}}) {
            for (JsonElement e : host.rows(key[0])) {
                if (e.getAsJsonObject().get(key[1]).getAsInt() == 1) {
                    e.getAsJsonObject().addProperty(key[1], 5);
                }
            }
        }
        Study.signIn(host, phone);
        ClassTypeVo row = new ClassTypeVo();
        // id is the subject (5) and Id the class (1), the pair the subject row passes to the
        // lesson screen.
        row.id = 5;
        row.Id = 1;
        row.ClassName = "线条与透视";
        host.start(new Intent(RuntimeEnvironment.getApplication(), NetSchoolVideoActivity.class).putExtra("ClassTypeVo", row));
        // The screen names the lesson being studied; a new learner starts at the first one.
        assertTrue(host.runUntil(() -> host.screenText().contains("正在学习：" + lesson), 5000));
        return (NetSchoolVideoActivity) host.top();
    }

    /** Plays 透视基础 to its end. */
    private void watchTheLesson(NetSchoolVideoActivity screen) {
        host.clickShown("透视基础");
        assertTrue(host.screenText(), host.screenText().contains("播放中"));
        // The shadow's completion listener is called at once instead of playing the video; no
        // MediaPlayer is passed.
        shadowOf((VideoView) screen.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
        // Study.step(host, 2) turning 1 shows the completion was recorded.
        assertTrue(host.runUntil(() -> Study.step(host, 2) == 1, 5000));
    }

    @Test
    public void watchASubjectsLessonsWithProgress() {
        NetSchoolVideoActivity screen = openSubject("13800000001", "透视基础");
        // The board's names load after the lessons.
        assertTrue(host.screenText(), host.runUntil(() -> host.screenText().contains("小明") && host.screenText().contains("小画家"), 5000));
        host.clickShown("几何体结构");
        // The second lesson stays locked until the first is done, and the toast names that first
        // lesson.
        assertEquals("请先完成：透视基础", host.toast());
        watchTheLesson(screen);
    }

    @Test
    public void downloadAndReadCourseware() {
        openSubject("13800000001", "透视基础");
        // The first tap downloads; once the file exists, the second opens the courseware list.
        host.clickShown("下载课件");
        // The path holds the class Id (1), not the subject id, and the subject's name.
        File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "rrms/courseware/1/线条与透视/courseware.pdf");
        assertTrue(host.runUntil(() -> pdf.length() > 0, 5000));
        host.clickShown("下载课件");
        assertNotNull(host.runUntil(CourseWareActivity.class, 3000));
        assertTrue(host.screenText(), host.screenText().contains("线条与透视"));
        ExpandableListView list = (ExpandableListView) host.top().findViewById(R.id.lv_expandable);
        list.expandGroup(0);
        host.run(200);
        // With group 0 expanded, position 0 is its header and position 1 its first child, the
        // downloaded file.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The shadow returns the intent the item started, which should open the PDF viewer on the
        // downloaded file.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(pdf.getAbsolutePath(), viewer.getData().getPath());
    }

    @Test
    public void theInLessonChatPanelAndPrivateNotes() {
        openSubject("13800000001", "透视基础");
        host.click(R.id.img_net_chat);
        assertTrue(host.runUntil(() -> host.screenText().contains("老师，消失点怎么找？"), 5000));
        host.clickShown("我来说两句…");
        host.type(R.id.txt_editMsg, "透视线画歪了");
        host.click(R.id.btn_send);
        // One seeded comment plus the one just sent.
        assertTrue(host.runUntil(() -> host.rows("classes/comment").size() == 2, 5000));
        // a reply to the message just written
        Study.replyTo(host, "透视线画歪了", "铅笔HB就行吗");
        // The reply row points at Commentid 2, the comment just written.
        assertTrue(host.runUntil(() -> host.rows("classes/reply").toString().contains("\"Commentid\":2"), 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("铅笔HB就行吗"), 3000));
        // the app takes the first batch the IM service delivers after joining as history
        Study.othersWrite(host, "早上好");
        Study.othersWrite(host, "我也画歪了");
        assertTrue(host.runUntil(() -> host.screenText().contains("我也画歪了"), 3000));
        host.clickShown("随堂笔记");
        assertTrue(host.runUntil(() -> host.screenText().contains("消失点都在视平线上"), 5000));
        host.click(R.id.img_add_note);
        host.type(R.id.edit_add_note, "近大远小");
        host.clickShown("完成");
        // One seeded note plus the new one.
        assertTrue(host.runUntil(() -> host.rows("classes/note").size() == 2, 5000));
        // mine, though the last message came from someone else
        assertEquals("10001", host.rows("classes/note").get(1).getAsJsonObject().get("Uid").getAsString());
        assertTrue(host.runUntil(() -> host.screenText().contains("近大远小"), 3000));
    }

    @Test
    public void theTestAndTaskTabsOfTheLessonScreen() {
        NetSchoolVideoActivity screen = openSubject("13800000001", "透视基础");
        host.clickShown("测试");
        // The test tab reports that the test is not yet passed.
        assertTrue(host.runUntil(() -> host.screenText().contains("你还没有通过本节测试"), 5000));
        host.click(R.id.img_test);
        // The test is locked while its lesson is unwatched.
        assertEquals("请先完成：透视基础", host.toast());
        host.clickShown("任务");
        host.clickShown("课后作业");
        // The homework is locked until the test is passed.
        assertEquals("请先通过本节测试", host.toast());
        host.clickShown("成绩单");
        assertNotNull(host.runUntil(ResultActivity.class, 3000));
        // The report card shows a score of 85.
        assertTrue(host.runUntil(() -> host.screenText().contains("85"), 5000));
        host.back();
        host.clickShown("课程");
        watchTheLesson(screen);
        host.clickShown("测试");
        // Once the lesson is watched, the same button opens the test.
        host.click(R.id.img_test);
        assertNotNull(host.runUntil(TestActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("一点透视有几个消失点"), 5000));
    }

    @Test
    public void claimDiamondsForRankingPoints() {
        // User 10014 opens this subject at its second lesson, 几何体结构.
        NetSchoolVideoActivity screen = openSubject("13800000014", "几何体结构");
        // the user taps the board once its top three are shown
        assertTrue(host.runUntil(() -> ((GridView) screen.findViewById(R.id.gv_ranking)).getCount() > 0, 5000));
        host.clickShown("排行榜");
        assertNotNull(host.runUntil(RankingActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("10美钻"), 5000));
        // The screen shows the user's current points (172) and the 300-point mark.
        assertTrue(host.screenText(), host.screenText().contains("你当前：172分") && host.screenText().contains("300分"));
        host.clickShown("10美钻");
        assertTrue(host.runUntil(() -> host.screenText().contains("已领取10美钻"), 5000));
        // The claimed 10 diamonds reach the user's stored balance.
        assertEquals(10, host.user("10014").get("Money").getAsInt());
    }
}
