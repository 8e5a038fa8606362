package com.example.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.netschool.page.ChatActivity;
import com.example.netschool.page.HeadmasterActivity;
import com.example.netschool.page.NetActivitsActivity;
import com.example.netschool.page.NotticeActivity;
import com.example.page.ShareWebViewActivity;
import com.example.study.page.ClassInfoActivity;
import com.google.gson.JsonArray;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A class's notices, messages to its teachers, chat board and activities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ClassBoardTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Opens 素描基础网课 from the study tab and taps one of its boards. */
    private void openBoard(String phone, int board) {
        Study.studyTab(host, phone);
        host.runUntil(() -> host.screenText().contains("素描基础网课"), 5000);
        host.clickShown("素描基础网课");
        host.runUntil(ClassInfoActivity.class, 3000);
        host.click(board);
    }

    private JsonArray rows(String table) {
        return host.server().data.getAsJsonObject("tables").getAsJsonObject(table).getAsJsonArray("rows");
    }

    @Test
    public void readClassNoticesAndAsTeacherAddEditAndRevokeOne() throws Exception {
        openBoard("13800000002", R.id.fl_headmaster);
        assertNotNull(host.runUntil(HeadmasterActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("开课通知"), 5000));
        assertFalse(host.screenText().contains("色彩班结课"));
        host.clickShown("+ 发布公告");
        assertNotNull(host.runUntil(NotticeActivity.class, 3000));
        host.type(R.id.et_title, "停课通知");
        host.type(R.id.et_content, "周五停课一次");
        host.click(R.id.tv_right);
        assertTrue(host.runUntil(() -> host.top() instanceof HeadmasterActivity && host.screenText().contains("周五停课一次"), 5000));
        assertEquals("停课通知", rows("classes/teacher/notice").get(2).getAsJsonObject().get("Title").getAsString());
        host.screenshot(new File("target/board-notices.png"));
        // the newest notice is the first row
        host.clickShown("编辑");
        host.runUntil(NotticeActivity.class, 3000);
        host.type(R.id.et_content, "周五、周六停课");
        host.click(R.id.tv_right);
        assertTrue(host.runUntil(() -> host.top() instanceof HeadmasterActivity && host.screenText().contains("周五、周六停课"), 5000));
        assertEquals("周五、周六停课", rows("classes/teacher/notice").get(2).getAsJsonObject().get("Content").getAsString());
        host.clickShown("撤回");
        assertTrue(host.runUntil(() -> !host.screenText().contains("停课通知"), 5000));
        assertEquals(2, rows("classes/teacher/notice").size());
    }

    @Test
    public void aStudentReadsNoticesButCannotChangeThem() {
        openBoard("13800000001", R.id.fl_headmaster);
        assertTrue(host.runUntil(() -> host.screenText().contains("开课通知"), 5000));
        assertFalse(host.screenText(), host.screenText().contains("发布公告") || host.screenText().contains("撤回"));
    }

    @Test
    public void exchangePrivateMessagesWithTheClassTeachers() throws Exception {
        openBoard("13800000001", R.id.fl_headmaster);
        host.runUntil(HeadmasterActivity.class, 3000);
        host.clickShown("留言");
        assertTrue(host.runUntil(() -> host.screenText().contains("本周日之前"), 5000));
        // a student sees only the threads of their own
        assertFalse(host.screenText().contains("我想请假一周"));
        host.clickShown("给班主任留言…");
        host.type(R.id.txt_editMsg, "收到，谢谢老师");
        host.click(R.id.btn_send);
        assertTrue(host.runUntil(() -> rows("classes/teacher/comment").size() == 3, 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("收到，谢谢老师"), 3000));
        host.screenshot(new File("target/board-messages.png"));
    }

    @Test
    public void aTeacherSeesEveryThreadAndReplies() {
        openBoard("13800000002", R.id.fl_headmaster);
        host.runUntil(HeadmasterActivity.class, 3000);
        host.clickShown("留言");
        assertTrue(host.runUntil(() -> host.screenText().contains("我想请假一周"), 5000));
        host.clickShown("班主任好，我想请假一周");
        host.type(R.id.txt_editMsg, "好的，注意补课");
        host.click(R.id.btn_send);
        assertTrue(host.runUntil(() -> rows("classes/teacher/reply").size() == 2, 5000));
        assertEquals(2, rows("classes/teacher/reply").get(1).getAsJsonObject().get("Commentid").getAsInt());
        assertTrue(host.runUntil(() -> host.screenText().contains("好的，注意补课"), 3000));
    }

    @Test
    public void theClassChatBoardWithMessagesFromOthersArriving() throws Exception {
        openBoard("13800000001", R.id.fl_say);
        assertNotNull(host.runUntil(ChatActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("先定视平线，再延长边线"), 5000));
        host.clickShown("我来说两句…");
        host.type(R.id.txt_editMsg, "今天的作业好难");
        host.click(R.id.btn_send);
        assertTrue(host.runUntil(() -> rows("classes/comment").size() == 2, 5000));
        assertTrue(host.runUntil(() -> host.screenText().contains("今天的作业好难"), 3000));
        // the app takes the first batch the IM service delivers after joining as history
        Study.othersWrite(host, "早上好");
        Study.othersWrite(host, "我也觉得难");
        assertTrue(host.runUntil(() -> host.screenText().contains("我也觉得难"), 3000));
        host.screenshot(new File("target/board-chat.png"));
    }

    @Test
    public void browseAndShareClassActivities() throws Exception {
        openBoard("13800000001", R.id.fl_activity);
        assertNotNull(host.runUntil(NetActivitsActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("静物写生大赛"), 5000));
        String text = host.screenText();
        assertTrue(text, text.contains("素描基础网课-活动") && text.contains("名师直播答疑") && !text.contains("色彩作品展"));
        host.screenshot(new File("target/board-activities.png"));
        host.clickShown("静物写生大赛");
        ShareWebViewActivity page = host.runUntil(ShareWebViewActivity.class, 3000);
        assertNotNull(page);
        assertEquals("http://m.demo.example/active/1", org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) org.robolectric.util.ReflectionHelpers.getField(page, "webView")).getLastLoadedUrl());
        host.click(R.id.iv_right);
        assertTrue(page.getWindow().getDecorView().findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
    }
}
