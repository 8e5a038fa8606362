/*
 * Caches one recharge row's views so recycled rows skip findViewById.
 */
package com.example.mall.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class Charge {
    public CustomFont txt_recharge;
    public CustomFont txt_towards;
    public ImageView img_rechage_select;
}
