/*
 * Lists live sessions from the inherited mList. Each row shows a title and a time, a header label
 * only on the first row, and a go-to arrow only while the session is live. The state text, the
 * colors and the icon beside the time are chosen by livestatus: 0 is not started, 1 is live, 2 is
 * ended. Rows are inflated with the context from UIUtils and recycled through a ViewHolder tag.
 */
package com.example.netschool.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.Live.LiveInfoItemVo;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class ListInfoAdapter extends MyBaseAdapter<LiveInfoItemVo> {

	public ListInfoAdapter(List<LiveInfoItemVo> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveInfoItemVo itemVo = mList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(UIUtils.getContext(), R.layout.live_info_item, null);
			holder.iv_goto = (ImageView) convertView.findViewById(R.id.iv_goto);
			holder.tv_liveList = (CustomFont) convertView.findViewById(R.id.tv_liveList);
			holder.tv_title = (CustomFont) convertView.findViewById(R.id.tv_title);
			holder.tv_data = (CustomFont) convertView.findViewById(R.id.tv_data);
			holder.tv_state = (CustomFont) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the list label, so it acts as a header for the whole list.
		if (position == 0) {
			holder.tv_liveList.setVisibility(View.VISIBLE);
		} else {
			holder.tv_liveList.setVisibility(View.GONE);
		}
		holder.tv_title.setText(itemVo.maintitle);

		// The arrow appears only for livestatus 1, matching the live state below.
		if (itemVo.livestatus == 1) {
			holder.iv_goto.setVisibility(View.VISIBLE);
		} else {
			holder.iv_goto.setVisibility(View.GONE);
		}
		holder.tv_data.setText(itemVo.livetime);

		// A livestatus other than 0, 1 or 2 sets no state text, colors or icon, so a recycled row
		// keeps the previous item's look.
		if (itemVo.livestatus == 0) {
			holder.tv_state.setText("未开启");
			holder.tv_state.setTextColor(UIUtils.getColor(R.color.color_gray_333333));
			holder.tv_title.setTextColor(UIUtils.getColor(R.color.color_gray_333333));
			holder.tv_data.setTextColor(UIUtils.getColor(R.color.color_gray_333333));
			setDataDrawableLift(holder.tv_data, R.mipmap.icon_video_gray_333);
		} else if (itemVo.livestatus == 2) {
			holder.tv_state.setText("已结束");
			holder.tv_state.setTextColor(UIUtils.getColor(R.color.color_gray_999999));
			holder.tv_title.setTextColor(UIUtils.getColor(R.color.color_gray_999999));
			holder.tv_data.setTextColor(UIUtils.getColor(R.color.color_gray_999999));
			setDataDrawableLift(holder.tv_data, R.mipmap.icon_video_gray_999);
		} else if (itemVo.livestatus == 1) {
			holder.tv_state.setText("直播中");
			holder.tv_state.setTextColor(UIUtils.getColor(R.color.color_blue_0099ff));
			holder.tv_title.setTextColor(UIUtils.getColor(R.color.color_blue_0099ff));
			holder.tv_data.setTextColor(UIUtils.getColor(R.color.color_blue_0099ff));
			setDataDrawableLift(holder.tv_data, R.mipmap.icon_video_gray_0099ff);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_goto;
		CustomFont tv_liveList, tv_title, tv_data, tv_state;
	}

	/**
	 * Loads the drawable by resource id and places it left of the given text, sized to its own
	 * minimum width and height.
	 */
	private void setDataDrawableLift(CustomFont text, int id) {
		Drawable drawable = UIUtils.getContext().getResources().getDrawable(id);
		// 必须设置图片大小，否则不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		text.setCompoundDrawables(drawable, null, null, null);
	}
}
