/*
 * Shows the active contests in a load-more list below an advert header. onCreate builds the
 * header, fills its text links and picture roll from advert entries 9 and 8, and requests the
 * first page filtered by Active=1. callback updates the adapter, and load-more moves offset
 * forward by limit. Tapping a contest opens ContestListActivity for a logged-in user and
 * LoginActivity otherwise.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.ContestAdapter;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.ContestInfo;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一.擂台赛
 */
public class ContestActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

    /**
     * xUtils fills these fields. xListView is bound from the content view in getContentView; the
     * four layouts are bound from the header view in addHeadView.
     */
    @ViewInject(R.id.xlistview)
    private XListView xListView;

    @ViewInject(R.id.layout_picture)
    private LinearLayout layout_picture;

    @ViewInject(R.id.layout_dots)
    private LinearLayout layout_dots;

    @ViewInject(R.id.layout_text_link)
    private LinearLayout textLinkLayout;

    @ViewInject(R.id.view_text_link)
    private LinearLayout textLink;

    private ContestAdapter adapter;
    /**
     * Starts at 0 and grows by limit: 0, 20, 40.
     */
    private int offset;// 数据偏移量
    private int limit = 20;
    private List<ContestInfo> mList = new ArrayList<>();
    /**
     * Extra key under which ContestListActivity receives the chosen ContestInfo.
     */
    public static String CONTEST = "contest";
    /**
     * Filter map passed to RequestURLUtil; onCreate adds Active=1.
     */
    public Map<String,String> query = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("擂台赛");
        // Must run before addTextLink and addRollView, because their layouts are injected from the
        // header view.
        addHeadView();
        addTextLink(textLinkLayout, textLink , DataManager.getInstance().advertObj.advertMap.get(9));
        addRollView(layout_picture, layout_dots, DataManager.getInstance().advertObj.advertMap.get(8));
        query.put("Active","1");
        getData();
        // Pull-to-refresh is off, matching the empty onRefresh.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }

    private void getData(){
        // The request URL is built from the query map, sorted by Sortid in descending order, using
        // the current limit and offset; the response goes to callback.
        ConnectionManager.getInstance().send("v1", "questions/contestinfo",
        RequestURLUtil.getRequestURL(null,query,null,"Sortid","desc", limit, offset), null, "GET", "callback", this);
    }

    private void addHeadView() {
        View headView = View.inflate(this, R.layout.layout_advert, null);
        // A second injection, this time against the header view, binds the advert layouts.
        x.view().inject(this,headView);
        xListView.addHeaderView(headView);
    }

    public void callback(Object object){
        // The adapter updates only when parsing returns 200. stopLoadMore runs either way, so the
        // footer never stays in the loading state.
        if(CourseController.getInstance().parseContestInfo(object,mList)==200){
            setAdapter();
        }
        xListView.stopLoadMore();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new ContestAdapter(mList);
            xListView.setAdapter(adapter);
        } else {
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }
    }

    @Event(value = R.id.xlistview, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header rows. With one header, position 3 gives index 2, and a tap on
        // the header gives a negative index, which is ignored.
        int count = xListView.getHeaderViewsCount();
        int index = position - count;
        if (index >= 0) {
            // A user who is not logged in goes to LoginActivity, and the contest is not opened.
            if (Global.isLogin) {
                ContestInfo contestInfo = mList.get(index);
                Intent intent = new Intent(this, ContestListActivity.class);
                intent.putExtra(ContestActivity.CONTEST, contestInfo);
                this.startActivity(intent);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    public void onClickLeftButton() {
        this.finish();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        View view = View.inflate(this, R.layout.xlistview_layout, null);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // After 2000 ms, offset moves forward by limit (for example 20 to 40) and the next page is
        // requested; callback stops the footer spinner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = offset + limit;
                getData();
            }
        }, 2000);
    }
}
