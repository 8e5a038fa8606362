package com.example.course;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.course.page.*;
import com.example.me.page.CoursesActivity;
import com.example.model.DataManager;
import com.example.model.course.ContestInfo;
import com.example.model.course.task.*;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    private static Intent to(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private Activity open(Intent intent) {
        Activity shown = host.start(intent);
        host.run(800);
        assertTrue(intent.getComponent().getClassName() + " is not shown",
                host.top() == shown && !shown.isFinishing());
        return shown;
    }

    @Test
    public void everyCourseScreenOpensWithItsCallersExtras() throws Exception {
        host.signIn("13800000001", "123456");

        // 美课 twice in a row (back in between): FineFragment shows its org tabs with ChannelFragment
        // pages. The org list is the one the app keeps once orgs/list has answered.
        DataManager.getInstance().orgVo.orgList.clear();
        for (int i = 1; i <= 2; i++) {
            OrgInfo org = new OrgInfo();
            org.setId(i);
            org.setName("机构" + i);
            org.setClassText(RuntimeEnvironment.getApplication().getString(R.string.all));
            DataManager.getInstance().orgVo.orgList.add(org);
        }
        for (int n = 0; n < 2; n++) {
            FragmentActivity courses = (FragmentActivity) open(to(CoursesActivity.class));
            FineFragment fine = (FineFragment) courses.getSupportFragmentManager().getFragments().get(0);
            assertTrue(fine.isVisible());
            // the first tab's ChannelFragment stands in this screen's pager, not in an earlier one
            ViewPager pager = (ViewPager) fine.getView().findViewById(R.id.pager);
            assertTrue(FragmentFactory.createChannelFragment(0).getView().getParent() == pager);
            courses.finish();
            host.run(300);
        }

        CourseItemVo course = new CourseItemVo();
        course.setId(7);
        course.setTitle("素描基础");
        course.setDescription("从线条开始");
        course.setCover("http://img.demo.example/images/advert1.png");
        course.setScanUrl("http://m.demo.example/course/7");
        course.setIsFree(1);
        course.setVipLevel(1);
        course.setDiamond(10);
        ArticleInfoVo article = new ArticleInfoVo();
        article.setId(3);
        article.setMaintitle("透视");
        article.setUrl("http://m.demo.example/article/3");
        ArrayList<ArticleInfoVo> articles = new ArrayList<>();
        articles.add(article);
        VideoSubVo episode = new VideoSubVo();
        episode.Title = "第一讲";
        episode.Url = "http://video.demo.example/v/1.mp4";
        episode.Runs = "10:00";
        VideoDetailsVo video = new VideoDetailsVo();
        video.Id = 7;
        video.Channelid = 7;
        video.Details = "视频简介";
        video.VideoList.add(episode);
        ImageVo set = new ImageVo();
        set.Id = 5;
        set.Title = "静物";
        set.Image = "http://img.demo.example/images/advert1.png";
        ArrayList<ImageVo> sets = new ArrayList<>();
        sets.add(set);
        ImgInfoVo image = new ImgInfoVo();
        image.Id = 9;
        image.Listid = 5;
        image.Image = set.Image;
        ArrayList<ImgInfoVo> images = new ArrayList<>();
        images.add(image);
        ArrayList<String> album = new ArrayList<>();
        album.add(image.Image);
        CollegesVo college = new CollegesVo();
        college.SchoolId = 4;
        college.SchoolInfo = new CollegeInfo();
        college.SchoolInfo.Id = 4;
        college.SchoolInfo.Name = "美术学院";
        college.SchoolInfo.SchoolUrl = "http://m.demo.example/school/4";
        college.SchoolInfo.EnrolUrl = "";
        ContestInfo contest = new ContestInfo();
        contest.setId(2);
        contest.setName("速写大赛");
        contest.setTeacher("王老师");
        contest.setDescript("规则");

        Intent[] screens = {
                to(CourseClassifyActivity.class), to(ChannelSeekActivity.class), to(ChannelLogActivity.class),
                to(VideoPlayActivity.class).putExtra("list", video).putExtra("courseObj", course),
                to(CourseArticleActivity.class).putParcelableArrayListExtra("list", articles).putExtra("courseObj", course),
                to(ArticleInfoActivity.class).putExtra("ArticleInfoVo", article).putExtra("courseObj", course),
                to(CourseImageCatalogActivity.class).putParcelableArrayListExtra("list", sets).putExtra("courseObj", course),
                to(CourseImageActivity.class).putExtra("imageVo", set).putExtra("courseObj", course),
                to(CourseImageBigActivity.class).putStringArrayListExtra("photo_album", album).putExtra("position", 0)
                        .putExtra("imgList", images).putExtra("imgTitle", "静物").putExtra("type", 0).putExtra("courseObj", course),
                to(CourseWebViewActivity.class).putExtra("courseObj", course),
                to(VIPActivity.class), to(CollegesActivity.class),
                to(CollegeDetailsActivity.class).putExtra("college", college),
                to(CollegeFunctionActivity.class).putExtra("college", college).putExtra("type", 1),
                to(ContestActivity.class), to(ContestListActivity.class).putExtra(ContestActivity.CONTEST, contest),
                to(CourseStudioActivity.class).putExtra(CourseStudioActivity.ORGID, 1),
                to(TeacherActivity.class), to(ExplainActivity.class), to(TaskActivity.class),
        };
        for (Intent screen : screens) {
            open(screen);
        }
    }
}
