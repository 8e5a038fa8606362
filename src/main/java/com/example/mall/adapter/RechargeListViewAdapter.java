/*
 * Shows a fixed array of yuan amounts as recharge options, each offering ten times its value in
 * 美钻, and marks the row at cur_position as selected.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.utils.CustomFont;

/**
 * Description:充值
 */
public class RechargeListViewAdapter extends BaseAdapter {
    private Context context;
    private int[] rmb;
    /**
     * Index of the selected row; -1 matches no position, so every row starts unselected. It is
     * public and read only in getView, so a new value shows once the rows are drawn again.
     */
    public int cur_position = -1;

    public RechargeListViewAdapter(Context context, int[] rmb) {
        this.context = context;
        this.rmb = rmb;
    }

    @Override
    public int getCount() {
        return rmb.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the amount boxed as an Integer.
        return rmb[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Charge recharge;
        if (convertView == null) {
            recharge = new Charge();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_lv_charge_item, null);
            recharge.txt_recharge = (CustomFont) convertView.findViewById(R.id.txt_recharge);
            recharge.txt_towards = (CustomFont) convertView.findViewById(R.id.txt_towards);
            recharge.img_rechage_select = (ImageView) convertView.findViewById(R.id.img_rechage_select);
            convertView.setTag(recharge);
        } else {
            recharge = (Charge) convertView.getTag();
        }
        // For example, an amount of 6 produces "充6元获得60美钻".
        recharge.txt_recharge.setText("充" + rmb[position] + "元获得" + rmb[position] * 10 + "美钻");
        if (cur_position == position) {
            recharge.img_rechage_select.setBackgroundResource(R.mipmap.mall_selected);
        } else {
            recharge.img_rechage_select.setBackgroundResource(R.mipmap.mall_unselected);
        }
        return convertView;
    }
}
