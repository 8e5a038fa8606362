package com.example.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.page.ChannelLogActivity;
import com.example.course.page.ChannelSeekActivity;
import com.example.course.page.CourseClassifyActivity;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.DotVo;
import com.example.model.course.task.OrgInfo;
import com.example.model.db.RrmsDbManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Hosts one tab page per entry in DataManager orgVo.orgList. Each tab is flagged when the org's
 * Time differs from the time stored in its DotVo, and the flag is cleared when the tab is
 * selected.
 */
public class FineFragment extends BaseFragment {
    public static final int COURSE_TYPE_VIDEO=1;
    public static final int COURSE_TYPE_ARCTICLE=2;
    public static final int COURSE_TYPE_IAMGES=3;

    public static final String LIST = "list";
    public static final String COURSEOBJ = "courseObj";
    public static final String ID = "id";
    //可以不买
    public static final byte FREE = 1;
    //必须购买
    public static final byte PAY = 0;


    /**
     * Request code for CourseClassifyActivity; onActivityResult acts only when this value comes
     * back.
     */
    private final int REQUESTCODE=1;

    @ViewInject(R.id.tv_classify)
    private CustomFont tv_classify;
    @ViewInject(R.id.iv_log)
    private ImageView iv_log;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    private FragmentStatePagerAdapter adapter;

