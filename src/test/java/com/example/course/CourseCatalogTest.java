package com.example.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.me.page.CoursesActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The course catalogue: tabs, filter, search, history and an organisation's studio list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseCatalogTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Signs in and opens 美课 from the Me tab; the first organisation's courses show. */
    private CoursesActivity openCourses(String phone) {
        host.signIn(phone, "123456");
        host.click(R.id.rl_me);
        host.click(R.id.rl_data);
        CoursesActivity courses = host.runUntil(CoursesActivity.class, 5000);
        assertTrue(host.screenText(), host.runUntil(() -> host.screenText().contains("素描入门"), 10000));
        return courses;
    }

    /** The shown text view of the top screen with that text. */
    private TextView text(String text) {
        return find(host.top().getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void browseCatalogueByOrganisationTab() throws Exception {
        openCourses("13800000002");
        host.screenshot(new File("target/course-catalogue.png"));
        // the shown tab's dot is cleared, the other organisation's is new
        assertNull(text("示例画室").getCompoundDrawables()[2]);
        assertNotNull(text("名师工作室").getCompoundDrawables()[2]);
        // a course not opened yet is new; once opened it is not (course 1 and organisation 1 share an id)
        assertEquals(View.VISIBLE, rowDot("素描入门").getVisibility());
        host.clickText("素描入门");
        host.runUntil(com.example.course.page.VideoPlayActivity.class, 5000);
        host.back();
        assertEquals(View.GONE, rowDot("素描入门").getVisibility());
        host.clickText("名师工作室");
        assertTrue(host.runUntil(() -> host.screenText().contains("名师色彩示范"), 5000));
        assertNull(text("名师工作室").getCompoundDrawables()[2]);
    }

    /** The new-course dot of the list row that shows that title. */
    private View rowDot(String title) {
        View v = text(title);
        while (v.findViewById(R.id.dot) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.dot);
    }

    @Test
    public void filterTheTabsCourses() {
        openCourses("13800000001");
        host.click(R.id.tv_classify);
        host.runUntil(com.example.course.page.CourseClassifyActivity.class, 3000);
        host.clickText("视频");
        assertTrue(host.runUntil(() -> !host.screenText().contains("色彩原理"), 5000));
        assertTrue(host.screenText().contains("色彩高级课"));
        assertEquals("视频", ((TextView) host.top().findViewById(R.id.tv_classify)).getText().toString());
        // back to every course, as the next visit of the tab expects
        host.click(R.id.tv_classify);
        host.runUntil(com.example.course.page.CourseClassifyActivity.class, 3000);
        host.clickText("全部");
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩原理"), 5000));
    }

    @Test
    public void searchCoursesByTitle() {
        openCourses("13800000001");
        host.click(R.id.rl_search);
        host.runUntil(com.example.course.page.ChannelSeekActivity.class, 3000);
        // typed one character after the other, each answered after the next is typed (in either order)
        host.type(R.id.edittext, "素");
        host.type(R.id.edittext, "素描静");
        assertTrue(host.runUntil(() -> host.screenText().contains("素描静物图集"), 5000));
        host.run(500);
        assertEquals(host.screenText(), 1, host.screenText().split("素描静物图集", -1).length - 1);
    }

    @Test
    public void seeAndClearMyCourseHistory() {
        openCourses("13800000001");
        host.clickText("色彩原理");
        host.runUntil(com.example.course.page.CourseArticleActivity.class, 5000);
        host.back();
        host.click(R.id.iv_log);
        host.runUntil(com.example.course.page.ChannelLogActivity.class, 3000);
        assertTrue(host.screenText(), host.screenText().contains("色彩原理"));
        host.click(R.id.iv_right);
        assertFalse(host.screenText().contains("色彩原理"));
    }

    @Test
    public void browseAnOrganisationsStudioWithItsTags() {
        host.signIn("13800000001", "123456");
        host.start(new android.content.Intent(host.top(), com.example.course.page.CourseStudioActivity.class)
                .putExtra(com.example.course.page.CourseStudioActivity.ORGID, 1));
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩原理"), 5000));
        host.click(R.id.tv_classify);
        host.runDrawn(1000);
        host.clickText("速写");
        assertTrue(host.runUntil(() -> !host.screenText().contains("色彩原理"), 5000));
        assertTrue(host.screenText().contains("速写进阶"));
    }
}
