/*
 * Renders LiveItemVo entries as rows from live_item, each with a cover image, title, teacher name
 * and a status area driven by livestatus. Rows are recycled through a ViewHolder kept in the view
 * tag. The view with id view is shown only for position 0 and hidden on every other row.
 */
package com.example.curriculum.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.Live.LiveItemVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class LiveAdapter extends MyBaseAdapter<LiveItemVo> {
    public LiveAdapter(List<LiveItemVo> lsit) {
        super(lsit);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveItemVo itemVo = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(UIUtils.getContext(), R.layout.live_item, null);
            holder.view = convertView.findViewById(R.id.view);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.tv_state = (CustomFont) convertView.findViewById(R.id.tv_state);
            holder.title = (CustomFont) convertView.findViewById(R.id.title);
            holder.name = (CustomFont) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility. Without the else, a recycled row that once showed position
        // 0 would keep the view visible at a later position.
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        BitmapUtil.downloadImage(holder.cover, itemVo.image);
        // livestatus 1 shows the state icon with a fixed label. 2 hides the icon with another
        // fixed label. 0 hides the icon and shows livetime in the label's place. INVISIBLE keeps
        // the icon's space, so the text does not shift between states.
        if (itemVo.livestatus == 1) {
            holder.iv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("直播中");
        } else if (itemVo.livestatus == 2) {
            holder.iv_state.setVisibility(View.INVISIBLE);
            holder.tv_state.setText("已结束");
        } else if (itemVo.livestatus == 0) {
            holder.iv_state.setVisibility(View.INVISIBLE);
            holder.tv_state.setText(itemVo.livetime);
        }
        holder.title.setText(itemVo.mainTitle);
        holder.name.setText(itemVo.liveteacher);
        return convertView;
    }

    class ViewHolder {
        View view;
        ImageView cover, iv_state;
        CustomFont title, name, tv_state;
    }
}
