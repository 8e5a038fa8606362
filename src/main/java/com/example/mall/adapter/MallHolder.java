/*
 * Caches one grid cell's image, flag, title and two price views for reuse.
 */
package com.example.mall.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class MallHolder {
    public ImageView img_goods;
    public ImageView img_type;
    public CustomFont txt_title;
    public CustomFont txt_price;
    public CustomFont txt_normal_price;

}
