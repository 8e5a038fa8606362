/*
 * Lets the user buy the next VIP level with in-app diamonds. onCreate binds the views, then
 * initData reads the user info held by DataManager and requests the VIP product list. Each send
 * call names the public method of this activity that handles its response: getVipData fills
 * vipList, and initMoneyData then sets up the adapter, the default price and the chosen product.
 * Row clicks change the chosen product vo and the target level vip, and the pay button posts a
 * purchase for vo. getBuyVipData then either shows the success dialog and updates the local level
 * and balance, or offers the recharge page when the balance is too low.
 */
package com.example.course.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.course.adapter.VipAdapter;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.TipsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 充值VIP提交订单页面
public class VIPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Besides the current level, this is the vipList row of the next level, since row i holds
     * level i + 1.
     */
    private int userLevel; // 用户当前vip等级
    /**
     * Level a purchase of vo would reach: the chosen row plus one. It also supplies the number
     * shown in the success dialog.
     */
    private int vip; // 升级到下一个vip的vip等级
    private UserInfoVo userInfoVo; // 用户信息对象
    /**
     * Product the pay button buys. It stays null until initMoneyData or a row click sets it, and
     * sendBuyVip sends nothing while it is null.
     */
    private ProductInfoVo vo;
    private List<ProductInfoVo> vipList = new ArrayList<>();
    private ListView listViewVip;
    private VipAdapter vipAdapter;
    private ImageView img_return; // 标题栏返回
    private CustomFont txtRemainder, txtPayMoney, txtPay;
    private CustomFont btnPay; // 支付按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // initView must run first because initData writes into txtRemainder and the VIP response
        // later fills listViewVip.
        initView();
        initData();
    }

    private void initView() {
        img_return = (ImageView) findViewById(R.id.img_return);
        txtRemainder = (CustomFont) findViewById(R.id.txt_remainder);
        listViewVip = (ListView) findViewById(R.id.listView_vip);
        txtPayMoney = (CustomFont) findViewById(R.id.txt_payMoney);
        txtPay = (CustomFont) findViewById(R.id.txt_pay);
        btnPay = (CustomFont) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

        // The back arrow and the pay button both go to onClick. getListener needs listViewVip,
        // which is looked up above.
        img_return.setOnClickListener(this);
        // ListView item的点击事件监听
        getListener();
    }

    // 初始化数据
    private void initData() {
        // Balance and level come from the user info already held by DataManager; no request is
        // made for them here.
        userInfoVo = DataManager.getInstance().userInfoVo;
        txtRemainder.setText("你的余额：" + userInfoVo.Money + "美钻");

        userLevel = userInfoVo.Userlevel;
        // The default target is one level up, e.g. a VIP2 user starts with vip = 3.
        vip = userLevel + 1;

        // 请求VIP金额数据
        ConnectionManager.getInstance().send("v1", "products", "vipinfo", new JSONObject(), "GET", "getVipData", this);

    }

    // 获取到VIP数据
    public void getVipData(Object data) {
        try {
            // The response's "body" string holds a JSON object whose "VipInfo" field is an array
            // of products.
            final String jsonStr = ((JSONObject) data).getString("body");
            final JSONObject ob = new JSONObject(jsonStr);
            if (ob.equals("null")) return;
            // Clearing first keeps a repeated response from adding a second copy of every row.
            vipList.clear(); // 先清空list列表

            // 设置列表的数据、填充listView
            JSONArray array = new JSONArray(ob.getString("VipInfo"));
            int lg = array.length();
            for (int i = 0; i < lg; i++) {
                ProductInfoVo vo = GsonUtil.json2Bean(array.get(i).toString(), ProductInfoVo.class);
                vipList.add(vo);
            }
        } catch (JSONException e) {
            // On a parse error the list keeps the rows added so far, possibly none, and the screen
            // is still built below.
            e.printStackTrace();
        }
        initMoneyData();
    }

    private void initMoneyData() {
        // Row userLevel is the next level, e.g. a VIP2 user gets row 2, which is VIP3, as the
        // default product. With no such row, vo stays null.
        if (userLevel < vipList.size()) {
            vo = vipList.get(userLevel);
        }

        // 适配器
        vipAdapter = new VipAdapter(this, vipList);
        listViewVip.setAdapter(vipAdapter);
        vipAdapter.userInfoVo = userInfoVo;
        vipAdapter.vip = userLevel;
        // Below the top level 7, the next level's price is shown and its row is marked through
        // positionFlag. At level 7 the price is hidden. If the list is too short for the next row,
        // neither happens.
        if (userLevel < 7 && userLevel < vipList.size()) {
            txtPay.setText(vipList.get(userLevel).SaleMoney + "美钻");
            vipAdapter.positionFlag = userLevel;
        } else if (userLevel == 7) { // 最高等级时隐藏支付金额
            txtPay.setVisibility(View.INVISIBLE);
        }

    }

    // 列表点击事件监听
    private void getListener() {
        listViewVip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows are zero-based while levels start at 1. Only rows from the current level's
                // row upward react, e.g. with userLevel 3, rows 2 and above update the price,
                // highlight and the product the pay button buys.
                if (position + 1 >= userLevel) {
                    // The clicked row becomes the product to buy, and its level is what updateData
                    // and the success dialog use, e.g. row 4 gives vip = 5.
                    vo = vipList.get(position);
                    vip = position + 1;
                    // Only a move to another row changes the highlight and the price; clicking the
                    // row already highlighted leaves both as they are.
                    if (position != vipAdapter.positionFlag) {
                        vipAdapter.positionFlag = position;
                        txtPay.setText(vipList.get(position).SaleMoney + "美钻");
                    } else if (position != vipAdapter.positionFlag) {
                        vipAdapter.positionFlag = -1;
                    }
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 点击监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.btn_pay: // 支付按钮
                sendBuyVip();
                break;
        }
    }

    private void setBtnPayFalse() {
        // After a successful purchase the pay button stops taking clicks and turns black, so the
        // request cannot be sent again from this screen.
        btnPay.setClickable(false);
        btnPay.setBackgroundColor(Color.BLACK);
    }

    // 发送购买VIP请求(或激活vip)
    private void sendBuyVip() {
        // Re-read from the user info because updateData raises the stored level after a purchase
        // but does not change this field.
        userLevel = userInfoVo.Userlevel;
        if (userLevel == 7) { // 最高等级VIP7
            TipsUtils.getInstance().showTips(getString(R.string.course_pay_vip_highest));
        } else {
            // Nothing is sent until a product is chosen. The request carries the global token and
            // the product's Id in its query string.
            if (vo != null) {
                showLoading();
                ConnectionManager.getInstance().send("v1", "products",
                        "vip?token=" + Global.token + "&vipid=" + vo.Id,
                        new JSONObject(), "POST", "getBuyVipData", this);
            }
        }
    }

    // 购买VIP请求的回调
    public void getBuyVipData(Object data) {
        // Hiding the indicator before parsing clears it whatever the result, even when the body
        // fails to parse.
        hideLoading();
        try {
            final String jsonStr = ((JSONObject) data).getString("body");
            final JSONObject jsonObject = new JSONObject(jsonStr);
            // Code 200 is success and 634 means the balance is too low; any other code only hides
            // the indicator.
            int code = jsonObject.getInt("code");
            if (code == 200) {
                setBtnPayFalse();

                // The dialog is built before updateData because its text reads vip, which
                // updateData moves on to the following level at its end.
                activatedSuccesss();
                updateData();
            } else if (code == 634) {
                // 充值美钻的弹框
                payFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateData() {
        // The purchase is applied locally: the level is stored and its price, from row vip - 1, is
        // deducted from the stored balance. For example, a balance of 500 less 200 for VIP3 leaves
        // 300.
        userInfoVo.Userlevel = vip;
        txtRemainder.setText("你的余额:" + (userInfoVo.Money -= vipList.get(vip - 1).SaleMoney) + "美钻");

        // Same choice as initMoneyData, now for the new level. Below 7, the next level's price is
        // shown and its row highlighted; at 7 the price is hidden and positionFlag is left
        // unchanged.
        if (userInfoVo.Userlevel < 7 && userInfoVo.Userlevel < vipList.size()) {
            txtPay.setText(vipList.get(userInfoVo.Userlevel).SaleMoney + "美钻");
            vipAdapter.setData(vipList);
            vipAdapter.vip = userInfoVo.Userlevel;
            vipAdapter.positionFlag = userInfoVo.Userlevel;
            vipAdapter.notifyDataSetChanged();
        } else if (userInfoVo.Userlevel == 7) { // 最高等级时隐藏支付金额
            txtPay.setVisibility(View.INVISIBLE);
            vipAdapter.setData(vipList);
            vipAdapter.vip = userInfoVo.Userlevel;
            vipAdapter.notifyDataSetChanged();
        }

        // The default target moves up again, e.g. after buying VIP3 it becomes 4.
        vip = userInfoVo.Userlevel + 1;
    }

    // 跳转至充值美钻页面
    private void openPayPage() {
        Intent pay = new Intent(VIPActivity.this, MallRechargeActivity.class);
        startActivity(pay);
    }

    // 美钻不足，弹出美钻不足弹框
    private void payFail() {
        // Low-balance dialog: tapping its recharge text opens the recharge page and then dismisses
        // the dialog.
        final AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        final View viewSignOut = LayoutInflater.from(this).inflate(R.layout.fragment_mall_pay_fail_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        CustomFont txt_recharge = (CustomFont) viewSignOut.findViewById(R.id.txt_recharge);
        txt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到充值美钻页面
                openPayPage();
                dialogSignOut.dismiss();
            }
        });
    }

    // 激活成功的弹框
    private void activatedSuccesss() {
        // Success dialog built with the framework AlertDialog. It is not cancellable, so it closes
        // by tapping its layout, which also finishes this activity.
        final android.app.AlertDialog.Builder buildeSignOut = new android.app.AlertDialog.Builder(this);
        final View viewSignOut = LayoutInflater.from(this).inflate(R.layout.fragment_course_vip_success_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final android.app.AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        dialogSignOut.setCancelable(false);
        RelativeLayout layout_success = (RelativeLayout) viewSignOut.findViewById(R.id.layout_pay_success);
        CustomFont txt_success = (CustomFont) viewSignOut.findViewById(R.id.txt_tip);
        txt_success.setText("恭喜您成为VIP" + vip);
        layout_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSignOut.dismiss();
                VIPActivity.this.finish();
            }
        });
    }

    // 激活失败的弹框
    private void activatedFail() {
        // Same recharge dialog as payFail, but built with the framework AlertDialog and starting
        // MallRechargeActivity directly.
        final android.app.AlertDialog.Builder buildeSignOut = new android.app.AlertDialog.Builder(this);
        final View viewSignOut = LayoutInflater.from(this).inflate(R.layout.fragment_mall_pay_fail_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final android.app.AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        CustomFont txt_recharge = (CustomFont) viewSignOut.findViewById(R.id.txt_recharge);
        txt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转至充值美钻页面
                Intent intent = new Intent(VIPActivity.this, MallRechargeActivity.class);
                startActivity(intent);
                dialogSignOut.dismiss();
            }
        });
    }

}
