/*
 * Holds the single text view of one row, btn_title.
 */
package com.example.mall.adapter;

import com.example.utils.CustomFont;

class FilterHolder {
    public CustomFont btn_title;
}
