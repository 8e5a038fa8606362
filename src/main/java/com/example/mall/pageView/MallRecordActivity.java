/*
 * Shows the user's purchase records for the product category in Global.mallTypeFlag, one page of
 * 10 rows at a time. Values 0 to 3 choose one of four endpoints. Each reply is parsed by
 * MallController into productRecordList and appended to list, which backs the adapter.
 * Pull-to-refresh clears both lists and restarts at offset 0, while load-more moves offset forward
 * by limit. Both actions wait 2 seconds on mHandler before sending the request.
 */
package com.example.mall.pageView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.mall.adapter.RecordListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.ProductRecordVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallRecordActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView img_back;

    private RelativeLayout layout_titlebar;

    private XListView lv_record;

    private CustomFont txt_title;

    private CustomFont txt_tipMsg;

    /**
     * Filled by MallController from the latest reply. getRecordData then appends its contents to
     * list.
     */
    private List<ProductRecordVo> productRecordList = new ArrayList<ProductRecordVo>();

    /**
     * Rows from every page loaded so far. This is the list the adapter displays.
     */
    private List<ProductRecordVo> list = new ArrayList<>();

    private RecordListViewAdapter adapter;

    public static final int MSG_TYPE_UPDTAESTATUS = 1;


    /**
     * Created on the main thread, so the delayed refresh and load-more runnables run there and can
     * touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Index of the first row of the next request. Together with limit it walks through the pages.
     */
    private int offset = 0;

    private int limit = 10;

    /**
     * 初始化视图并请求第一页记录
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_record);

        view = LayoutInflater.from(this).inflate(
                R.layout.activity_mall_record, null);

        img_back = (ImageView) findViewById(R.id.img_back);
        lv_record = (XListView) findViewById(R.id.lv_record);
        layout_titlebar = (RelativeLayout) findViewById(R.id.layout_titlebar);
        txt_title = (CustomFont) findViewById(R.id.txt_title);
        txt_tipMsg = (CustomFont) findViewById(R.id.txt_tipMsg);

        img_back.setOnClickListener(this);
        layout_titlebar.setOnClickListener(this);

        lv_record.setPullRefreshEnable(true);
        lv_record.setPullLoadEnable(true);
        // With auto-load off, more pages are fetched only when the user pulls up.
        lv_record.setAutoLoadEnable(false);
        lv_record.setXListViewListener(this);
        lv_record.setRefreshTime(TimeUtils.getDate("HH:mm"));

        // The first page uses limit 10 and offset 0.
        getData(limit, offset);

    }

    private void initData() {

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }

    };

    /**
     * 功能描述：请求网络
     */
    private void getData(int limitPosition, int offsetPosition) {

        showLoading();

        // 0 means classes, 1 ebooks, 2 paintings and 3 books, each with its own record endpoint.
        if (Global.mallTypeFlag == 0) {
            getDataByType("classbuyrecord", limitPosition, offsetPosition);

        } else if (Global.mallTypeFlag == 1) {
            getDataByType("ebookbuyrecord", limitPosition, offsetPosition);

        } else if (Global.mallTypeFlag == 2) {
            getDataByType("paintbuyrecord", limitPosition, offsetPosition);

        } else if (Global.mallTypeFlag == 3) {
            getDataByType("bookbuyrecord", limitPosition, offsetPosition);

        }

    }


    private void getDataByType(String type, int limitPosition, int offsetPosition) {
        // The endpoint is the chosen type path, filtered by uid and sorted by Id in descending
        // order, with paging taken from the limit and offset arguments.
        ConnectionManager.getInstance().send("v1",
                "products",
                type + "?uid=" + DataManager.getInstance().userInfoVo.Uid + "&sortby=Id&order=desc&limit=" + limitPosition + "&offset=" + offsetPosition,
                new JSONObject(), "GET", "getRecordData", MallRecordActivity.this);
    }

    public void getRecordData(Object data) {

        // Class records use their own parser, while the other three types share getOtherRecord.
        if (Global.mallTypeFlag == 0) {
            MallController.getInstance().getClassRecord(data, productRecordList);
        } else {
            MallController.getInstance().getOtherRecord(data, productRecordList);
        }

        // Rows are appended rather than replacing list, so each load-more page adds to the rows
        // already shown.
        list.addAll(productRecordList);

        if (list.size() == 0) {
            hideLoading();
            getLvVisiable(false);
        } else {
            getLvVisiable(true);

            updateRecoreData();
            hideLoading();
        }

    }

    private void updateRecoreData() {
        // The first non-empty reply binds a new adapter over list. Later replies pass the list
        // again and redraw.
        if (adapter == null) {
            adapter = new RecordListViewAdapter(this, list);
            lv_record.setAdapter(adapter);
        } else {
            adapter.setRecodrList(list);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 功能描述：下拉刷新事件
     */
    @Override
    public void onRefresh() {


       mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_record.setRefreshTime(TimeUtils.getDate("HH:mm"));
                // Both lists are emptied and offset is reset before getData, so the new request
                // starts at the first page and nothing is appended twice.
                productRecordList.clear();
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                offset = 0;
                limit = 10;
                getData(limit, offset);
                // The refresh indicator stops as soon as the request is sent, not when the reply
                // arrives.
                lv_record.stopRefresh();
            }
        }, 2000);
    }

    /**
     * 功能描述：上拉加载更多事件
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Worked example with limit 10: offset goes from 0 to 10 and then to 20, each time
                // requesting the next 10 rows.
                offset = offset + limit;
                getData(limit, offset);

                lv_record.stopLoadMore();
            }
        }, 2000);
    }

    /**
     * 功能描述：点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;


        }

    }


    public void getLvVisiable(boolean showList) {
        // Exactly one of the tip text and the list is visible at a time.
        if (showList) {
            txt_tipMsg.setVisibility(View.GONE);
            lv_record.setVisibility(View.VISIBLE);
        } else if (!showList) {
            txt_tipMsg.setVisibility(View.VISIBLE);
            lv_record.setVisibility(View.GONE);
        }
    }


    /**
     * 功能描述：清空记录数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        productRecordList.clear();

    }
}
