/*
 * Holds a row's title, head image and subscribe views, found once by id in the given view so
 * callers can bind data without repeated lookups.
 */
package com.example.my.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.utils.CustomFont;

class ViewColleges {
    public CustomFont txt_title;
    public ImageView img_head;
    public CustomFont txt_subscribe;

    public ViewColleges(View view) {
        txt_title = (CustomFont)view.findViewById(R.id.txt_title);
        img_head = (ImageView)view.findViewById(R.id.img_head);
        txt_subscribe =(CustomFont)view.findViewById(R.id.txt_subscribe);
    }
}
