/*
 * Binds a list of purchase records to list rows, one row per ProductRecordVo, and reuses recycled
 * rows through a holder kept in each view's tag. Each row shows the product title, trade time,
 * image, sale price and struck-through normal price. It also shows an order-status label chosen
 * from the record's Status. Tapping the row or the label opens the product's page in a web view
 * through openWebview, but only while Global.mallTypeFlag is 1.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.mallVo.ProductRecordVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;

import java.util.List;

public class RecordListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ProductRecordVo> recordList;
	private int submitFlag;
	public RecordListViewAdapter(Context context,List<ProductRecordVo> recordList) {
		this.context = context;
		this.recordList = recordList;
	}
	/**
	 * Swaps the backing list only; getCount and getView read the new list, but rows already on
	 * screen change only after notifyDataSetChanged.
	 */
	public void setRecodrList(List<ProductRecordVo> recordList){
		this.recordList = recordList;
	}
	public Handler handler;
	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductRecordVo vo = recordList.get(position);
		final Record holder;
		// A new row is inflated and its views looked up once, then the holder is stored as the tag
		// so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new Record();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_record_lv_item, null);
			holder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.img_flag = (ImageView) convertView.findViewById(R.id.img_flag);
			holder.img_goodPic = (ImageView) convertView.findViewById(R.id.img_goodsPic);
			holder.txt_submit_order = (CustomFont) convertView.findViewById(R.id.txt_submit_order);
			holder.txt_price = (CustomFont) convertView.findViewById(R.id.txt_price);
			holder.txt_normal_price = (CustomFont) convertView.findViewById(R.id.txt_normal_price);
			holder.txt_time = (CustomFont) convertView.findViewById(R.id.txt_time);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (Record) convertView.getTag();
		}
		// Visibility is reset first because a recycled row may have had the label hidden by the
		// default branch.
		holder.txt_submit_order.setVisibility(View.VISIBLE);
		// Status 1 or 2 shows the unsigned label and 3 the signed label; any other value shows a
		// view label only when the product's Typeid is 1, and hides it otherwise.
		switch (vo.Status) {
		case 1:
		case 2:
			holder.txt_submit_order.setText("未签收");
			break;

		case 3:
			holder.txt_submit_order.setText("已签收");
			break;
		default:
			if(vo.productInfoVo.Typeid==1){
				holder.txt_submit_order.setVisibility(View.VISIBLE);
				holder.txt_submit_order.setText("查看");
			}else{
				holder.txt_submit_order.setVisibility(View.GONE);
			}
			break;
		}
		// A sale price that differs from the normal price shows the purchase badge; resource 0
		// clears the image so a recycled row does not keep an old badge.
		if (vo.productInfoVo.SaleMoney != vo.productInfoVo.NormalMoney) {
			holder.img_flag.setImageResource(R.mipmap.mall_purchase);
		} else {
			holder.img_flag.setImageResource(0);
		}
		holder.txt_title.setText(vo.productInfoVo.Name);
		holder.txt_time.setText("交易时间："+TimeUtils.getTimeAll(vo.Time));
		BitmapUtil.downloadImage(holder.img_goodPic, vo.productInfoVo.Image);
		holder.txt_price.setText(vo.productInfoVo.SaleMoney + "美钻");
		holder.txt_normal_price.setText(vo.productInfoVo.NormalMoney + "美钻");
		// The strike-through bit is ORed in so the other paint flags stay set; setting it again on
		// a recycled row changes nothing.
		holder.txt_normal_price.getPaint().setFlags(holder.txt_normal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The row position is stored as the view id. The click handlers read it back with getId
		// and use it as the index into recordList.
		holder.layout_item.setId(position);
		holder.txt_submit_order.setId(position);
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.mallTypeFlag == 1) {
					openWebview(v.getId());
				}
			}
			
		});
		holder.txt_submit_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Global.mallTypeFlag==1){
					openWebview(v.getId());
				}
			}
		});
		return convertView;
	}
	/**
	 * position is a list position taken from the clicked view's id.
	 */
	private void openWebview(int position) {
		// Reads the current recordList, so the index must still be in range if the list was
		// swapped after the row was bound.
		ProductInfoVo vo = recordList.get(position).productInfoVo;
		ShareWebViewUtil.gotoHtml(context, vo.RealUrl, vo.Maintitle);
	}
}
