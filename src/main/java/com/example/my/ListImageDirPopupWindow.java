/*
 * A popup over the given list of picture folders. The constructor binds a DirAdapter to the
 * layout's lv_dir list. A tapped row's ImageFloder goes to the listener set by
 * setOnImageDirSelected. Each row shows the folder's first picture, its name and its picture
 * count.
 */
package com.example.my;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.List;

/**
 * The list of picture folders shown above the bottom bar of ImageFileList; a tap hands the folder
 * to the listener.
 */
public class ListImageDirPopupWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    /**
     * The same list the adapter shows, so a tapped position maps straight to its folder.
     */
    private List<ImageFloder> mDatas;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
        // The last argument makes the window focusable, so it takes key input and the back key can
        // dismiss it.
        super(convertView, width, height, true);
        this.mDatas = datas;
        // A background lets a touch outside the list close the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ListView listView = (ListView) convertView.findViewById(R.id.lv_dir);
        listView.setAdapter(new DirAdapter(datas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the window stays open.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    /**
     * Inner class, so each adapter keeps a reference to its popup window.
     */
    class DirAdapter extends MyBaseAdapter<ImageFloder> {
        DirAdapter(List<ImageFloder> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so the ListView sets the row's layout params.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dir_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.img_dir_item);
                holder.name = (CustomFont) convertView.findViewById(R.id.txt_dir_name);
                holder.count = (CustomFont) convertView.findViewById(R.id.txt_dir_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageFloder floder = mList.get(position);
            BitmapUtil.downloadImage(holder.image, "file://" + floder.getFirstImagePath());
            holder.name.setText(floder.getName());
            // The count is shown with 张 as its unit, e.g. 12 gives "12张".
            holder.count.setText(floder.getCount() + "张");
            return convertView;
        }
    }

    /**
     * Keeps a row's three views in its tag so getView finds them only when the row is first
     * inflated.
     */
    class ViewHolder {
        ImageView image;
        CustomFont name;
        CustomFont count;
    }
}
