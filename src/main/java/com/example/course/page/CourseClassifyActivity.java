/*
 * Shows a set of category buttons and returns the chosen one to the calling screen. Each button
 * press puts that button's displayed text in the result intent under id, sets result code 0 and
 * finishes. The back button finishes without setting a result.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.utils.CustomFont;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseClassifyActivity extends BaseTitleBarActivity {
	@ViewInject(R.id.btn_pay)
	private CustomFont btnPay;
	@ViewInject(R.id.btn_all)
	private CustomFont btnAll;
	@ViewInject(R.id.btn_vip1)
	private CustomFont btnVip1;
	@ViewInject(R.id.btn_vip2)
	private CustomFont btnVip2;
	@ViewInject(R.id.btn_vip3)
	private CustomFont btnVip3;
	@ViewInject(R.id.btn_vip4)
	private CustomFont btnVip4;
	@ViewInject(R.id.btn_vip5)
	private CustomFont btnVip5;
	@ViewInject(R.id.btn_vip6)
	private CustomFont btnVip6;
	@ViewInject(R.id.btn_vip7)
	private CustomFont btnVip7;
	@ViewInject(R.id.btn_free)
	private CustomFont btnFree;
	@ViewInject(R.id.btn_video)
	private CustomFont btnVedio;
	@ViewInject(R.id.btn_article)
	private CustomFont btnArticle;
	@ViewInject(R.id.btn_photo)
	private CustomFont btnPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.classify);
	}

	/**
	 * All thirteen buttons share this handler through the Event annotation; the id extra is the
	 * button's label text as a CharSequence, not a numeric id.
	 */
	@Event(value={R.id.btn_pay,R.id.btn_all,R.id.btn_vip1,R.id.btn_vip2,R.id.btn_vip3,R.id.btn_vip4,
				  R.id.btn_vip5,R.id.btn_vip6,R.id.btn_vip7,R.id.btn_free,R.id.btn_video,R.id.btn_article,
				  R.id.btn_photo}, type=View.OnClickListener.class)
	private void onButtonClick(View view){
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_pay:
			intent.putExtra("id", btnPay.getText());
			 break;
		case R.id.btn_all:
			intent.putExtra("id", btnAll.getText());
			break;
		case R.id.btn_vip1:
			intent.putExtra("id", btnVip1.getText());
			break;
		case R.id.btn_vip2:
			intent.putExtra("id", btnVip2.getText());
			break;
		case R.id.btn_vip3:
			intent.putExtra("id", btnVip3.getText());
			break;
		case R.id.btn_vip4:
			intent.putExtra("id", btnVip4.getText());
			break;
		case R.id.btn_vip5:
			intent.putExtra("id", btnVip5.getText());
			break;
		case R.id.btn_vip6:
			intent.putExtra("id", btnVip6.getText());
			break;
		case R.id.btn_vip7:
			intent.putExtra("id", btnVip7.getText());
			break;
		case R.id.btn_free:
			intent.putExtra("id", btnFree.getText());
			break;
		case R.id.btn_video:
			intent.putExtra("id", btnVedio.getText());
			break;
		case R.id.btn_article:
			intent.putExtra("id", btnArticle.getText());
			break;
		case R.id.btn_photo:
			intent.putExtra("id", btnPhoto.getText());
			break;
		// An unmatched view still returns, with an intent that carries no id.
		default:
			break;
		}
		
		// Result code 0 is sent for every button; the caller tells them apart only by the id text.
		setResult(0, intent);
		finish();
	}
	
	@Override
	public void onClickLeftButton() {
		// Leaving here skips setResult, so the caller gets no data intent, unlike a button press.
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.course_classify_layout, null);
		// Injection wires both the button fields and the Event handler to this inflated layout.
		x.view().inject(this, view);
		return view;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		

	}
}
