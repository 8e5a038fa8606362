/*
 * Lists VIP levels from ProductInfoVo entries. Rows at positions below the public field vip show
 * as unlocked. Other rows show a lock and a check mark, which appears selected when the position
 * equals positionFlag. Callers change vip and positionFlag directly and replace the list through
 * setData. None of these calls notifyDataSetChanged, so the caller must do so for the list to
 * redraw. Tapping a row's details image opens a share web page for that product through
 * ShareWebViewUtil.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.UserInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;

import java.util.List;

public class VipAdapter extends BaseAdapter {
	public int vip;
	public UserInfoVo userInfoVo;
	private Context context;
	private List<ProductInfoVo> vipList;
	public int positionFlag;

	public VipAdapter(Context _context, List<ProductInfoVo> vipList) {
		this.context = _context;
		this.vipList = vipList;
	}

	/**
	 * Only swaps the list reference; the displayed rows change once the caller notifies the list.
	 */
	public void setData(List<ProductInfoVo> _vipList) {
		this.vipList = _vipList;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return vipList.size();
	}

	@Override
	public Object getItem(int position) {
		return vipList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductInfoVo vipListBean = vipList.get(position);
		VipHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_vip_item, null);
			viewHolder = new VipHolder();
			viewHolder.img_vipIcon = (ImageView)convertView.findViewById(R.id.img_vipIcon);
			viewHolder.img_lock = (ImageView)convertView.findViewById(R.id.img_lock);
			viewHolder.img_vipCheck = (ImageView)convertView.findViewById(R.id.img_vipCheck);
			viewHolder.img_details = (ImageView)convertView.findViewById(R.id.img_details);
			viewHolder.txt_vipDes = (CustomFont)convertView.findViewById(R.id.txt_vipDes);
			viewHolder.txt_price = (CustomFont)convertView.findViewById(R.id.txt_price);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (VipHolder)convertView.getTag();
		}
		// With vip = 2, positions 0 and 1 show as unlocked with no check mark, and positions 2 and
		// up show as locked.
		if (position < vip ) {
			viewHolder.txt_vipDes.setText( "已解锁阅读权限为" + vipListBean.Decript + "的内容");
			viewHolder.img_vipCheck.setVisibility(View.GONE);
			viewHolder.img_lock.setImageResource(R.mipmap.icon_vip_activated);
		}else {
			viewHolder.txt_vipDes.setText( "解锁阅读权限为" + vipListBean.Decript + "的内容");
			viewHolder.img_vipCheck.setVisibility(View.VISIBLE);
			viewHolder.img_lock.setImageResource(R.mipmap.icon_vip_nonactivated);
			// positionFlag only affects locked rows, because unlocked rows hide the check mark.
			if (positionFlag == position) {
				viewHolder.img_vipCheck.setBackgroundResource(R.mipmap.icon_vipselected);
			}else {
				viewHolder.img_vipCheck.setBackgroundResource(R.mipmap.icon_vipnormal);
			}
		}
		BitmapUtil.downloadImage(viewHolder.img_vipIcon, vipListBean.Image);
		viewHolder.txt_price.setText(vipListBean.SaleMoney+"美钻");
		// The position is stored as the view id so the listener can find the product when the
		// image is tapped. The title becomes "VIP" plus the position plus one, for example
		// position 0 gives "VIP1".
		viewHolder.img_details.setId(position);
		viewHolder.img_details.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = v.getId();
						// The product is read from vipList when the tap happens, not when the row
						// was bound.
						ProductInfoVo productInfoVo = vipList.get(i);
						ShareWebViewUtil.gotoShareHtml(context, productInfoVo.Url, "VIP" + (i+ 1), productInfoVo.Maintitle, productInfoVo.Image);
					}
				});
		return convertView;
	}

}
