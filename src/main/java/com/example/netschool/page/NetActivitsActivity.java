/*
 * Lists the activities of one class in pages of ten, with pull-to-refresh and automatic load-more,
 * and opens a share page for a tapped activity. initData reads the class from the intent and
 * requests the first page. Each page arrives in activeDataCallback, which parses it into
 * activiteList, appends that to list and binds ActiviteAadapter over list. offset, list and
 * refreshOrloading are shared by the refresh and load-more tasks and the callback.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.ActiviteVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.ActiviteAadapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetActivitsActivity  extends BaseTitleBarActivity  implements XListView.IXListViewListener{

    private XListView lv_activite;
    //无数据提示
    private CustomFont txt_null_data;
    private Handler mHandler = new Handler();
    /**
     * Receives each parsed page before it is appended to list.
     */
    private ArrayList<ActiviteVo> activiteList = new ArrayList<ActiviteVo>();
    /**
     * Every activity shown so far; the adapter and the click handler index into it.
     */
    private ArrayList<ActiviteVo> list = new ArrayList<ActiviteVo>();
    private ActiviteAadapter adapter;
    private int offset = 0;
    private int limit = 10;
    private int classid; //班级Id
    private String className;
    /**
     * Set while a refresh or load-more is pending, so a second gesture only stops its indicator;
     * cleared in activeDataCallback.
     */
    private boolean refreshOrloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"active");
    }

    @Override
    public View getContentView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_net_activits, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //活动列表
        lv_activite = (XListView) view.findViewById(R.id.lv_activite);
        //无数据提示
        txt_null_data = (CustomFont) view.findViewById(R.id.txt_null_data);
        lv_activite.setPullRefreshEnable(true);
        lv_activite.setPullLoadEnable(true);
        lv_activite.setAutoLoadEnable(true);
        lv_activite.setXListViewListener(this);
        lv_activite.setRefreshTime(TimeUtils.getDate("HH:mm"));

        initListener();
        initData();
    }

    private void initListener() {
        getLvListener();
    }

    private void initData() {
        //隐藏title栏的右边按钮
        setRightButtonVisibility(View.GONE);
        //接收班级id
        classid = getIntent().getIntExtra("classid", 0);
        //获取班级名称
        className = getIntent().getStringExtra("className");
        setTitle(className+ "-活动");
        getData(limit, offset);
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onRefresh() {
        if (!refreshOrloading) {
            // After 1000 ms, empties both lists and restarts at offset 0 with limit 10; the flag
            // is raised only when this task runs, and the header stops as soon as the request is
            // sent, not when data arrives.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOrloading = true;
                    lv_activite.setRefreshTime(TimeUtils.getDate("HH:mm"));
                    activiteList.clear();
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    offset = 0;
                    limit = 10;
                    getData(limit, offset);
                    lv_activite.stopRefresh();
                }
            }, 1000);
        } else {
            lv_activite.stopRefresh();
        }

    }

    @Override
    public void onLoadMore() {
        if (!refreshOrloading) {
            refreshOrloading = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moves one page on, e.g. offset 10 becomes 20 with limit 10; the footer stops
                    // right after the request is sent.
                    offset = offset + limit;
                    getData(limit, offset);
                    lv_activite.stopLoadMore();
                }
            }, 1000);
        } else {
            lv_activite.stopLoadMore();
        }
    }

    private void getData(int limitPosition,int  offsetPosition){
        showLoading();
        // %3A is the URL-encoded colon, so classid 5 with limit 10 and offset 0 asks for
        // active?query=Classid%3A5&sortby=Sortid&order=asc&limit=10&offset=0, sorted by Sortid
        // ascending.
        ConnectionManager.getInstance().send("v1","classes","active?query=Classid"+ "%3A" + classid + "&sortby=Sortid&order=asc&limit="+limitPosition+"&offset="+offsetPosition,new JSONObject(),"GET","activeDataCallback",this);
    }

    /**
     * 活动数据请求回调结果
     * @param data
     */
    public void activeDataCallback(Object data){
        // The guard is cleared before parsing, so any response, empty or not, lets refresh and
        // load-more run again.
        refreshOrloading = false;
        //解析数据
        NetSchoolController.getInstance().parseActiveList(data,activiteList);

        list.addAll(activiteList);

        // The no-data text shows when no page has brought an activity (an empty next page keeps the list).
        if(list.size() == 0){
            // Loading is hidden here for the empty case and in updateAdapter otherwise.
            hideLoading();
            hideLvData();
        }else{
            showLvData();
            //接收数据. 根据数据加载列表
            updateAdapter();
        }
    }

    private void updateAdapter(){
        /**
         * 加载listView
         */
        if(adapter == null){
            adapter = new ActiviteAadapter(NetActivitsActivity.this,list);
            lv_activite.setAdapter(adapter);
        }else{
            // After the first page the same adapter is reused and handed the accumulated list.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        hideLoading();
    }

    private void showLvData(){
        lv_activite.setVisibility(View.VISIBLE);
        txt_null_data.setVisibility(View.GONE);
    }

    private void hideLvData(){
        lv_activite.setVisibility(View.GONE);
        txt_null_data.setVisibility(View.VISIBLE);
    }

    private void getLvListener(){
        lv_activite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 and positions past the end of list are ignored. Other rows map to list
                // with i-1.
                if(i == 0 || i > list.size()){
                }else{
                    /**
                     * 点击item，打开分享页面
                     */
                    ActiviteVo vo = list.get(i-1);
                    ShareWebViewUtil.gotoShareHtml(NetActivitsActivity.this , vo.Url, vo.Title, vo.Subtitle, vo.Cover);
                }
            }
        });
    }

}
