/*
 * Shows a product page in a web view, with a footer that holds the sale price and a buy button.
 * initData reads the product from the intent and uses Global.mallTypeFlag to fill the share url,
 * title, text and picture. For 0 or 1 it takes them from the product itself, and for 2 or 3 from
 * its first paint or book entry. onCreate then builds the footer from the same data. Buying sends
 * a logged-in user to the order screen with the product, and anyone else to login.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.page.ShareWebViewActivity;
import com.example.utils.CustomFont;
import com.example.utils.UMengUtils;

public class GoodsInfoWebViewActivity extends ShareWebViewActivity implements View.OnClickListener {
	private LinearLayout layout_bottom; // 底部
	private LinearLayout layout_buy; // 购买
	private CustomFont txt_price; // 商品单价
	private View view;
	private ProductInfoVo vo;
	private OtherInfoVo infoVo;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.activityList.add(this);
		view = LayoutInflater.from(this).inflate(R.layout.activity_goods_info_web_view, null);
		layout_buy = (LinearLayout) view.findViewById(R.id.layout_buy);
		txt_price = (CustomFont) view.findViewById(R.id.txt_price);
		layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
		layout_buy.setOnClickListener(this);
		addFooterView(view);
		// The switch reads vo and infoVo, which only initData sets; for types 2 and 3 infoVo stays
		// null when the product has no paint or book entries, so the price is left unset.
		switch (Global.mallTypeFlag) {
		case 0:
		case 1:
			txt_price.setText(vo.SaleMoney+"美钻");
			UMengUtils.onEventValue(this, "wares_view", vo.Maintitle, vo.Maintitle);
			break;
		case 2:
		case 3:
			if (infoVo == null) break;
			txt_price.setText(infoVo.SaleMoney+"美钻");
			UMengUtils.onEventValue(this, "wares_view", infoVo.Maintitle, infoVo.Maintitle);
			break;
		default:
			break;
		}
		initBottom();
	}
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A "visible" extra of 1 hides the footer in initBottom; the default 0 keeps it.
		type = intent.getIntExtra("visible", 0);
		vo = (ProductInfoVo) intent.getSerializableExtra("goodsInfoVo");
		if(vo!=null){
			switch (Global.mallTypeFlag) {
			case 0:
			case 1:
				initCourseOrEbook(vo);
				break;
			case 2:
			case 3:
				if(Global.mallTypeFlag==2){
					if(vo.paintInfos.size()!=0){
						infoVo = vo.paintInfos.get(0);
						initPaintOrBook(infoVo);
					}
				}else if(Global.mallTypeFlag==3){
					if(vo.bookInfos.size()!=0){
						infoVo = vo.bookInfos.get(0);
						initPaintOrBook(infoVo);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void initCourseOrEbook(ProductInfoVo infoVo) {
		shareUrl = infoVo.Url;
		title =infoVo. Maintitle;
		content = infoVo.Subtitle;
		picurl = infoVo.Image;
	}
	private void initPaintOrBook(OtherInfoVo otherInfoVo) {
		if (infoVo != null) {
			shareUrl = otherInfoVo.Url;
			title = otherInfoVo.Maintitle;
			content = otherInfoVo.Subtitle;
			picurl = otherInfoVo.Image;
		}
	}
	/**
	 * 初始化底部的布局
	 */
	private void initBottom() {
		if(type==1){
			layout_bottom.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_buy:
			// A guest is sent to login and this page closes, so the product has to be opened again
			// after login.
			if(!Global.isLogin){
				Intent record = new Intent(this,LoginActivity.class);
				startActivity(record);
				finish();
			}
			else {
				Intent intent = new Intent(this,MallOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("productInfoVo", vo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.activityList.remove(this);
	}
}
