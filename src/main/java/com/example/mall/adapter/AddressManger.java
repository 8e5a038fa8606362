/*
 * Caches the views of one address row, found once in getView and stored in the row's tag so
 * recycled rows reuse them.
 */
package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.utils.CustomFont;

class AddressManger {
    public CustomFont txt_name;
    public CustomFont txt_tel;
    public CustomFont txt_address;
    public RelativeLayout layout_set_default;
    public LinearLayout layout_edit;
    public ImageView img_selected;
    public LinearLayout layout_delete;
}
