/*
 * Loads the user's coupons with one GET to v1/products as soon as the content view is built. The
 * reply is given to MallController.praseCoupon along with couponList to fill. The screen then
 * shows either the list or an empty-data text.
 */
package com.example.my.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.model.mallVo.MyCouponVo;
import com.example.my.adapter.CouponAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends BaseTitleBarActivity {
    private CustomFont txt_null_data;
    private ListView lv_coupon;
    private CouponAdapter adapter;
    private List<MyCouponVo> couponList = new ArrayList<>();

    /**
     * The base class gets the layout from here; initData runs inside it, so the request starts
     * while the view is still being built, after initView has found both widgets.
     */
    @Override
    public View getContentView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_coupon, null);
        initView();
        initData();
        return view;
    }

    private void initView() {
        txt_null_data = (CustomFont) view.findViewById(R.id.txt_null_data);
        lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
    }

    @Override
    public void onClickRightButton() {
    }

    @Override
    public void onClickLeftButton() {
        this.finish();
    }

    private void initData() {
        showLoading();
        setRightButtonVisibility(View.GONE);
        setTitle("优惠券");
        ConnectionManager.getInstance().send(
                "v1",
                "products",
                "mycoupon?token=" + Global.token + "&limit=-1",
                new JSONObject(),
                "GET",
                "couponCallBack",
                this);
    }

    /**
     * Reached through the "couponCallBack" name passed to send. updateData relies on praseCoupon
     * having filled couponList, and hideLoading closes the indicator opened in initData.
     */
    public void couponCallBack(Object data) {

        MallController.getInstance().praseCoupon(data, couponList);
        updateData();
        hideLoading();
    }

    private void updateData() {
        // With no coupons the list is hidden and txt_null_data shown; INVISIBLE keeps the layout
        // space of the hidden view.
        if (couponList.size() > 0) {
            lv_coupon.setVisibility(View.VISIBLE);
            txt_null_data.setVisibility(View.INVISIBLE);
            initAdapter();
        } else {
            lv_coupon.setVisibility(View.INVISIBLE);
            txt_null_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter is created once with type 1 and holds the couponList instance itself, so later
     * calls only need to notify it.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CouponAdapter(CouponActivity.this, couponList);
            adapter.type=1;
            lv_coupon.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


}
