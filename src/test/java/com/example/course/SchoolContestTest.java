/*
 * Walks the school, contest, lecture and explanation screens, either from Me-tab shortcuts or
 * started by intent. The tests check that each list loads from the server and that its entries
 * open ShareWebViewActivity. fromMe signs in as the student and taps one shortcut, and openSchool
 * builds on it to land on one school's detail page. Subscriptions are counted as rows of the
 * collects table.
 */
package com.example.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.course.page.*;
import com.example.page.ShareWebViewActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Art schools, contests and the lecture and explanation adverts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class SchoolContestTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Signs in as the student and taps a shortcut of the Me tab. */
    private void fromMe(int shortcut) {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        host.click(shortcut);
    }

    private void openSchool() {
        fromMe(R.id.rl_school);
        host.runUntil(CollegesActivity.class, 5000);
        // The school list fills from the server, so the name is polled before it is tapped.
        assertTrue(host.runUntil(() -> host.screenText().contains("中央示例美院"), 5000));
        host.clickText("中央示例美院");
        assertNotNull(host.runUntil(CollegeDetailsActivity.class, 5000));
    }

    /** The view with that id in the list row that shows the text. */
    private View inRow(String text, int id) {
        // Starts at the text view and climbs its parents until the subtree holds the id, which
        // finds the row holding both. If the text or id is absent, this fails with an exception
        // instead of returning null.
        View v = AppHost.findText(host.top().getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    private int subscriptions() {
        // Each subscription is stored as a collects row, so the row count is the number of
        // subscriptions.
        return host.rows("collects").size();
    }

    @Test
    public void browseSchoolsByCategoryAndSubscribe() throws Exception {
        fromMe(R.id.rl_school);
        host.runUntil(CollegesActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("江南示例美院"), 5000));
        TextView subscribe = (TextView) inRow("中央示例美院", R.id.txt_subscribe);
        host.click(subscribe);
        assertTrue(host.runUntil(() -> "订阅成功".equals(host.toast()), 5000));
        // The same view switches its label to 取消, so the test keeps the reference instead of
        // finding it again, and the next tap cancels.
        assertEquals("取消", subscribe.getText().toString());
        assertEquals(1, subscriptions());
        host.screenshot(new File("target/course-schools.png"));
        host.click(subscribe);
        assertTrue(host.runUntil(() -> "已取消订阅".equals(host.toast()), 5000));
        // Cancelling removes the row, leaving none.
        assertEquals(0, subscriptions());
        // Choosing the category tab reloads the list with that category's schools.
        host.clickText("综合大学");
        assertTrue(host.runUntil(() -> host.screenText().contains("示例大学美术系"), 5000));
    }

    @Test
    public void viewASchoolsPage() {
        openSchool();
        assertTrue(host.runUntil(() -> host.screenText().contains("2026年招生动态"), 5000));
        assertTrue(host.screenText().contains("人气：300"));
        host.click(R.id.txt_offical_web);
        // The official-site link opens in ShareWebViewActivity, as do the guide, lecture and
        // explanation entries below.
        assertNotNull(host.runUntil(ShareWebViewActivity.class, 5000));
    }

    @Test
    public void readASchoolsAdmissionGuide() {
        openSchool();
        host.click(R.id.layout_general);
        // layout_general opens the function screen that lists the school's admission documents.
        host.runUntil(CollegeFunctionActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("2026年招生简章"), 5000));
        assertTrue(host.screenText().contains("招生简章"));
        host.clickText("2026年招生简章");
        assertNotNull(host.runUntil(ShareWebViewActivity.class, 5000));
    }

    @Test
    public void browseContestsAndOpenOne() throws Exception {
        fromMe(R.id.rl_contest);
        host.runUntil(ContestActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("教师示范赛"), 5000));
        // The list shows each contest's status, and at least one is in progress.
        assertTrue(host.screenText().contains("进行中"));
        host.clickText("春季速写大赛");
        host.runUntil(ContestListActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("优秀作品展"), 5000));
        // The contest's page lists its works and names the teacher who judges them.
        assertTrue(host.screenText().contains("评卷老师：王老师"));
        host.screenshot(new File("target/course-contest.png"));
    }

    @Test
    public void browseFamousTeacherLectures() {
        host.signIn("13800000001", "123456");
        host.start(new Intent(host.top(), TeacherActivity.class));
        // The lecture screen is started by intent and fills from the server.
        assertTrue(host.runUntil(() -> host.screenText().contains("李老师讲色彩"), 5000));
        host.clickText("王老师讲素描");
        assertNotNull(host.runUntil(ShareWebViewActivity.class, 5000));
    }

    @Test
    public void browseCourseExplanations() {
        host.signIn("13800000001", "123456");
        host.start(new Intent(host.top(), ExplainActivity.class));
        // The explanation screen shows the same seeded teacher entry as the lecture screen, and an
        // advert entry opens the web page.
        assertTrue(host.runUntil(() -> host.screenText().contains("李老师讲色彩"), 5000));
        host.clickText("春季素描班开课");
        assertNotNull(host.runUntil(ShareWebViewActivity.class, 5000));
    }
}
