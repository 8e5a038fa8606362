/*
 * Shows a list of screenshot image URLs, one downloaded image per cell. Tapping a cell opens
 * ImagePageActivity with the whole URL list and the tapped index. The index reaches the click
 * handler through the ImageView's view id, which getView sets to the position. The adapter keeps
 * the list and context it is given and reads the list on every call.
 */
package com.example.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.page.ImagePageActivity;
import com.example.utils.BitmapUtil;

import java.util.ArrayList;

public class CourseVideoScreenShotAdapter extends BaseAdapter {
    private ArrayList<String> imgList;
    private Context context;
    public CourseVideoScreenShotAdapter(ArrayList<String> imgList, Context context) {
        this.imgList = imgList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ScreenHolder holder;
        if (view == null) {
            holder = new ScreenHolder();
            // Inflated with a null parent. The cell's ScreenHolder is stored as the view tag so
            // recycled cells skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.video_course_details_screenshot_item, null);
            holder.video_screenShot = (ImageView) view.findViewById(R.id.video_img);
            view.setTag(holder);
        }else {
            holder = (ScreenHolder)view.getTag();
        }

        BitmapUtil.downloadImage(holder.video_screenShot, imgList.get(position));
        // The position is written into the view id on every bind, so a recycled cell reports its
        // current index when tapped.
        holder.video_screenShot.setId(position);
        // A new listener replaces the previous one on each bind. It reads the index back from
        // v.getId().
        holder.video_screenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePageActivity.class);
                Bundle bundle = new Bundle();
                // The receiver gets the full list plus the index, for example tapping the third
                // shot sends position 2.
                bundle.putStringArrayList("photo_album", imgList);
                bundle.putInt("position",v.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
