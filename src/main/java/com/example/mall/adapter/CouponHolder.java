/*
 * Holds one row's title, price, subtitle and time text views.
 */
package com.example.mall.adapter;

import com.example.utils.CustomFont;

class CouponHolder {
    public CustomFont txt_title;
    public CustomFont txt_price;
    public CustomFont txt_sub_title;
    public CustomFont txt_time;
}
