/*
 * Shows a list of LiveDetailsVo rows, each with its Info text, its Time text and a status label
 * picked from its State. Rows reuse their ViewHolder through the view tag, so the three text views
 * are looked up only when a layout is first inflated.
 */
package com.example.my.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.Live.LiveDetailsVo;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class PCLiveSettingAdapter extends MyBaseAdapter<LiveDetailsVo>{

    public PCLiveSettingAdapter(List<LiveDetailsVo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveDetailsVo vo = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(),R.layout.live_details_lv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_title.setText(vo.Info);
        holder.txt_time.setText(vo.Time);
        // State values 0, 1 and 2 each map to one fixed label.
        if (vo.State == 0) {
            holder.txt_state.setText("\u672a\u5f00\u64ad");
        }

        else if (vo.State == 1) {
            holder.txt_state.setText("\u76f4\u64ad\u7ed3\u675f");
        }

        else if (vo.State == 2) {
            holder.txt_state.setText("\u76f4\u64ad\u4e2d");
        }
        return convertView;
    }

    /**
     * Holds the three CustomFont views of one row, so a recycled view skips the findViewById
     * calls.
     */
    public class ViewHolder {
        public  CustomFont txt_title, txt_time, txt_state;

        public ViewHolder(View view) {
            this.txt_title = ((CustomFont) view.findViewById(R.id.txt_title));
            this.txt_time = ((CustomFont) view.findViewById(R.id.txt_time));
            this.txt_state = ((CustomFont) view.findViewById(R.id.txt_state));
        }
    }
}