    private View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //只在首次创建时加载布局，之后复用
        if(view==null){
            Context themedContext = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults);
            // The inflater is cloned with the indicator theme so that TabPageIndicator in this
            // layout gets its tab styles.
            view= inflater.cloneInContext(themedContext).inflate(R.layout.simple_tabs, container, false);
        }
        // Injection runs on every call, including when the cached view is reused. It must come
        // before setOnListener, which uses indicator, and it also binds the @Event click handler.
        x.view().inject(this,view);

        setOnListener();

        return view;

    }

    /**
     * The org list is fetched only while it is empty. The string "callback" names the handler
     * method below, so the two must be renamed together.
     */
    @Override
    public void init() {
        if(DataManager.getInstance().orgVo.orgList.size()==0){
            ConnectionManager.getInstance().send("v1", "orgs/list?query=Public:1&fields=Id,Name,Time&sortby=Sortid&order=asc&limit=-1",null, null, "GET",
                    "callback", FineFragment.this);
        }else {
            setData();
        }
    }

    public void callback(Object data) {
        // Tabs are built only when parseOrgs returns 200. Any other result leaves the pager as it
        // is.
        if(CourseController.getInstance().parseOrgs(data)==200){
            setData();
        }

    }

    /**
     * The adapter holds the same orgList reference, so after the first call a notify is enough to
     * show list changes.
     */
    private void setData(){

        if(null== adapter){
            adapter = new IndicatorAdapter(getFragmentManager(),DataManager.getInstance().orgVo.orgList);
            pager.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        indicator.setViewPager(pager);
        List<OrgInfo> orgList = DataManager.getInstance().orgVo.orgList;

        initTabDot(orgList);

        indicator.setVisibility(View.VISIBLE);
        indicator.setBackgroundColor(UIUtils.getColor(R.color.white));
        // Runs the page listener for the first tab, which inits its fragment and clears its flag.
        // It must run after initTabDot or that flag would be set again.
        indicator.onPageSelected(0);
    }


    /**
     * A tab is flagged when no DotVo exists or the stored time differs. Matching tabs are not
     * touched, so this never clears a flag. Logged-out users all share the "uid" key.
     */
    private void initTabDot(List<OrgInfo> orgList) {
        DotVo dotVo;
        for(int i = 0; i<orgList.size(); ++i) {
            OrgInfo orgInfo = orgList.get(i);
            if(Global.isLogin){
                dotVo = RrmsDbManager.getInstance().getDotVo(orgInfo.getId(), 0, DataManager.getInstance().userInfoVo.Uid);
            }else{
                dotVo = RrmsDbManager.getInstance().getDotVo(orgInfo.getId(), 0, "uid");
            }
            if(dotVo == null) {
                indicator.setTab(i, orgInfo.getName(), true);
            } else {
                if(orgInfo.getTime() != dotVo.getTime()){
                    indicator.setTab(i, orgInfo.getName(), true);
                }
            }
        }
    }

    private void setOnListener(){
        indicator.setOnPageChangeListener(null);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setData calls onPageSelected(0) even for an empty list, so return before
                // get(position).
                if(DataManager.getInstance().orgVo.orgList ==null|| DataManager.getInstance().orgVo.orgList.size()==0)return;
                OrgInfo orgInfo = DataManager.getInstance().orgVo.orgList.get(position);
                if(orgInfo!=null){
                    int classId = orgInfo.getId();
                    String text = orgInfo.getClassText();
                    tv_classify.setText(text);
                    // The factory caches by position, so this init reaches the same instance that
                    // getItem hands the pager.
                    BaseFragment fragment = FragmentFactory.createChannelFragment(position);
                    fragment.init(classId,text);
                    resetTabDot(position,orgInfo);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Stores the org's current Time so initTabDot stops flagging this tab until the server time
     * changes. The record is inserted when missing and updated otherwise.
     */
    private void resetTabDot(int index, OrgInfo orgInfo) {
        indicator.setTab(index, orgInfo.getName(), false);
        if(Global.isLogin){
            DotVo dotVo = RrmsDbManager.getInstance().getDotVo(orgInfo.getId(), 0, DataManager.getInstance().userInfoVo.Uid);
            if(dotVo==null)
            RrmsDbManager.getInstance().saveDotVo(orgInfo.getId(), orgInfo.getTime(), 0, DataManager.getInstance().userInfoVo.Uid);
            else
            RrmsDbManager.getInstance().updateDotVo(orgInfo.getId(), orgInfo.getTime(), 0, DataManager.getInstance().userInfoVo.Uid);
        }else{
            DotVo dotVo = RrmsDbManager.getInstance().getDotVo(orgInfo.getId(), 0, "uid");
            if(dotVo==null)
                RrmsDbManager.getInstance().saveDotVo(orgInfo.getId(), orgInfo.getTime(), 0, "uid");
            else
                RrmsDbManager.getInstance().updateDotVo(orgInfo.getId(), orgInfo.getTime(), 0, "uid");
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_classify, R.id.iv_log, R.id.rl_search})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tv_classify:
                Intent intent=new Intent(context,CourseClassifyActivity.class);
                startActivityForResult(intent,REQUESTCODE);
                break;
            case R.id.iv_log:
                // The log screen needs a login; otherwise the user is sent to LoginActivity.
                if(Global.isLogin)
                    startActivity(new Intent(context,ChannelLogActivity.class));
                else
                    startActivity(new Intent(context,LoginActivity.class));

                break;
            case R.id.rl_search:
                startActivity(new Intent(context,ChannelSeekActivity.class));
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result data means nothing is applied; resultCode is not checked.
        if(data==null)return;
        if(requestCode==REQUESTCODE) {
            int index = pager.getCurrentItem();
            // The "id" extra is used as the classify display text.
            String text=data.getStringExtra("id");
            //重置主界面classifytext
            tv_classify.setText(text);
            // Guards against a pager index that is outside the current org list.
            if(index<DataManager.getInstance().orgVo.orgList.size()) {
                DataManager.getInstance().orgVo.orgList.get(index).setClassText(text);
                int id = DataManager.getInstance().orgVo.orgList.get(index).getId();
                BaseFragment fragment = FragmentFactory.createChannelFragment(index);
                // Drops the channelMap entry for this org id before init, so the fragment is set
                // up with the new text.
                DataManager.getInstance().orgVo.channelMap.remove(Integer.valueOf(id));
                fragment.init(id,text);
            }
        }
    }
    /**
     * Page count and titles come straight from the shared list, and pages come from the factory
     * cache.
     */
    class IndicatorAdapter extends FragmentStatePagerAdapter {
        private final List<OrgInfo> mList;
        public IndicatorAdapter(FragmentManager fm,List<OrgInfo>mList) {
            super(fm);
            this.mList=mList;
        }

        @Override
        public Fragment getItem(int idx) {
            //根据下标判断，选择当前显示哪个模块
            return FragmentFactory.createChannelFragment(idx);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getName();
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }


}
