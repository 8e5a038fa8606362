/*
 * Caches one address row's views in its tag so a recycled row needs no new view lookups.
 */
package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.CustomFont;

/**
 * Description:地址选择
 */
class AddressSelected {
    public CustomFont txt_name;
    public CustomFont txt_tel;
    public CustomFont txt_address;
    public ImageView img_selected;
    public RelativeLayout layout_edit;
}
