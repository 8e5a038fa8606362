package com.example.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.Live.LiveActivity;
import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.model.Live.CurLiveInfo;
import com.example.model.Live.LiveItemVo;
import com.example.model.Live.MySelfInfo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.NotticeVo;
import com.example.model.netschoolVo.PersonInfoVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.model.study.LessonVo;
import com.example.netschool.page.*;
import com.example.study.page.ClassInfoActivity;
import com.example.study.page.ClassStepActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void everyScreenOpensWithTheExtrasItsCallersPass() {
        MainActivity main = host.signIn("13800000001", "123456");
        host.click(R.id.rl_study);
        host.click(R.id.rb_live);
        assertSame(main, host.top());
        assertTrue(main.findViewById(R.id.fl_live).isShown());

        Context c = RuntimeEnvironment.getApplication();
        LessonVo lesson = new LessonVo();
        lesson.Id = 3;
        lesson.Classid = 1;
        lesson.Subjectid = 2;
        lesson.Title = "第一课";
        lesson.Video = "http://video.demo.example/lesson/1.mp4";
        lesson.Homework = "http://app.demo.example/homework/3";
        lesson.Step = -1;
        ClassTypeVo subject = new ClassTypeVo();
        subject.type = ClassTypeVo.TYPE_CONTENT;
        subject.id = 2;
        subject.Id = 1;
        subject.Name = "素描班";
        subject.ClassName = "素描基础";
        NotticeVo notice = new NotticeVo();
        notice.setId(5);
        notice.setClassId(1);
        notice.setTitle("开课通知");
        notice.setContent("周一开课");
        LiveItemVo live = new LiveItemVo();
        live.id = 7;
        live.name = "色彩直播";
        live.mainTitle = "色彩直播课";
        live.image = "";
        TopRecordVo top = new TopRecordVo();
        top.total = 90;
        top.userinfo = new PersonInfoVo();
        top.userinfo.Uid = "10001";
        top.userinfo.Nickname = "学生";
        top.userinfo.Avatar = "";
        ArrayList<TopRecordVo> topList = new ArrayList<TopRecordVo>();
        topList.add(top);
        // as LiveInfoActivity.openLivePage fills the room before it starts LiveActivity
        CurLiveInfo.isPCLive = true;
        CurLiveInfo.setLiveVideoUrl("rtmp://live.demo.example/live/7");
        CurLiveInfo.setAddress("http://live.demo.example/live/7.m3u8");
        CurLiveInfo.setHostID("10002");
        CurLiveInfo.setHostAvator("");
        CurLiveInfo.setHostName("老师");
        CurLiveInfo.setRoomNum(1007);
        MySelfInfo.getInstance().setIdStatus(0);

        Intent[] screens = {
                new Intent(c, ClassInfoActivity.class).putExtra("type", 0).putExtra("classid", 1).putExtra("className", "素描班"),
                new Intent(c, ClassStepActivity.class).putExtra("object", lesson).putExtra("className", "素描班"),
                new Intent(c, TestActivity.class).putExtra("object", lesson),
                new Intent(c, NetHomeWorkActivity.class).putExtra("html", lesson.Homework).putExtra("title", "")
                        .putExtra("content", "").putExtra("picurl", "").putExtra("imagePath", true)
                        .putExtra("lessonid", 3).putExtra("classid", 1).putExtra("subjectid", 2),
                new Intent(c, ResultActivity.class).putExtra("object", lesson),
                new Intent(c, RankingActivity.class).putExtra("TopRecordVo", topList),
                new Intent(c, HeadmasterActivity.class).putExtra("classid", 1),
                new Intent(c, NotticeActivity.class).putExtra("classId", 1).putExtra("editor", false),
                new Intent(c, NotticeActivity.class).putExtra("editor", true).putExtra("object", notice),
                new Intent(c, ChatActivity.class).putExtra("classid", 1),
                new Intent(c, NetActivitsActivity.class).putExtra("classid", 1).putExtra("className", "素描班"),
                new Intent(c, LiveInfoActivity.class).putExtra("object", live),
                new Intent(c, LiveActivity.class).putExtra("id_status", 0),
                new Intent(c, NetSchoolVideoActivity.class).putExtra("ClassTypeVo", subject),
                new Intent(c, CourseWareActivity.class).putExtra("ClassTypeVo", subject),
                new Intent(c, LiveListActivity.class),
        };
        for (Intent intent : screens) {
            Activity shown = host.start(intent);
            host.run(500);
            String name = intent.getComponent().getShortClassName();
            assertSame(name, shown, host.top());
            assertFalse(name, shown.isFinishing());
        }
    }
}
