/*
 * Drives the app's class screens through a signed-in student or teacher, checking both what the
 * screen text shows and the rows the stubbed data holds afterwards. Each test signs in via
 * Study.studyTab, opens the class 素描基础网课 and waits for its pages with host.runUntil, which gives
 * back either a boolean for a condition or the activity once it is on top. Some tests first seed a
 * classes/step row through reached so the lesson opens at a later step. Board tests also use
 * Study.replyTo and Study.othersWrite, and read back the last row added by its index.
 */
package com.example.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.netschool.page.ChatActivity;
import com.example.netschool.page.HeadmasterActivity;
import com.example.netschool.page.NetActivitsActivity;
import com.example.netschool.page.NetHomeWorkActivity;
import com.example.netschool.page.NotticeActivity;
import com.example.netschool.page.RankingActivity;
import com.example.netschool.page.ResultActivity;
import com.example.netschool.page.TestActivity;
import com.example.page.ShareWebViewActivity;
import com.example.questions.SubmitQuestionActivity;
import com.example.study.page.ClassInfoActivity;
import com.example.study.page.ClassStepActivity;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A class: its catalogue, ranking and evaluations, a lesson step by step; its notices, messages to its teachers, chat board and activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ClassTest {

    /**
     * Gives each test its app host: the sign-ins, taps, waits and data rows below all go through
     * it.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** The student opens 素描基础网课 from the study tab. */
    private ClassInfoActivity openClass() {
        // Phone 13800000001 signs in as the student; the tests that use 13800000002 act as the
        // teacher.
        Study.studyTab(host, "13800000001");
        host.runUntil(() -> host.screenText().contains("素描基础网课"), 5000);
        host.clickShown("素描基础网课");
        ClassInfoActivity page = host.runUntil(ClassInfoActivity.class, 3000);
        // Fails here if the lesson list never loads within 5 s, so the tests after it can rely on
        // a filled catalogue.
        assertTrue(host.runUntil(() -> host.screenText().contains("透视基础"), 5000));
        return page;
    }

    /** The student has got this far in the lesson 透视基础 (lesson 2). */
    private void reached(int step) {
        // Seeds a classes/step row for Uid 10001 in lesson 2, the same user and lesson that
        // Study.step reads, so reached(2) makes Study.step(host, 2) return 2.
        host.rows("classes/step").add(JsonParser.parseString(
                "{\"Id\":50,\"Uid\":\"10001\",\"Classid\":1,\"Subjectid\":1,\"Lessonid\":2,\"Step\":" + step + ",\"Points\":0,\"Time\":0}"));
    }

    @Test
    public void openAClassItsCatalogueAndResumeStudy() {
        openClass();
        String catalogue = host.screenText();
        // The catalogue must show the score and all three lesson states at once; the text is
        // passed as the message so a failure prints the whole screen.
        assertTrue(catalogue, catalogue.contains("85分") && catalogue.contains("已完成") && catalogue.contains("学习中") && catalogue.contains("未解锁"));
        // a locked lesson names the one to finish first
        host.clickShown("几何体结构");
        assertEquals("透视基础", ((TextView) host.shown(R.id.title)).getText().toString());
        // The lock dialog has to be closed before the study button can be tapped.
        host.click(host.shown(R.id.btn_cancel));
        host.click(R.id.iv_study);
        assertNotNull(host.runUntil(ClassStepActivity.class, 3000));
        assertTrue(host.screenText(), host.screenText().contains("透视基础") && host.screenText().contains("学习中"));
        // Resuming study is expected to leave three rows under classes/studydays.
        assertEquals(3, host.rows("classes/studydays").size());
    }

    @Test
    public void seeTheClassRanking() {
        openClass();
        host.click(R.id.head1);
        assertNotNull(host.runUntil(RankingActivity.class, 3000));
        String text = host.screenText();
        // Order is checked by position in the screen text: 小明 must come before 小画家, with 172分 and
        // 85分 both shown.
        assertTrue(text, text.indexOf("小明") < text.indexOf("小画家") && text.contains("172分") && text.contains("85分"));
    }

    @Test
    public void readAndWriteClassEvaluations() {
        openClass();
        host.click(R.id.rl_comment);
        assertTrue(host.runUntil(() -> host.screenText().contains("节奏有点快"), 5000));
        // The summary and an existing evaluation are checked before anything is written.
        assertTrue(host.screenText(), host.screenText().contains("满意度50%") && host.screenText().contains("讲得很细，透视终于懂了"));
        host.click(R.id.comment_btn);
        ((EditText) host.shown(R.id.et)).setText("例题很清楚");
        host.click(host.shown(R.id.radio_bad));
        host.click(host.shown(R.id.submit));
        assertTrue(host.runUntil(() -> host.screenText().contains("例题很清楚"), 5000));
        // The new evaluation is the third row (index 2), and choosing radio_bad must store
        // GoodLevel 0.
        assertEquals(0, host.rows("classes/evaluation").get(2).getAsJsonObject().get("GoodLevel").getAsInt());
    }

    @Test
    public void studyALessonStepByStepWithItsVideo() {
        openClass();
        host.click(R.id.iv_study);
        // No step is seeded here, so the lesson opens at its first step with no classes/step row.
        ClassStepActivity step = host.runUntil(ClassStepActivity.class, 3000);
        // the test waits for the video
        host.clickShown("随堂测试");
        assertEquals("请先看完本节视频", ((TextView) host.shown(R.id.txt_class_step_dialog_tip)).getText().toString());
        host.click(host.shown(R.id.btn_class_step_dialog_goon));
        host.clickShown("观看视频");
        // the video plays to its end
        shadowOf((VideoView) step.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
        assertTrue(host.runUntil(() -> host.screenText().contains("已学完"), 5000));
        // Study.step returns -1 while no row exists, so reading 1 shows that finishing the video
        // created the row.
        assertEquals(1, Study.step(host, 2));
        host.click(R.id.btn_class_step_next);
        // After only the video, the next lesson is still blocked with this tip.
        assertEquals("完成本节全部步骤后才能学习下一节", ((TextView) host.shown(R.id.txt_class_step_dialog_tip)).getText().toString());
    }

    @Test
    public void takeTheLessonQuiz() {
        // Step 1 is seeded so the quiz opens at once and is not blocked by the video tip.
        reached(1);
        openClass();
        host.click(R.id.iv_study);
        host.runUntil(ClassStepActivity.class, 3000);
        host.clickShown("随堂测试");
        assertNotNull(host.runUntil(TestActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("1/2"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("一点透视有几个消失点"));
        // Question one is tapped twice, first B and then A; the counter only moves to 2/2
        // afterwards.
        host.click(R.id.layout_b);
        host.click(R.id.layout_a);
        assertTrue(host.runUntil(() -> host.screenText().contains("2/2"), 3000));
        host.click(R.id.layout_a);
        host.click(R.id.layout_c);
        // Answering both questions must raise the stored step from 1 to 2 before submitting.
        assertTrue(host.runUntil(() -> Study.step(host, 2) == 2, 5000));
        host.click(host.shown(R.id.img_submit));
        assertNotNull(host.runUntil(NetHomeWorkActivity.class, 3000));
    }

    @Test
    public void doAndSubmitTheHomework() {
        // Step 2 is seeded so the homework step can be opened.
        reached(2);
        openClass();
        host.click(R.id.iv_study);
        host.runUntil(ClassStepActivity.class, 3000);
        host.clickShown("课后作业");
        NetHomeWorkActivity homework = host.runUntil(NetHomeWorkActivity.class, 3000);
        // Reads the activity's private webView field by reflection; the loaded address must end in
        // lesson id 2.
        assertEquals("http://m.demo.example/homework/2", shadowOf((WebView) ReflectionHelpers.getField(homework, "webView")).getLastLoadedUrl());
        host.click(R.id.layout_submit);
        SubmitQuestionActivity submit = host.runUntil(SubmitQuestionActivity.class, 3000);
        assertNotNull(submit);
        // The extras must match the seeded row (Lessonid 2, Subjectid 1); the default 0 fails if
        // an extra is missing.
        assertEquals(2, submit.getIntent().getIntExtra("lessonid", 0));
        assertEquals(1, submit.getIntent().getIntExtra("subjectid", 0));
    }

    @Test
    public void seeTheLessonScoresOfASubject() {
        openClass();
        // Tapping another lesson in the catalogue opens its step page directly, without the study
        // button.
        host.clickShown("直线与曲线");
        host.runUntil(ClassStepActivity.class, 3000);
        host.clickShown("我的成绩");
        assertNotNull(host.runUntil(ResultActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("85"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("2026-01-05"));
    }

    /** Opens 素描基础网课 from the study tab and taps one of its boards. */
    private void openBoard(String phone, int board) {
        Study.studyTab(host, phone);
        host.runUntil(() -> host.screenText().contains("素描基础网课"), 5000);
        host.clickShown("素描基础网课");
        host.runUntil(ClassInfoActivity.class, 3000);
        // Unlike openClass, this waits only for the class page and does not check that the lesson
        // list loaded.
        host.click(board);
    }

    @Test
    public void readClassNoticesAndAsTeacherAddEditAndRevokeOne() {
        openBoard("13800000002", R.id.fl_headmaster);
        assertNotNull(host.runUntil(HeadmasterActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("开课通知"), 5000));
        // A notice of another class must not appear on this class's board.
        assertFalse(host.screenText().contains("色彩班结课"));
        host.clickShown("+ 发布公告");
        assertNotNull(host.runUntil(NotticeActivity.class, 3000));
        host.type(R.id.et_title, "停课通知");
        host.type(R.id.et_content, "周五停课一次");
        host.click(R.id.tv_right);
        assertTrue(host.runUntil(() -> host.top() instanceof HeadmasterActivity && host.screenText().contains("周五停课一次"), 5000));
        // The new notice is stored as the third row, after the two seeded ones.
        assertEquals("停课通知", host.rows("classes/teacher/notice").get(2).getAsJsonObject().get("Title").getAsString());
        // the newest notice is the first row
        host.clickShown("编辑");
        host.runUntil(NotticeActivity.class, 3000);
        host.type(R.id.et_content, "周五、周六停课");
        host.click(R.id.tv_right);
        assertTrue(host.runUntil(() -> host.top() instanceof HeadmasterActivity && host.screenText().contains("周五、周六停课"), 5000));
        // Editing changes that same third row in place and adds no new one.
        assertEquals("周五、周六停课", host.rows("classes/teacher/notice").get(2).getAsJsonObject().get("Content").getAsString());
        host.clickShown("撤回");
        assertTrue(host.runUntil(() -> !host.screenText().contains("停课通知"), 5000));
        // Revoking removes the row, leaving the two seeded notices.
        assertEquals(2, host.rows("classes/teacher/notice").size());
    }

    @Test
    public void aStudentReadsNoticesButCannotChangeThem() {
        openBoard("13800000001", R.id.fl_headmaster);
        assertTrue(host.runUntil(() -> host.screenText().contains("开课通知"), 5000));
        // Matching 发布公告 without its + prefix, or 撤回, proves neither control is shown to a student.
        assertFalse(host.screenText(), host.screenText().contains("发布公告") || host.screenText().contains("撤回"));
    }

    @Test
    public void exchangePrivateMessagesWithTheClassTeachers() {
        openBoard("13800000001", R.id.fl_headmaster);
        host.runUntil(HeadmasterActivity.class, 3000);
        host.clickShown("留言");
        assertTrue(host.runUntil(() -> host.screenText().contains("本周日之前"), 5000));
        // turned sideways, the board is made anew and still shows this class's messages
        host.top().recreate();
        host.run(300);
        assertTrue(host.runUntil(() -> host.screenText().contains("本周日之前"), 5000));
        // a student sees only the threads of their own
        assertFalse(host.screenText().contains("我想请假一周"));
        host.clickShown("给班主任留言…");
        host.type(R.id.txt_editMsg, "收到，谢谢老师");
        host.click(R.id.btn_send);
        // Waits for the stored comment count to reach 3, one more than the two seeded threads.
        assertTrue(host.runUntil(() -> host.rows("classes/teacher/comment").size() == 3, 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("收到，谢谢老师"), 3000));
        // a reply to the message just written
        Study.replyTo(host, "收到，谢谢老师", "补充：周日前交");
        // The reply row must point to comment 3, the message just sent, not to an older thread.
        assertTrue(host.runUntil(() -> host.rows("classes/teacher/reply").toString().contains("\"Commentid\":3"), 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("补充：周日前交"), 3000));
    }

    @Test
    public void aTeacherSeesEveryThreadAndReplies() {
        openBoard("13800000002", R.id.fl_headmaster);
        host.runUntil(HeadmasterActivity.class, 3000);
        host.clickShown("留言");
        // The teacher sees the other student's thread that the student in the test above could
        // not.
        assertTrue(host.runUntil(() -> host.screenText().contains("我想请假一周"), 5000));
        host.clickShown("班主任好，我想请假一周");
        host.type(R.id.txt_editMsg, "好的，注意补课");
        host.click(R.id.btn_send);
        // The teacher's reply is the second reply row, and it must point to comment 2, the thread
        // tapped.
        assertTrue(host.runUntil(() -> host.rows("classes/teacher/reply").size() == 2, 5000));
        assertEquals(2, host.rows("classes/teacher/reply").get(1).getAsJsonObject().get("Commentid").getAsInt());
        assertTrue(host.runUntil(() -> host.screenText().contains("好的，注意补课"), 3000));
    }

    @Test
    public void theClassChatBoardWithMessagesFromOthersArriving() {
        openBoard("13800000001", R.id.fl_say);
        assertNotNull(host.runUntil(ChatActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("先定视平线，再延长边线"), 5000));
        host.clickShown("我来说两句…");
        host.type(R.id.txt_editMsg, "今天的作业好难");
        host.click(R.id.btn_send);
        // Posting adds a second row to classes/comment, and the reply below must point to that
        // row, Commentid 2.
        assertTrue(host.runUntil(() -> host.rows("classes/comment").size() == 2, 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("今天的作业好难"), 3000));
        // a reply to the comment just posted
        Study.replyTo(host, "今天的作业好难", "我也是");
        assertTrue(host.runUntil(() -> host.rows("classes/reply").toString().contains("\"Commentid\":2"), 5000));
        // The input box must be empty after the reply is sent.
        assertEquals("", ((TextView) host.top().findViewById(R.id.txt_editMsg)).getText().toString());
        // the app takes the first batch the IM service delivers after joining as history
        Study.othersWrite(host, "早上好");
        Study.othersWrite(host, "我也觉得难");
        // Only the second message is checked on screen; the first is the one the app may take as
        // history.
        assertTrue(host.runUntil(() -> host.screenText().contains("我也觉得难"), 3000));
    }

    @Test
    public void browseAndShareClassActivities() {
        openBoard("13800000001", R.id.fl_activity);
        assertNotNull(host.runUntil(NetActivitsActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("静物写生大赛"), 5000));
        String text = host.screenText();
        // Only this class's activities are listed, titled after the class, and another class's
        // activity is absent.
        assertTrue(text, text.contains("素描基础网课-活动") && text.contains("名师直播答疑") && !text.contains("色彩作品展"));
        // there is no further page: the two stay
        host.clickShown("查看更多");
        // Tapping more must ask the server for the next page, seen as offset=10 in its request
        // log.
        assertTrue(host.runUntil(() -> host.server().log.toString().contains("offset=10"), 5000));
        host.run(300);
        // After the empty page, the first activity is still listed.
        assertTrue(host.screenText(), host.screenText().contains("静物写生大赛"));
        host.clickShown("静物写生大赛");
        ShareWebViewActivity page = host.runUntil(ShareWebViewActivity.class, 3000);
        assertNotNull(page);
        // The share page reads its private webView by reflection and must load activity 1's
        // address.
        assertEquals("http://m.demo.example/active/1", shadowOf((WebView) ReflectionHelpers.getField(page, "webView")).getLastLoadedUrl());
        host.click(R.id.iv_right);
        // Tapping share leaves the same page on top, so no other activity was started.
        assertSame(page, host.top());
    }
}
