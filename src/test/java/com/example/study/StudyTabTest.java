package com.example.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.Live.LiveActivity;
import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.model.DataManager;
import com.example.netschool.page.LiveInfoActivity;
import com.example.netschool.page.LiveListActivity;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

/** The study tab: my classes, my live courses, the way to the shop; live courses and rooms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StudyTabTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void seeMyStudyOverviewAndMyClasses() throws Exception {
        Study.studyTab(host, "13800000001");
        assertTrue(host.runUntil(() -> host.screenText().contains("已学习1/5课"), 5000));
        String learning = host.screenText();
        assertTrue(learning, learning.contains("素描基础网课") && learning.contains("20%") && !learning.contains("色彩静物网课"));
        host.screenshot(new File("target/study-classes.png"));
        host.click(R.id.rl_complete);
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩静物网课"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("已学习1/1课") && host.screenText().contains("100%"));
    }

    @Test
    public void browseMyLiveCoursesFromTheStudyTab() {
        Study.studyTab(host, "13800000001");
        host.clickShown("直播课程");
        assertTrue(host.runUntil(() -> host.screenText().contains("速写回放"), 5000));
        String text = host.screenText();
        // highest Sortid first; each with its teacher and its state (or start time)
        assertTrue(text, text.indexOf("速写回放") < text.indexOf("色彩静物直播课") && text.indexOf("色彩静物直播课") < text.indexOf("头像写生直播"));
        assertTrue(text, text.contains("直播中") && text.contains("已结束") && text.contains("2026-12-20 19:30") && text.contains("李老师"));
    }

    @Test
    public void goFromTheStudyTabToTheCourseShop() {
        MainActivity main = Study.studyTab(host, "13800000001");
        host.runUntil(() -> host.screenText().contains("去商城加课"), 5000);
        host.click(R.id.add_courses);
        host.run(500);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.fl_class).isShown());
    }

    @Test
    public void viewALiveCourseAndEnterItsLiveSession() throws Exception {
        Study.studyTab(host, "13800000001");
        host.clickShown("直播课程");
        host.runUntil(() -> host.screenText().contains("头像写生直播"), 5000);
        host.clickShown("头像写生直播");
        LiveInfoActivity info = host.runUntil(LiveInfoActivity.class, 3000);
        assertNotNull(info);
        assertTrue(host.runUntil(() -> host.screenText().contains("头像写生（下）"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("未开启") && host.screenText().contains("王老师"));
        host.screenshot(new File("target/study-liveinfo.png"));
        host.clickShown("头像写生（下）");
        assertEquals("未开播", host.toast());
        host.clickShown("头像写生（上）");
        assertNotNull(host.runUntil(LiveActivity.class, 3000));
        String room = host.screenText();
        assertTrue(room, room.contains("房间号：1101") && room.contains("王老师") && room.contains("rtmp://live.demo.example/live/101"));
        host.screenshot(new File("target/study-liveroom.png"));
    }

    @Test
    public void buyALiveCourseWithDiamondsThenEnterIt() throws Exception {
        Study.studyTab(host, "13800000001");
        host.clickShown("直播课程");
        host.runUntil(() -> host.screenText().contains("色彩静物直播课"), 5000);
        host.clickShown("色彩静物直播课");
        host.runUntil(() -> host.top() instanceof LiveInfoActivity && host.screenText().contains("冷暖关系"), 5000);
        host.clickShown("冷暖关系");
        // not bought: the prompt, then the course's details with its price
        host.click(host.shown(R.id.ok));
        assertEquals("50美钻", ((android.widget.TextView) host.shown(R.id.tv_price)).getText().toString());
        host.screenshot(new File("target/study-livebuy.png"));
        host.click(host.shown(R.id.tv_buy));
        host.clickShown("确认");
        assertTrue(host.runUntil(() -> "购买成功".equals(host.toast()), 5000));
        JsonObject me = host.server().data.getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(70, me.get("Money").getAsInt());
        assertEquals(70, DataManager.getInstance().userInfoVo.Money);
        assertEquals(View.GONE, host.shown(R.id.tv_price).getRootView().findViewById(R.id.tv_buy).getVisibility());
        host.click(host.shown(R.id.iv_x));
        host.click(host.shown(R.id.cancel));
        host.clickShown("冷暖关系");
        assertNotNull(host.runUntil(LiveActivity.class, 3000));
    }

    @Test
    public void tooFewDiamondsForALiveCourseLeadToTheRecharge() {
        Study.studyTab(host, "13800000014");
        host.clickShown("直播课程");
        host.runUntil(() -> host.screenText().contains("色彩静物直播课"), 5000);
        host.clickShown("色彩静物直播课");
        host.runUntil(() -> host.top() instanceof LiveInfoActivity && host.screenText().contains("冷暖关系"), 5000);
        host.clickShown("冷暖关系");
        host.click(host.shown(R.id.ok));
        host.click(host.shown(R.id.tv_buy));
        host.clickShown("确认");
        assertNotNull(host.runUntil(MallRechargeActivity.class, 5000));
        assertEquals(0, host.server().data.getAsJsonArray("users").get(3).getAsJsonObject().get("Money").getAsInt());
    }

    @Test
    public void afterLoginMyClassesTeachersAndLiveCoursesAreLoaded() {
        Study.signIn(host, "13800000001");
        assertTrue(host.runUntil(() -> DataManager.getInstance().getClassTypeList().size() == 2, 5000));
        assertEquals("素描基础网课", DataManager.getInstance().getClassTypeList().get(0).Name);
        assertEquals(2, DataManager.getInstance().getClassTypeList().get(0).SubjectInfo.size());
        assertEquals("10002", DataManager.getInstance().teacherMap.get(1).get(0).getUid());
        assertTrue(DataManager.getInstance().buyLiveList.isEmpty());
    }

    @Test
    public void browseTheLiveRoomList() throws Exception {
        Study.signIn(host, "13800000001");
        host.start(new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class));
        assertTrue(host.runUntil(() -> host.screenText().contains("王老师的画室"), 5000));
        assertTrue(host.screenText(), host.screenText().contains("头像写生直播中") && host.screenText().contains("速写回放"));
        host.screenshot(new File("target/study-rooms.png"));
    }
}
