/*
 * Feeds a list of activity rows, each showing a downloaded cover image, a title, a subtitle, a
 * start-to-end time range and a status badge chosen from State. Each row view is inflated once and
 * then recycled through a holder kept in the view's tag.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.ActiviteVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;

import java.util.ArrayList;

public class ActiviteAadapter extends BaseAdapter {

	private Context context;
	private ArrayList<ActiviteVo> activiteList;

	public ActiviteAadapter(Context context, ArrayList<ActiviteVo> activiteList) {
		this.context = context;
		this.activiteList = activiteList;
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must ask
	 * the list view to redraw.
	 */
	public void setData(ArrayList<ActiviteVo> _activiteList) {
		this.activiteList = _activiteList;

	}

	@Override
	public int getCount() {
		return activiteList.size();
	}

	@Override
	public Object getItem(int position) {
		return activiteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiviteVo vo = activiteList.get(position);
		ViewHolder holder;
		// A new row has its child views looked up once and cached in the tag, and a recycled row
		// reuses them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.net_activite_lv_item, null);
			holder = new ViewHolder();
			holder.img_activite = (ImageView) convertView.findViewById(R.id.img_activite);
			holder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
			holder.txt_content = (CustomFont) convertView.findViewById(R.id.txt_content);
			holder.txt_time = (CustomFont) convertView.findViewById(R.id.txt_time);
			holder.img_tip = (ImageView) convertView.findViewById(R.id.img_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// State 0, 1 and 2 pick the notice, ongoing and ended badges. Any other value leaves the
		// badge the recycled view last showed.
		if (vo.State == 0) {
			holder.img_tip.setBackgroundResource(R.mipmap.icon_net_activite_notice);
		} else if (vo.State == 1) {
			holder.img_tip.setBackgroundResource(R.mipmap.icon_net_activite_having);
		} else if (vo.State == 2) {
			holder.img_tip.setBackgroundResource(R.mipmap.icon_net_activite_end);
		}
		BitmapUtil.downloadImage(holder.img_activite, vo.Cover);
		holder.txt_title.setText(vo.Title);
		holder.txt_content.setText(vo.Subtitle);
		// Both ends are formatted by TimeUtils.getTime and joined with " 至 ".
		holder.txt_time.setText(TimeUtils.getTime(vo.Starttime) + " 至 " + TimeUtils.getTime(vo.Endtime));
		return convertView;
	}

}
