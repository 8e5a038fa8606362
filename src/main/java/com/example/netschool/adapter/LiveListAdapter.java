/*
 * Binds each live-session item to a row of the live list, reusing recycled rows through a
 * ViewHolder stored as the row's tag. Each getView call fills the title, cover image, time and
 * teacher name from the item, and shows or hides the state label.
 */
package com.example.netschool.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.Live.LiveItemVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;
import com.example.view.RoundHead;

import java.util.List;

public class LiveListAdapter extends MyBaseAdapter<LiveItemVo> {

	public LiveListAdapter(List<LiveItemVo> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is read before any inflation, so position must be a valid index into mList.
		LiveItemVo itemVo = mList.get(position);
		// A null convertView means there is no recycled row, so one is inflated and its widgets
		// are cached in a new holder. Otherwise the holder stored earlier with setTag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(UIUtils.getContext(), R.layout.live_list_item, null);
			viewHolder.iv_head = (RoundHead) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_title = (CustomFont) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_state = (CustomFont) convertView.findViewById(R.id.tv_state);
			viewHolder.tv_author = (CustomFont) convertView.findViewById(R.id.tv_author);
			viewHolder.tv_data = (CustomFont) convertView.findViewById(R.id.tv_data);
			viewHolder.tv_number = (CustomFont) convertView.findViewById(R.id.tv_number);
			viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_title.setText(itemVo.mainTitle);
		
		// Only a livestatus of 1 shows the state label. Any other value hides it with GONE, which
		// also resets a recycled row that showed the label before.
		if(itemVo.livestatus==1){
			viewHolder.tv_state.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_state.setVisibility(View.GONE);
		}
		
		BitmapUtil.downloadImage(viewHolder.iv_cover, itemVo.image);
		viewHolder.tv_data.setText(itemVo.livetime);
		viewHolder.tv_author.setText(itemVo.liveteacher);
		return convertView;
	}
	
	class ViewHolder {
		RoundHead iv_head;
		CustomFont tv_title;
		CustomFont tv_state;
		CustomFont tv_author;
		CustomFont tv_data;
		CustomFont tv_number;
		ImageView iv_cover;
	}
}
