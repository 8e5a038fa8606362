/*
 * Shows the user's recharge records. When the view is built, initData sets the title and sends one
 * GET. The reply reaches getRechargeRecordData, which has MallController parse it into
 * recordVoList. updateData then shows the list with a fresh adapter, or shows the empty-data text.
 */
package com.example.mall.pageView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.mall.MallController;
import com.example.mall.adapter.RechargeRecordListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.RechargeRecordVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallRechargeRecordActivity extends BaseTitleBarActivity {


    private List<RechargeRecordVo> recordVoList = new ArrayList<RechargeRecordVo>();

    private RechargeRecordListViewAdapter adapter;

    private ListView lv_recharge_record;

    private CustomFont txt_null_data;


    /**
     * 重载getContentView方法添加视图
     */
    @Override
    public View getContentView() {
        view = LayoutInflater.from(this).inflate(
                R.layout.activity_mall_recharge_record, null);
        initView();
        initData();
        return view;

    }

    /**
     * 功能描述：初始化所有控件变量
     */
    private void initView() {

        txt_null_data = (CustomFont) view.findViewById(R.id.txt_null_data);
        lv_recharge_record = (ListView) view.findViewById(R.id.lv_recharge_record);

    }

    /**
     * 设置按钮操作
     */
    @Override
    public void onClickRightButton() {

    }


    /**
     * 设置按钮操作
     */
    @Override
    public void onClickLeftButton() {
        finish();
    }


    /**
     * 功能描述：初始化数据
     */
    private void initData() {

        setRightButtonVisibility(View.GONE);
        setTitle("充值记录");

        showLoading();

        // Filters on the user's Uid and Status 3, asks for at most 500 rows, and sorts them by id
        // in descending order. "getRechargeRecordData" matches the public method below.
        ConnectionManager.getInstance().send("v1",
                "products",
                "alipay?query=Uid%3A" + DataManager.getInstance().userInfoVo.Uid + "%2CStatus%3A3&limit=500&sortby=id&order=desc",
                new JSONObject(), "GET", "getRechargeRecordData", MallRechargeRecordActivity.this);


    }

    public void getRechargeRecordData(Object data) {
        MallController.getInstance().praseRechargeRecord(data,recordVoList);

        // The loading indicator is hidden before the list or the empty text is shown.
        hideLoading();
        updateData();

    }

    private void updateData() {
        if (recordVoList.size() > 0) {
            lv_recharge_record.setVisibility(View.VISIBLE);
            // INVISIBLE keeps each view's layout space, so switching between the list and the
            // empty text does not shift the layout.
            txt_null_data.setVisibility(View.INVISIBLE);
            initAdapter();
        } else {
            lv_recharge_record.setVisibility(View.INVISIBLE);
            txt_null_data.setVisibility(View.VISIBLE);
        }

    }

    private void initAdapter() {
        // A new adapter is created on every call over the same list, instead of an existing one
        // being refreshed.
        adapter = new RechargeRecordListViewAdapter(this, recordVoList);
        lv_recharge_record.setAdapter(adapter);
    }

}
