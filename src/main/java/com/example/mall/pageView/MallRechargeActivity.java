/*
 * Recharge page where the user picks an amount and goes on to pay. The amount is either a preset
 * from rMB, chosen in the list, or a custom whole number from 5 to 9999 entered in a dialog. price
 * holds the chosen amount, and artFlag records which source it came from (true for a preset, false
 * for a custom amount). The submit button sends both to PayActivity. The balance read in onCreate
 * is compared with the current balance in onRestart, and a rise is reported to the caller. The
 * adapter's cur_position marks the highlighted preset row and is set to -1 when the custom amount
 * is chosen.
 */
package com.example.mall.pageView;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.artapp.wxapi.PayActivity;
import com.example.base.BaseTitleBarActivity;
import com.example.mall.adapter.RechargeListViewAdapter;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;

/**
 * 充值页面
 */
public class MallRechargeActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private View view;

    private ListView lv_recharge;

    private CustomFont txt_order_info;

    private CustomFont txt_asset;

    private CustomFont btn_submit;

    private RechargeListViewAdapter adapter;

    /**
     * Preset amounts in yuan. The list row position is used directly as the index into this array,
     * and the adapter is built from the same array.
     */
    private int[] rMB = {10, 20, 50, 100, 200};

    /**
     * Starts at 10, which matches the first row highlighted by initData through cur_position 0.
     */
    private int price = rMB[0];

    private RelativeLayout layout_recharge_record;

    /**
     * Sent to PayActivity under the "key" extra. The list click sets it to true and the
     * custom-amount row sets it to false.
     */
    private boolean artFlag = true;
    /// 本次充值总额
    private int rechargePrice = 0;
    /// 第一次用户拥有钻石数
    private int firstprice = 0;

    /**
     * 功能描述：记录进入页面时的余额
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balance snapshot taken on entry. onRestart subtracts it from the current balance to find
        // how much was added while the page was open.
        firstprice = DataManager.getInstance().userInfoVo.Money;
    }

    /**
     * 重载getContentView方法添加视图
     */
    @Override
    public View getContentView() {
        view = LayoutInflater.from(this).inflate(
                R.layout.activity_mall_recharge, null);
        lv_recharge = (ListView) view.findViewById(R.id.gv_recharge);
        txt_order_info = (CustomFont) view.findViewById(R.id.txt_order_info);
        txt_asset = (CustomFont) view.findViewById(R.id.txt_asset);
        btn_submit = (CustomFont) view.findViewById(R.id.btn_submit);
        layout_recharge_record = (RelativeLayout) view.findViewById(R.id.layout_recharge_record);
        layout_other = (RelativeLayout) view.findViewById(R.id.layout_other);
        img_other_pay = (ImageView) view.findViewById(R.id.img_other_pay);


        btn_submit.setOnClickListener(this);
        layout_recharge_record.setOnClickListener(this);
        layout_other.setOnClickListener(this);
        img_other_pay.setOnClickListener(this);

        setRightButtonVisibility(View.GONE);
        setTitle("管理钱包");

        initData();
        rechargeListener();
        return view;

    }

    /**
     * 功能描述：返回页面时刷新余额并计算本次充值额
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        txt_asset.setText(userInfoVo.Money + "美钻");
        // Worked example: the user enters with 100, pays, and comes back with 150. rechargePrice
        // is then 50, so result 3 is set.
        rechargePrice = userInfoVo.Money - firstprice;
        // Result code 3, set while the page is still open so that it is handed back, tells the
        // caller that the balance rose.
        if (rechargePrice > 0) {
            setResult(3);
        }
    }

    private UserInfoVo userInfoVo;
    private RelativeLayout layout_other;
    private ImageView img_other_pay;
    /**
     * 功能描述：初始化数据
     */
    private void initData() {

        userInfoVo = DataManager.getInstance().userInfoVo;
        // Initial state has the custom-amount marker unselected and preset row 0 selected.
        img_other_pay.setBackgroundResource(R.mipmap.mall_unselected);

        if (userInfoVo != null) {
            txt_asset.setText(userInfoVo.Money + "美钻");
        }
        adapter = new RechargeListViewAdapter(this, rMB);
        lv_recharge.setAdapter(adapter);
        // Row 0 is highlighted to match the initial price of 10.
        adapter.cur_position = 0;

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


    @Override
    public void onClick(View v) {


        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_submit:

                // The price is 0 only after choosing the custom amount and before a valid amount
                // is confirmed, because the layout_other click resets it. This keeps PayActivity from opening
                // with a zero amount.
                if (price == 0) {
                    Toast.makeText(getApplicationContext(), "充值金额为0", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MallRechargeActivity.this, PayActivity.class);
                    // The extras are the preset/custom flag and the amount as a whole number of
                    // yuan.
                    intent.putExtra("key", artFlag);
                    intent.putExtra("price",price);
                    startActivity(intent);
                }

                break;

            case R.id.layout_recharge_record:
                Intent record = new Intent(MallRechargeActivity.this, MallRechargeRecordActivity.class);
                startActivity(record);
                break;

            case R.id.layout_other:
                artFlag = false;
                // The dialog's show() does not block. price is therefore set to 0 immediately
                // after the dialog opens, and is replaced only when the dialog's submit accepts a
                // value.
                otherPay();
                price = 0;
                txt_order_info.setText(price+"元");
                img_other_pay.setBackgroundResource(R.mipmap.mall_selected);
                // -1 matches no row, so no preset stays highlighted while the custom amount is
                // active.
                adapter.cur_position=-1;
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * 功能描述：其他充值金额输入弹出框
     */
    private void otherPay() {

        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        // 设置Content来显示一个信息
        View viewSignOut = LayoutInflater.from(this).inflate(
                R.layout.fragment_mall_charge_dialog, null);

        buildeSignOut.setView(viewSignOut);
        // 显示一个普通的信息提示框
        AlertDialog dialogSignOut = buildeSignOut.create();

        dialogSignOut.show();
        // Once it is not cancelable, the back key and outside taps no longer close the dialog.
        // Only the submit and cancel buttons close it.
        dialogSignOut.setCancelable(false);

        CustomFont txtSubmit = (CustomFont) viewSignOut.findViewById(R.id.txt_submit);
        CustomFont txtCancelSignOut = (CustomFont) viewSignOut.findViewById(R.id.txt_cancel);

        final EditText editText = (EditText) viewSignOut.findViewById(R.id.editText1);


        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String priceStr = editText.getText().toString();

                // Worked example: "" asks for an amount, "3" is below the minimum, "12345" is over
                // the maximum, and "50" is accepted. The length test runs before parseInt, so only
                // strings of up to 4 digits are parsed and the result always fits in an int.
                if (priceStr.length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
                } else if (priceStr.length() <= 4 && Integer.parseInt(priceStr) < 5) {
                    Toast.makeText(getApplicationContext(), "最小金额为5元", Toast.LENGTH_SHORT).show();
                } else if (priceStr.length() > 4) {
                    Toast.makeText(getApplicationContext(), "最大金额为9999", Toast.LENGTH_SHORT).show();
                } else {
                    // The soft keyboard is hidden before the dialog is dismissed.
                    PhoneInfoSystem.getInstance().setInputMethState(false, editText);
                    price = Integer.valueOf(priceStr);
                    txt_order_info.setText(price + "元");

                    dialogSignOut.dismiss();
                }


            }
        });

        txtCancelSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves price at 0, so a later submit shows the zero-amount toast
                // instead of opening payment.
                dialogSignOut.dismiss();
            }
        });


    }

    /**
     * 功能描述：充值金额列表点击监听
     */
    private void rechargeListener() {

        lv_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any preset tap clears the custom-amount marker and switches back to preset mode.
                img_other_pay.setBackgroundResource(R.mipmap.mall_unselected);
                artFlag = true;

                // Position 5 is past the end of rMB, so this branch never indexes the array: it
                // clears the highlight and leaves price unchanged. Tapping the row that is already
                // highlighted keeps both the highlight and the price.
                if (position == 5 || position == adapter.cur_position) {
                    if (position != adapter.cur_position) {
                        adapter.cur_position = -1;
                    }
                } else {
                    adapter.cur_position = position;
                    price = rMB[position];
                    txt_order_info.setText(price+"元");
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

}
