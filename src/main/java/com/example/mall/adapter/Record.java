/*
 * Groups the views of one list row: picture, title, two prices, time, status image, submit text,
 * flag image and the row's layout.
 */
package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.CustomFont;

class Record {
    public ImageView img_goodPic;
    public CustomFont txt_title;
    public CustomFont txt_price;
    public CustomFont txt_normal_price;
    public CustomFont txt_time;
    public ImageView img_status;
    public CustomFont txt_submit_order;
    public ImageView img_flag;
    public RelativeLayout layout_item;
}
