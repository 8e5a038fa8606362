/*
 * Shows the basic profile as label and value rows. The labels come from the list passed in, and
 * rows 0, 1 and 2 take the nickname, the sex text and the registration time from the held
 * UserInfoVo.
 */
package com.example.my.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.UserInfoVo;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;

import java.util.List;

public class BaseInfoAdapter extends MyBaseAdapter<String> {
	UserInfoVo userInfoVo;
	private boolean editable;

	public BaseInfoAdapter(List<String> l, UserInfoVo vo, boolean editable) {
		super(l);
		this.userInfoVo = vo;
		this.editable = editable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.base_info_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position));
		// When editable is true, every row except the registration time shows the arrow. Otherwise
		// no row does.
		if (editable) {
			if (position == 2) {
				holder.iv_arrow_right.setVisibility(View.GONE);
			}
		} else {
			holder.iv_arrow_right.setVisibility(View.GONE);
		}
		// No content text is set for rows past index 2.
		if (position == 0) {
			holder.tv_content.setText(userInfoVo.Nickname);
		} else if (position == 1) {
			holder.tv_content.setText(UserInfoUtils.getSex(userInfoVo.Sex));
		} else if (position == 2) {
			// Registertime is turned into an int with Integer.valueOf before formatting, so a
			// non-numeric value throws NumberFormatException.
			holder.tv_content.setText(TimeUtils.getDate(
					"yyyy-MM-dd HH:mm:ss",
					Integer.valueOf(userInfoVo.Registertime).intValue()));
		}
		return convertView;
	}

	public class ViewHolder {
		public final CustomFont tv_name, tv_content;
		public final ImageView iv_arrow_right;

		public ViewHolder(View view) {
			this.tv_name = (CustomFont) view.findViewById(R.id.tv_name);
			this.tv_content = (CustomFont) view.findViewById(R.id.tv_content);
			this.iv_arrow_right = (ImageView) view
					.findViewById(R.id.iv_arrow_right);
		}

	}

	/**
	 * Replaces the profile that getView reads. It does not call notifyDataSetChanged, so rows show
	 * the new values only when they are redrawn.
	 */
	public void setUserInfoVo(UserInfoVo userInfoVo) {
		this.userInfoVo = userInfoVo;
	}
}
