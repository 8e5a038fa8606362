/*
 * List of image sets in a course, each row showing a cover, a title, the number of pictures and a
 * view count. Tapping a row opens CourseImageActivity, passing the tapped ImageVo under the
 * msgObject key and the course under "courseObj". The row position is carried in the layout's tag,
 * so the click handler looks up the item at tap time.
 */
package com.example.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.course.page.CourseImageActivity;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImageVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.ArrayList;

public class CourseImageCatalogAdapter extends BaseAdapter {

    /**
     * Intent extra key for the tapped ImageVo. The opened activity has to read it with this same
     * string.
     */
    public static  final String msgObject="imageVo";

    private Context context;
    private ArrayList<ImageVo> imgList;

    private CourseItemVo courseItemVo;

    public CourseImageCatalogAdapter(Context context, ArrayList<ImageVo> imgList, CourseItemVo _courseItemVo) {
        this.context = context;
        this.imgList = imgList;
        courseItemVo  = _courseItemVo;
    }

    /**
     * Swaps the backing list without redrawing. getCount, getItem and the click handler all read
     * the new list from now on.
     */
    public void setdata(ArrayList<ImageVo> imgList){
        this.imgList = imgList;
    }
    @Override
    public int getCount() {
        return this.imgList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.imgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ImageVo vo = imgList.get(i);
        ImageHolder holder=null;
        if(view==null){
            holder=new ImageHolder();
            view= LayoutInflater.from(context).inflate(R.layout.course_image_catalog_lv_item,null);
            holder.layout=(RelativeLayout) view.findViewById(R.id.layout);
            holder.img=(ImageView) view.findViewById(R.id.img);
            holder.txt_total=(CustomFont) view.findViewById(R.id.txt_total);
            holder.txt_view=(CustomFont) view.findViewById(R.id.txt_view);
            holder.txt_title=(CustomFont) view.findViewById(R.id.txt_title);

            view.setTag(holder);
        }else{
            holder=(ImageHolder) view.getTag();
        }

        // 更新网络 封面图片
        BitmapUtil.downloadImage(holder.img,
                vo.Image);


        holder.txt_title.setText(vo.Title);
        holder.txt_total.setText(""+vo.Total);
        holder.txt_view.setText(""+vo.View);
        // The tag is rewritten on every bind, so a recycled row always points at the position it
        // now shows, not the one it was first inflated for.
        holder.layout.setTag(i);
        // A new listener is attached on each bind and replaces the one set earlier on this view.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int _position = (Integer) view.getTag();
                Intent intent = new Intent(context, CourseImageActivity.class);
                // The cast requires ImageVo to implement Parcelable; otherwise the tap throws a
                // ClassCastException.
                intent.putExtra(msgObject, (Parcelable) imgList.get(_position));
                intent.putExtra("courseObj", courseItemVo);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
