/*
 * Drives a study screen with two panels picked by a radio group: a video panel listing the user's
 * classes under a studying tab (type 0) and a completed tab (type 1), and a live panel listing
 * live sessions. Each tab's classes are cached in studyMap and fetched through ConnectionManager
 * only when the cache is empty or Global.ClassBuy forces a reload. Responses arrive in
 * videoCallback0, videoCallback1 or liveCallback, whose names match the callback strings passed
 * with each request. Returning from a class page with result 1 sets refreshTab, so the next video
 * response takes a separate path. The live list is cached in liveList and reloaded by
 * pull-to-refresh.
 */
package com.example.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.curriculum.adapter.LiveAdapter;
import com.example.model.DataManager;
import com.example.model.Live.LiveItemVo;
import com.example.model.study.StudyClassVo;
import com.example.model.study.StudyInfoVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.page.LiveInfoActivity;
import com.example.services.https.ConnectionManager;
import com.example.study.adapter.VideoAdapter;
import com.example.study.page.ClassInfoActivity;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    @ViewInject(R.id.iv_head)
    private RoundHead iv_head;

    @ViewInject(R.id.tv_day)
    private CustomFont tv_day;
    @ViewInject(R.id.tv_num)
    private CustomFont tv_num;
    @ViewInject(R.id.tv_study)
    private CustomFont tv_study;
    @ViewInject(R.id.tv_complete)
    private CustomFont tv_complete;
    @ViewInject(R.id.rl_study)
    private RelativeLayout rl_study;
    @ViewInject(R.id.rl_complete)
    private RelativeLayout rl_complete;
    @ViewInject(R.id.line_study)
    private View line_study;
    @ViewInject(R.id.line_complete)
    private View line_complete;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.study_hint)
    private LinearLayout study_hint;

    @ViewInject(R.id.rb_live)
    private RadioButton rb_live;
    @ViewInject(R.id.rb_video)
    private RadioButton rb_video;
    @ViewInject(R.id.radio)
    private RadioGroup radio;
    @ViewInject(R.id.fl_video)
    private FrameLayout fl_video;
    @ViewInject(R.id.fl_live)
    private FrameLayout fl_live;

    @ViewInject(R.id.btn_select)
    private Button btn_select;
    @ViewInject(R.id.xlistview)
    private XListView xListView;

    @ViewInject(R.id.line_gray_study)
    private View line_gray_study;
    @ViewInject(R.id.line_gray_complete)
    private View line_gray_complete;

    @ViewInject(R.id.ll_live_hint)
    private LinearLayout ll_live_hint;

    @ViewInject(R.id.btn_live_select)
    private Button btn_live_select;

    /**
     * 学习信息封装
     */
    private StudyInfoVo infoVo = new StudyInfoVo();

    /**
     * Class lists keyed by tab type, 0 or 1; getVideoData puts a fresh empty list here before each
     * request, and the callbacks fill that list in place.
     */
    private Map<Integer, List<StudyClassVo>> studyMap = new HashMap<>();

    /**
     * Also sent to ClassInfoActivity and used as the suffix of the video callback name, so it must
     * stay 0 or 1.
     */
    private int type = 0; //type 学习状态 0-正在学习，1-已经完成
    /**
     * -1 means no pending refresh; any other value is the tab that was current when a class page
     * returned result 1, and it is reset to -1 by the next video response.
     */
    private int refreshTab = -1; //刷新并购钱后停留的fragment

    /**
     * Used only to delay the live pull-to-refresh by two seconds.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.study_layout, null);
        // Injection must run before setOnListener, because every listener there is attached to an
        // injected view.
        x.view().inject(this, view);
        setOnListener();
        return view;
    }

    @Override
    public void init() {
        super.init();
        // The panel is chosen from the radio state rather than from a stored field, so the
        // fragment reopens on whichever panel was last checked.
        if (rb_video.isChecked()) {
            showFragment(fl_video, fl_live);
            addFooterView();
            settingBtnState();
            getVideoData(type);
        } else {
            showFragment(fl_live, fl_video);
            getLiveData();
        }
    }

    @Override
    public void onClick(View v) {
        // A tab switch updates type before fetching, so getVideoData and the later callback both
        // read the new tab; a cached tab is shown at once without a request.
        switch (v.getId()) {
            case R.id.rl_study:
                type = 0;
                resetTabButton(tv_study, tv_complete, line_study, line_complete, line_gray_study, line_gray_complete);
                addFooterView();
                getVideoData(type);
                break;
            case R.id.btn_select:
            case R.id.btn_live_select:
                gotoCoursesFragment();
                break;
            case R.id.rl_complete:
                type = 1;
                resetTabButton(tv_complete, tv_study, line_complete, line_study, line_gray_complete, line_gray_study);
                addFooterView();
                getVideoData(type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 pairs with openStudy. Setting ClassBuy makes getVideoData skip the cache,
        // and refreshTab marks which tab the forced reload belongs to.
        if (requestCode == 0 && resultCode == 1) {
            refreshTab = type;
            Global.ClassBuy = true;
            showFragment(fl_video, fl_live);
            addFooterView();
            settingBtnState();
            getVideoData(type);
        }
    }

    private void settingBtnState() {
        if (type == 0) {
            resetTabButton(tv_study, tv_complete, line_study, line_complete, line_gray_study, line_gray_complete);
        } else if (type == 1) {
            resetTabButton(tv_complete, tv_study, line_complete, line_study, line_gray_complete, line_gray_study);
        }
    }

    /**
     * The first label and line are the selected tab, shown blue with its line visible; v3 and v4
     * are the gray lines, handled the other way round. For the studying tab, line_gray_study is
     * hidden and line_gray_complete is shown.
     */
    private void resetTabButton(CustomFont cftv1, CustomFont cftv2, View v1, View v2, View v3, View v4) {
        cftv1.setTextColor(UIUtils.getColor(R.color.color_blue_019AF4));
        cftv2.setTextColor(UIUtils.getColor(R.color.color_gray_A6A6A6));
        v1.setVisibility(View.VISIBLE);
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        v4.setVisibility(View.VISIBLE);
    }

    private void showFragment(FrameLayout fl1, FrameLayout fl2) {
        fl1.setVisibility(View.VISIBLE);
        fl2.setVisibility(View.GONE);
    }

    /**
     * 设置监听
     */
    private void setOnListener() {
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_live:
                        showFragment(fl_live, fl_video);
                        getLiveData();
                        break;
                    case R.id.rb_video:
                        showFragment(fl_video, fl_live);
                        addFooterView();
                        settingBtnState();
                        getVideoData(type);
                        break;
                }
            }
        });
        rl_study.setOnClickListener(this);
        rl_complete.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<StudyClassVo> list = studyMap.get(type);
                // The footer added by addFooterView takes the row after the last class, so its
                // position equals list.size() and fails this check.
                if (list != null && position < list.size()) {
                    openStudy(position, list);
                }
            }
        });
        btn_select.setOnClickListener(this);
        btn_live_select.setOnClickListener(this);

        // Pull-to-refresh is on, but load-more and auto-load are off, and the refresh label shows
        // the time as hours and minutes.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as not an item, so position 1 maps to index 0 of liveList.
                int pos = position - 1;
                if (pos >= 0 && pos < liveList.size()) {
                    openLiveInfo(liveList.get(pos));
                }
            }
        });
    }

    /**
     * 打开班级
     *
     * @param position
     */
    private void openStudy(int position, List<StudyClassVo> list) {
        Intent intent = new Intent(context, ClassInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("classid", list.get(position).classid);
        intent.putExtra("className", list.get(position).classname);
        // Request code 0 is what onActivityResult checks before forcing a reload.
        startActivityForResult(intent, 0);
    }

    /**
     * 进入直播详情
     *
     * @param itemVo
     */
    private void openLiveInfo(LiveItemVo itemVo) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        // The whole live item is passed as a single extra under the key "object".
        intent.putExtra("object", itemVo);
        startActivity(intent);
    }

    /**
     * 加载去商城加课
     */
    private void addFooterView() {
        // The footer is requested on every tab or panel switch, and this check keeps a second
        // footer from being added.
        if (mListView.getFooterViewsCount() == 0) {
            View footView = View.inflate(context, R.layout.study_footer_layout, null);
            ImageView addCourses = (ImageView) footView.findViewById(R.id.add_courses);
            addCourses.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoCoursesFragment();
                }
            });
            mListView.addFooterView(footView);
        }
    }

    /**
     * 跳转到商城
     */
    private void gotoCoursesFragment() {
        // With no main-activity handler set, nothing happens and gotoMall stays unchanged.
        if (Global.mainActivityHandler != null) {
            Global.gotoMall = true;
            Message msg = new Message();
            msg.what = MainActivity.MSG_OPENMALL;
            Global.mainActivityHandler.sendMessage(msg);
        }
    }

    /**
     * 获取视频数据
     *
     * @param type
     */
    private void getVideoData(final int type) {
        // With type 1 first opened, the map has no key 1, so an empty list is stored and a request
        // with finish=1 names videoCallback1. An empty response leaves the list empty, so each
        // later visit to that tab requests again. ClassBuy is cleared here, so only one fetch uses
        // it.
        if (studyMap.get(type) == null || studyMap.get(type).size() == 0 || Global.ClassBuy) {
            Global.ClassBuy = false;
            List<StudyClassVo> list = new ArrayList<StudyClassVo>();
            // The list is stored before sending because videoCallback clears and fills the stored
            // list rather than creating one.
            studyMap.put(type, list);
            String url = "classes/studyhome?token=" + Global.token + "&finish=" + type;
            ConnectionManager.getInstance().send("v1", url, null, null, "GET", "videoCallback" + type, StudyFragment.this);
        } else {
            setVideoData(studyMap.get(type));
        }
    }

    /**
     * 获取直播数据
     */
    private void getLiveData() {
        // The refresh flag set by onRefresh is cleared here, so it forces exactly one reload past
        // the cache.
        if (liveList == null || liveList.size() == 0 || refresh) {
            refresh = false;
            String url = "live/list";
            String param1 = "?query=Active%3A1&sortby=Sortid&order=desc&limit=-1";
            ConnectionManager.getInstance().send("v1", url, param1, null, "GET", "liveCallback", StudyFragment.this);
        } else {
            setLiveData();
        }
    }

    /**
     * 获取视频返回: the studying tab's (0) and the completed tab's (1)
     */
    public void videoCallback0(Object obj) {
        // Both wrappers pass their own tab number, so the response is filed under the tab that
        // asked, even if type has changed since then.
        videoCallback(obj, 0);
    }

    public void videoCallback1(Object obj) {
        videoCallback(obj, 1);
    }

    /**
     * 获取视频返回
     *
     * @param obj
     * @param requested the tab that asked
     */
    private void videoCallback(Object obj, int requested) {
        // On the normal path the response fills the list of the tab that asked, afresh, and is
        // shown only while that tab is the current one.
        if (refreshTab == -1) {
            studyMap.get(requested).clear();
            //解析数据
            NetSchoolController.getInstance().praseStudyHome(obj, studyMap.get(requested), infoVo);
            // When the user has changed tabs while the request was running, the data stays cached
            // for its tab but is not shown.
            if (requested != type) {
                return;
            }
            if (studyMap.get(type) == null || studyMap.get(type).size() == 0) {
                study_hint.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                setVideoData(studyMap.get(type));
            }
        } else {
            // On the refresh path the response is used only if the marked tab is still current; no
            // clear is needed, because getVideoData already stored a fresh list. Otherwise the
            // response is dropped and that tab's list stays empty, so its next visit fetches
            // again.
            if (refreshTab == type) {
                //解析数据
                NetSchoolController.getInstance().praseStudyHome(obj, studyMap.get(type), infoVo);
                if (studyMap.get(type) == null || studyMap.get(type).size() == 0) {
                    study_hint.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    if (refreshTab == type) {
                        setVideoData(studyMap.get(type));
                    }
                }
            }
            refreshTab = -1;
        }
    }

    private List<LiveItemVo> liveList;

    /**
     * 获取直播返回
     *
     * @param obj
     */
    public void liveCallback(Object obj) {
        // The parsed result replaces the cached list whole, and stopRefresh runs on both branches
        // to end any pull-to-refresh.
        liveList = CourseController.getInstance().parseLiveList(obj);
        if (liveList == null || liveList.size() == 0) {
            ll_live_hint.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
        } else {
            setLiveData();
        }
        xListView.stopRefresh();
    }

    /**
     * The day and finished-subject counts come from infoVo, which every video parse writes into,
     * so both tabs show the figures from the latest response.
     */
    private void setVideoData(List<StudyClassVo> list) {
        study_hint.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        //设置数据
        tv_day.setText(infoVo.studyday + "");
        tv_num.setText(infoVo.subjectfinish + "");

        UserInfoUtils.updateUserHead(iv_head, DataManager.getInstance().userInfoVo.Avatar);
        // A new adapter is built on each call, whether the list came from the cache or from a
        // response.
        mListView.setAdapter(new VideoAdapter(list));
    }

    private void setLiveData() {
        xListView.setVisibility(View.VISIBLE);
        ll_live_hint.setVisibility(View.GONE);
        xListView.setAdapter(new LiveAdapter(liveList));
    }

    /**
     * 是否强制重新加载直播列表
     */
    private boolean refresh;

    @Override
    public void onRefresh() {
        // After two seconds the refresh flag makes getLiveData ignore the cache, and liveCallback
        // then stops the refresh indicator.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh = true;
                getLiveData();
            }
        }, 2000);
    }

    /**
     * Load-more is turned off in setOnListener, and this method does nothing.
     */
    @Override
    public void onLoadMore() {

    }
}
