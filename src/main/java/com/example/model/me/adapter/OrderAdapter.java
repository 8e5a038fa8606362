/*
 * Fills a list view with one order_item row per OrderVo. Each row shows the order's image, name,
 * money with a unit suffix, formatted time and a labelled number. New rows are inflated once, and
 * their child views are cached in a ViewHolder stored in the view's tag. Recycled views reuse that
 * holder, so each call only rebinds the data.
 */
package com.example.model.me.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.me.OrderVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class OrderAdapter extends MyBaseAdapter<OrderVo>{

	
	public OrderAdapter(List<OrderVo> list) {
		super(list);
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up once. Otherwise the cached holder is read from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(UIUtils.getContext(), R.layout.order_item, null);
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.title=(CustomFont) convertView.findViewById(R.id.title);
			holder.money=(CustomFont) convertView.findViewById(R.id.money);
			holder.time=(CustomFont) convertView.findViewById(R.id.time);
			holder.number=(CustomFont) convertView.findViewById(R.id.number);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Every holder field is overwritten for each position, so a recycled row shows no stale
		// data from its previous item.
		OrderVo vo=mList.get(position);
		BitmapUtil.downloadImage(holder.image, vo.image);
		holder.title.setText(vo.name);
		holder.money.setText(vo.money+"美钻");
		// TimeUtils.getDate turns the int time into text using the given yyyy-MM-dd HH:mm:ss
		// pattern.
		holder.time.setText(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", vo.time));
		holder.number.setText("订单编号："+vo.time);
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		ImageView image;
		CustomFont title,money,time,number;
	}
	
}
