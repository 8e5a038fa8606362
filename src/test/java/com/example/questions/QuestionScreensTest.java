package com.example.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.question.BaseQuestionVo;
import com.example.my.page.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Signs out in the settings, as the user does; the login screen follows. */
    private void signOut() {
        host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        host.click(R.id.btn_exit);
        assertNotNull(host.runUntil(LoginActivity.class, 3000));
    }

    /** Taps a tab of the question tabs and checks that its page, with its list, is the one shown. */
    private void tab(int tab, int page, int list) {
        host.click(tab);
        assertEquals(page, ((ViewPager) host.top().findViewById(R.id.question_viewpager)).getCurrentItem());
        assertNotNull(host.top().findViewById(list));
    }

    /** Starts the screen as its callers do and checks that it is the one shown. */
    private Activity show(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Bundle) {
                bundle.putBundle((String) extras[i], (Bundle) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity shown = host.start(intent.putExtras(bundle));
        host.run(1500);
        assertSame(cls.getSimpleName(), shown, host.top());
        assertFalse(cls.getSimpleName(), shown.isFinishing());
        return shown;
    }

    /** Shows the screen, then goes back from it as the user does. */
    private void open(Class<? extends Activity> cls, Object... extras) {
        show(cls, extras);
        host.back();
    }

    @Test
    public void eachRoleOpensItsQuestionTabsAndEveryQuestionScreen() {
        host.signIn("13800000001", "123456");
        tab(R.id.txt_tab1, 0, R.id.listview_allQuestion);
        tab(R.id.layout_tab2, 1, R.id.listview_aboutme);
        tab(R.id.txt_tab3, 2, R.id.listview_essence);

        open(MyQuestionActivity.class, "uid", "10001", "nickname", "学生");
        open(QuestionCollectActivity.class, "uid", "10001", "nickname", "学生");
        open(SubmitQuestionActivity.class);
        open(SubmitQuestionActivity.class, "type", 1, "lessonid", 1, "classid", 1, "subjectid", 1,
                "classTitle", "素描班", "lessonTitle", "静物");
        open(SubmitQuestionActivity.class, "type", 2, "contestid", 1);
        open(ReportActivity.class);

        // A feed row hands its question over as the adapter does; the grader's dialog opens on it.
        DataManager.getInstance().parseQuestion(1, "{\"questions\":[{\"Id\":1,\"Type\":1,\"Uid\":\"10001\","
                + "\"Content\":\"石膏像\",\"Picture\":\"a.png\",\"Time\":1500000000}],"
                + "\"grades\":[{\"Id\":1,\"Questionid\":1,\"Points\":90,\"Uid\":\"10002\"}],"
                + "\"users\":[{\"Uid\":\"10001\",\"Nickname\":\"学生\",\"Avatar\":\"\",\"Role\":2},"
                + "{\"Uid\":\"10002\",\"Nickname\":\"老师\",\"Avatar\":\"\",\"Role\":1}]}");
        BaseQuestionVo question = DataManager.getInstance().getQuestList().get(0);
        Global.simpleQuestionList.add(question);
        Activity detail = show(SimpleQuestionActivity.class);
        ScoreTeacherDialog grades = new ScoreTeacherDialog(detail, detail);
        grades.create();
        grades.initData(question);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new QuestionDeleteActionView(detail);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.back();

        // The teacher signs in after the student, and gets the teachers' tabs.
        signOut();
        host.type(R.id.txt_username, "13800000002");
        host.type(R.id.txt_inputPw, "123456");
        host.click(R.id.btn_login);
        assertNotNull(host.runUntil(MainActivity.class, 10000));
        host.run(1000);
        tab(R.id.layout_tab2, 1, R.id.listview_NoActionQuestion);
        tab(R.id.txt_tab3, 2, R.id.listview_part);
        Bundle data = new Bundle();
        data.putInt("questtype", 1);
        data.putInt("questid", 1);
        open(QuestionPointActivity.class, "data", data);
    }
}
