/*
 * Shows the user's coupons with name, amount, description and expiry date, plus an optional
 * selection mark. Callers control the mark through the public fields type and cur_position: type 0
 * shows it, and the row whose index equals cur_position gets the selected icon.
 */
package com.example.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.mallVo.MyCouponVo;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;

import java.util.List;

/**
 * 
 * 类说明：优惠券
 */
public class CouponAdapter extends MyBaseAdapter<MyCouponVo> {

	private List<MyCouponVo> couponList;
	private Context context;

	public CouponAdapter(Context context, List<MyCouponVo> list) {
		super(list);
		this.context = context;
		this.couponList = list;
	}

	@Override
	public void setList(List<MyCouponVo> list) {
		super.setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCouponVo coupon = couponList.get(position);
		CouponHolder holder;
		if (convertView == null) {
			holder = new CouponHolder();
			// The holder caches the five views in the row's tag so recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_coupon_lv_item, null);
			holder.img_coupon_selected = (ImageView) convertView
					.findViewById(R.id.img_coupon_selected);
			holder.txt_title = (CustomFont) convertView
					.findViewById(R.id.txt_title);
			holder.txt_price = (CustomFont) convertView
					.findViewById(R.id.txt_price);
			holder.txt_sub_title = (CustomFont) convertView
					.findViewById(R.id.txt_sub_title);
			holder.txt_time = (CustomFont) convertView
					.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else
			holder = (CouponHolder) convertView.getTag();
		if (type == 0)
			holder.img_coupon_selected.setVisibility(View.VISIBLE);
		else
			holder.img_coupon_selected.setVisibility(View.GONE);
		// With cur_position at -1 no row matches, so every row shows the unselected icon.
		if (cur_position == position)
			holder.img_coupon_selected
					.setBackgroundResource(R.mipmap.icon_coupon_selected);
		else
			holder.img_coupon_selected
					.setBackgroundResource(R.mipmap.icon_coupon_unselected);
		holder.txt_title.setText(coupon.CouponInfo.Name);
		// Appending an empty string turns the amount into text before it reaches setText.
		holder.txt_price.setText(coupon.CouponInfo.Money + "");
		holder.txt_sub_title.setText(coupon.CouponInfo.Description + "");
		// The prefix means "valid until", followed by Time converted with Integer.valueOf and
		// formatted as yyyy-MM-dd.
		holder.txt_time.setText("有效期至"
				+ TimeUtils.getDate("yyyy-MM-dd",
						Integer.valueOf(coupon.Time).intValue()));
		return convertView;
	}

	/**
	 * 0 shows the selection mark on every row; any other value hides it.
	 */
	public int type = 0;
	public int cur_position = -1;
	public int _totalPrice = 0;
}
