/*
 * A package-level holder for a category layout, a view_category view and the txt_category text.
 * Inside CourseStudioAdapter and TeacherAdapter, the name ViewHolder refers to their own nested
 * class instead.
 */
package com.example.course.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.utils.CustomFont;

class ViewHolder{
    public CustomFont tv_title;
    public RelativeLayout layout_category;
    public View view_category;
    public ViewHolder(View root){
        layout_category = (RelativeLayout)root.findViewById(R.id.layout_category);
        view_category = root.findViewById(R.id.view_category);
        tv_title = (CustomFont)root.findViewById(R.id.txt_category);
    }
}
