/*
 * Shows a paged, pull-to-refresh list of one college's articles for one function type. The type
 * and the college come from intent extras set by CollegeDetailsActivity. Each request asks for
 * limit items starting at offset, filtered by that type and the college id. articleCallBack
 * appends the results to articleList and toggles an empty-data message. Refresh clears the list
 * and restarts at offset 0, while load-more moves offset forward by limit.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.adapter.CollegeFuncitonAdapter;
import com.example.model.course.task.CollegeArticleVo;
import com.example.model.course.task.CollegesVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 1.成绩查询
 * 2.招生简章
 * 3.历年考题
 * 4.录取线
 */
public class CollegeFunctionActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

    private View view;
    private XListView lv_msg;

    private CollegesVo vo;
    private int type;
    /**
     * Created on the main thread and used to delay refresh and load-more by 1000 ms.
     */
    private Handler mHandler = new Handler();
    /**
     * Paging window: offset goes 0, 10, 20 as load-more runs; limit stays at 10.
     */
    private int offset = 0;
    private int limit = 10;

    /**
     * Holds articles from every page loaded so far; only onRefresh clears it.
     */
    private List<CollegeArticleVo> articleList = new ArrayList<CollegeArticleVo>();
    private CustomFont txt_null_data;

    private CollegeFuncitonAdapter funcitonAdapter;

    @Override
    public View getContentView(){
        view = LayoutInflater.from(this).inflate(R.layout.activity_college_function, null);

        initView();

        return view;
    }

    private void initView() {
        this.lv_msg = (XListView) view.findViewById(R.id.lv_msg);
        this.txt_null_data = (CustomFont)view.findViewById(R.id.txt_null_data);

        // Enables pull-to-refresh, load-more and auto-load. The header shows the current time as
        // "HH:mm".
        lv_msg.setPullRefreshEnable(true);
        lv_msg.setPullLoadEnable(true);
        lv_msg.setAutoLoadEnable(true);
        lv_msg.setXListViewListener(this);
        lv_msg.setRefreshTime(TimeUtils.getDate("HH:mm"));

        initListener();
        initData();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    private void initListener() {

    }

    private void initData() {
        setRightButtonVisibility(View.GONE);
        Intent intent = getIntent();
        // A missing extra gives type 0. setTitle then matches no branch, and the query is sent
        // with Typeid 0.
        type = intent.getIntExtra("type", 0);
        vo = (CollegesVo) intent.getSerializableExtra("college");
        setTitle();
        getArticleData(limit,offset);
    }

    /**
     * Maps the four type codes to their titles; any other value leaves the title unchanged.
     */
    private void setTitle() {
        if(type==CollegeDetailsActivity.TYPE_ZSJZ){
            setTitle("招生简章");
        } else if(type==CollegeDetailsActivity.TYPE_CJCX){
            setTitle("成绩查询");
        } else if(type==CollegeDetailsActivity.TYPE_LNKT){
            setTitle("历年考题");
        } else if(type==CollegeDetailsActivity.TYPE_LQX){
            setTitle("录取线");
        }
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is emptied and pushed to the adapter before the new request, so old
                // rows disappear at once. The refresh indicator stops as soon as the request is
                // sent, not when the response arrives.
                articleList.clear();
                setFuncitonData();
                offset = 0;
                limit = 10;
                getArticleData(limit,offset);
                lv_msg.stopRefresh();
                lv_msg.setRefreshTime(TimeUtils.getDate("HH:mm"));
            }
        } , 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, offset 10 with limit 10 becomes 20, which requests items 20 to 29.
                // The footer spinner stops right after sending.
                offset = offset + limit;
                getArticleData(limit,offset);
                lv_msg.stopLoadMore();
            }
        } , 1000);
    }

    private void getArticleData(int limit,int offset){
        // The parameters hide the fields of the same name. The encoded query is
        // "Typeid:<type>,SchoolId:<id>" with Sortid in ascending order, followed by limit and
        // offset.
        getData("schools", "html?query=Typeid%3A"+type+"%2CSchoolId%3A"+vo.SchoolInfo.Id+"&sortby=Sortid&order=asc&limit="+limit+"&offset="+offset,"articleCallBack");
    }

    private void getData(String method, String param, String callback) {
        // The request passes an empty JSONObject as its body together with GET.
        ConnectionManager.getInstance().send("v1", method, param, new JSONObject(), "GET", callback, this);
    }

    public void articleCallBack(Object object){
        CourseController.getInstance().parseArticleByType(object, articleList);
        // Visibility depends on the total accumulated so far, so an empty later page keeps the
        // list visible. The empty message appears only when nothing has loaded at all.
        if(articleList.size()>0){
            lv_msg.setVisibility(View.VISIBLE);
            txt_null_data.setVisibility(View.INVISIBLE);
        }else{
            lv_msg.setVisibility(View.INVISIBLE);
            txt_null_data.setVisibility(View.VISIBLE);
        }
        setFuncitonData();
    }

    private void setFuncitonData(){
        // Created once; later calls pass the same articleList reference and notify the adapter.
        if (funcitonAdapter == null) {
            funcitonAdapter = new CollegeFuncitonAdapter(articleList,this);
            lv_msg.setAdapter(funcitonAdapter);
        }else{
            funcitonAdapter.setList(articleList);
            funcitonAdapter.notifyDataSetChanged();
        }
    }
}
