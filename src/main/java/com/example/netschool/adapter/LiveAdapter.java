/*
 * Shows live channels. Each cell holds a name, a description and a picture downloaded into its
 * image view. Cells are inflated once and reused through a LiveHolder tag, and the list is fixed
 * at construction with no setter.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.netschoolVo.LiveVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
	private Context context;
	private List<LiveVo> channelVoList;

	public LiveAdapter(Context context, List<LiveVo> _channelVoList) {
		this.context = context;
		this.channelVoList = _channelVoList;
	}

	@Override
	public int getCount() {
		return channelVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveVo vo = channelVoList.get(position);
		LiveHolder liveHolder;
		if (convertView == null) {
			liveHolder = new LiveHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_net_live_gv_item, null);
			liveHolder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
			liveHolder.txt_details = (CustomFont) convertView.findViewById(R.id.txt_details);
			liveHolder.img_head = (ImageView) convertView.findViewById(R.id.img_lives);
			convertView.setTag(liveHolder);
		} else {
			liveHolder = (LiveHolder) convertView.getTag();
		}

		// All three views are rewritten on every bind, so a recycled cell never shows stale
		// content.
		liveHolder.txt_title.setText(vo.Name);
		liveHolder.txt_details.setText(vo.Description);
		BitmapUtil.downloadImage(liveHolder.img_head, vo.Picture);
		return convertView;
	}

}
