package com.example.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.netschool.page.NetHomeWorkActivity;
import com.example.netschool.page.RankingActivity;
import com.example.netschool.page.ResultActivity;
import com.example.netschool.page.TestActivity;
import com.example.questions.SubmitQuestionActivity;
import com.example.study.page.ClassInfoActivity;
import com.example.study.page.ClassStepActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A class: its catalogue, ranking and evaluations; a lesson step by step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ClassTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The student opens 素描基础网课 from the study tab. */
    private ClassInfoActivity openClass() {
        Study.studyTab(host, "13800000001");
        host.runUntil(() -> host.screenText().contains("素描基础网课"), 5000);
        host.clickShown("素描基础网课");
        ClassInfoActivity page = host.runUntil(ClassInfoActivity.class, 3000);
        assertTrue(host.runUntil(() -> host.screenText().contains("透视基础"), 5000));
        return page;
    }

    /** The student has got this far in the lesson 透视基础 (lesson 2). */
    private void reached(int step) {
        JsonObject row = new JsonObject();
        for (Object[] kv : new Object[][]{{"Id", 50}, {"Uid", "10001"}, {"Classid", 1}, {"Subjectid", 1}, {"Lessonid", 2}, {"Step", step}, {"Points", 0}, {"Time", 0}}) {
            row.addProperty((String) kv[0], kv[1] instanceof String ? (String) kv[1] : null);
            if (kv[1] instanceof Integer) {
                row.addProperty((String) kv[0], (Integer) kv[1]);
            }
        }
        steps().add(row);
    }

    private JsonArray steps() {
        return host.server().data.getAsJsonObject("tables").getAsJsonObject("classes/step").getAsJsonArray("rows");
    }

    private int stepOf(int lessonid) {
        for (int i = 0; i < steps().size(); i++) {
            JsonObject r = steps().get(i).getAsJsonObject();
            if (r.get("Uid").getAsString().equals("10001") && r.get("Lessonid").getAsInt() == lessonid) {
                return r.get("Step").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void openAClassItsCatalogueAndResumeStudy() throws Exception {
        openClass();
        String catalogue = host.screenText();
        assertTrue(catalogue, catalogue.contains("85分") && catalogue.contains("已完成") && catalogue.contains("学习中") && catalogue.contains("未解锁"));
        host.screenshot(new File("target/class-catalog.png"));
        // a locked lesson names the one to finish first
        host.clickShown("几何体结构");
        assertEquals("透视基础", ((TextView) host.shown(R.id.title)).getText().toString());
        host.click(host.shown(R.id.btn_cancel));
        host.click(R.id.iv_study);
        assertNotNull(host.runUntil(ClassStepActivity.class, 3000));
        assertTrue(host.screenText(), host.screenText().contains("透视基础") && host.screenText().contains("学习中"));
        assertEquals(3, host.server().data.getAsJsonObject("tables").getAsJsonObject("classes/studydays").getAsJsonArray("rows").size());
    }

    @Test
    public void seeTheClassRanking() throws Exception {
        openClass();
        host.click(R.id.head1);
        assertNotNull(host.runUntil(RankingActivity.class, 3000));
        String text = host.screenText();
        assertTrue(text, text.indexOf("小明") < text.indexOf("小画家") && text.contains("172分") && text.contains("85分"));
        host.screenshot(new File("target/class-ranking.png"));
    }

    @Test
    public void readAndWriteClassEvaluations() throws Exception {
        openClass();
        host.click(R.id.rl_comment);
        assertTrue(host.runUntil(() -> host.screenText().contains("节奏有点快"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("满意度50%") && host.screenText().contains("讲得很细，透视终于懂了"));
        host.click(R.id.comment_btn);
        ((EditText) host.shown(R.id.et)).setText("例题很清楚");
        host.click(host.shown(R.id.radio_bad));
        host.click(host.shown(R.id.submit));
        assertTrue(host.runUntil(() -> host.screenText().contains("例题很清楚"), 5000));
        host.screenshot(new File("target/class-comments.png"));
        JsonArray rows = host.server().data.getAsJsonObject("tables").getAsJsonObject("classes/evaluation").getAsJsonArray("rows");
        assertEquals(0, rows.get(2).getAsJsonObject().get("GoodLevel").getAsInt());
    }

    @Test
    public void studyALessonStepByStepWithItsVideo() throws Exception {
        openClass();
        host.click(R.id.iv_study);
        ClassStepActivity step = host.runUntil(ClassStepActivity.class, 3000);
        // the test waits for the video
        host.clickShown("随堂测试");
        assertEquals("请先看完本节视频", ((TextView) host.shown(R.id.txt_class_step_dialog_tip)).getText().toString());
        host.click(host.shown(R.id.btn_class_step_dialog_goon));
        host.clickShown("观看视频");
        // the video plays to its end
        shadowOf((VideoView) step.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
        assertTrue(host.runUntil(() -> host.screenText().contains("已学完"), 5000));
        assertEquals(1, stepOf(2));
        host.screenshot(new File("target/class-step.png"));
        host.click(R.id.btn_class_step_next);
        assertEquals("完成本节全部步骤后才能学习下一节", ((TextView) host.shown(R.id.txt_class_step_dialog_tip)).getText().toString());
    }

    @Test
    public void takeTheLessonQuiz() throws Exception {
        reached(1);
        openClass();
        host.click(R.id.iv_study);
        host.runUntil(ClassStepActivity.class, 3000);
        host.clickShown("随堂测试");
        assertNotNull(host.runUntil(TestActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("1/2"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("一点透视有几个消失点"));
        host.screenshot(new File("target/class-quiz.png"));
        host.click(R.id.layout_b);
        host.click(R.id.layout_a);
        assertTrue(host.runUntil(() -> host.screenText().contains("2/2"), 3000));
        host.click(R.id.layout_a);
        host.click(R.id.layout_c);
        assertTrue(host.runUntil(() -> stepOf(2) == 2, 5000));
        host.click(host.shown(R.id.img_submit));
        assertNotNull(host.runUntil(NetHomeWorkActivity.class, 3000));
    }

    @Test
    public void doAndSubmitTheHomework() throws Exception {
        reached(2);
        openClass();
        host.click(R.id.iv_study);
        host.runUntil(ClassStepActivity.class, 3000);
        host.clickShown("课后作业");
        NetHomeWorkActivity homework = host.runUntil(NetHomeWorkActivity.class, 3000);
        assertNotNull(homework);
        host.screenshot(new File("target/class-homework.png"));
        host.click(R.id.layout_submit);
        SubmitQuestionActivity submit = host.runUntil(SubmitQuestionActivity.class, 3000);
        assertNotNull(submit);
        assertEquals(2, submit.getIntent().getIntExtra("lessonid", 0));
        assertEquals(1, submit.getIntent().getIntExtra("subjectid", 0));
    }

    @Test
    public void seeTheLessonScoresOfASubject() throws Exception {
        openClass();
        host.clickShown("直线与曲线");
        host.runUntil(ClassStepActivity.class, 3000);
        host.clickShown("我的成绩");
        assertNotNull(host.runUntil(ResultActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("85"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("2026-01-05"));
        host.screenshot(new File("target/class-scores.png"));
    }
}
