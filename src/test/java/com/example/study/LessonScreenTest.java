package com.example.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.VideoView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.SubjectInfo;
import com.example.netschool.page.CourseWareActivity;
import com.example.netschool.page.NetSchoolVideoActivity;
import com.example.netschool.page.RankingActivity;
import com.example.netschool.page.ResultActivity;
import com.example.netschool.page.TestActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A subject's lesson screen (NetSchoolVideoActivity), opened as the net-school's subject rows open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class LessonScreenTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Signs in and opens the subject 线条与透视 of 素描基础网课 with the extra its subject row passes. */
    private NetSchoolVideoActivity openSubject(String phone, String lesson) {
        Study.signIn(host, phone);
        ClassTypeVo row = new ClassTypeVo();
        SubjectInfo subject = new SubjectInfo();
        subject.Id = 1;
        subject.Classid = 1;
        subject.Name = "线条与透视";
        row.SubjectInfo = new ArrayList<SubjectInfo>();
        row.SubjectInfo.add(subject);
        row.type = ClassTypeVo.TYPE_CONTENT;
        row.id = 1;
        row.Id = 1;
        row.Classid = 1;
        row.ClassName = "线条与透视";
        host.start(new Intent(RuntimeEnvironment.getApplication(), NetSchoolVideoActivity.class).putExtra("ClassTypeVo", row));
        assertTrue(host.runUntil(() -> host.screenText().contains("正在学习：" + lesson), 5000));
        return (NetSchoolVideoActivity) host.top();
    }

    private JsonArray rows(String table) {
        return host.server().data.getAsJsonObject("tables").getAsJsonObject(table).getAsJsonArray("rows");
    }

    /** The step of the student 10001 in the lesson 透视基础, or -1 while none is recorded. */
    private int step() {
        for (JsonElement e : rows("classes/step")) {
            if (e.getAsJsonObject().get("Uid").getAsString().equals("10001") && e.getAsJsonObject().get("Lessonid").getAsInt() == 2) {
                return e.getAsJsonObject().get("Step").getAsInt();
            }
        }
        return -1;
    }

    /** Plays 透视基础 to its end. */
    private void watchTheLesson(NetSchoolVideoActivity screen) {
        host.clickShown("透视基础");
        assertTrue(host.screenText(), host.screenText().contains("播放中"));
        shadowOf((VideoView) screen.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
        assertTrue(host.runUntil(() -> step() == 1, 5000));
    }

    @Test
    public void watchASubjectsLessonsWithProgress() throws Exception {
        NetSchoolVideoActivity screen = openSubject("13800000001", "透视基础");
        assertTrue(host.screenText(), host.screenText().contains("小明") && host.screenText().contains("小画家"));
        host.clickShown("几何体结构");
        assertEquals("请先完成：透视基础", host.toast());
        watchTheLesson(screen);
        host.screenshot(new File("target/lesson-screen.png"));
    }

    @Test
    public void downloadAndReadCourseware() throws Exception {
        openSubject("13800000001", "透视基础");
        host.clickShown("下载课件");
        File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "rrms/courseware/1/线条与透视/courseware.pdf");
        assertTrue(host.runUntil(() -> pdf.length() > 0, 5000));
        host.clickShown("下载课件");
        assertNotNull(host.runUntil(CourseWareActivity.class, 3000));
        assertTrue(host.screenText(), host.screenText().contains("线条与透视"));
        host.screenshot(new File("target/lesson-courseware.png"));
        ExpandableListView list = (ExpandableListView) host.top().findViewById(R.id.lv_expandable);
        list.expandGroup(0);
        host.run(200);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(pdf.getAbsolutePath(), viewer.getData().getPath());
    }

    @Test
    public void theInLessonChatPanelAndPrivateNotes() throws Exception {
        openSubject("13800000001", "透视基础");
        host.click(R.id.img_net_chat);
        assertTrue(host.runUntil(() -> host.screenText().contains("老师，消失点怎么找？"), 5000));
        host.clickShown("我来说两句…");
        host.type(R.id.txt_editMsg, "透视线画歪了");
        host.click(R.id.btn_send);
        assertTrue(host.runUntil(() -> rows("classes/comment").size() == 2, 5000));
        // the app takes the first batch the IM service delivers after joining as history
        Study.othersWrite(host, "早上好");
        Study.othersWrite(host, "我也画歪了");
        assertTrue(host.runUntil(() -> host.screenText().contains("我也画歪了"), 3000));
        host.clickShown("随堂笔记");
        assertTrue(host.runUntil(() -> host.screenText().contains("消失点都在视平线上"), 5000));
        host.screenshot(new File("target/lesson-notes.png"));
        host.click(R.id.img_add_note);
        host.type(R.id.edit_add_note, "近大远小");
        host.clickShown("完成");
        assertTrue(host.runUntil(() -> rows("classes/note").size() == 2, 5000));
        // mine, though the last message came from someone else
        assertEquals("10001", rows("classes/note").get(1).getAsJsonObject().get("Uid").getAsString());
        assertTrue(host.runUntil(() -> host.screenText().contains("近大远小"), 3000));
    }

    @Test
    public void theTestAndTaskTabsOfTheLessonScreen() throws Exception {
        NetSchoolVideoActivity screen = openSubject("13800000001", "透视基础");
        host.clickShown("测试");
        assertTrue(host.runUntil(() -> host.screenText().contains("你还没有通过本节测试"), 5000));
        host.click(R.id.img_test);
        assertEquals("请先完成：透视基础", host.toast());
        host.clickShown("任务");
        host.clickShown("课后作业");
        assertEquals("请先通过本节测试", host.toast());
        host.clickShown("成绩单");
        assertNotNull(host.runUntil(ResultActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("85"), 5000));
        host.back();
        host.clickShown("课程");
        watchTheLesson(screen);
        host.clickShown("测试");
        host.click(R.id.img_test);
        assertNotNull(host.runUntil(TestActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("一点透视有几个消失点"), 5000));
    }

    @Test
    public void claimDiamondsForRankingPoints() throws Exception {
        openSubject("13800000014", "几何体结构");
        host.clickShown("排行榜");
        assertNotNull(host.runUntil(RankingActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("10美钻"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("你当前：172分") && host.screenText().contains("300分"));
        host.clickShown("10美钻");
        assertTrue(host.runUntil(() -> host.screenText().contains("已领取10美钻"), 5000));
        assertEquals(10, host.server().data.getAsJsonArray("users").get(3).getAsJsonObject().get("Money").getAsInt());
        host.screenshot(new File("target/lesson-awards.png"));
    }
}
