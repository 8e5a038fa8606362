/*
 * Displays an invite code derived from the phone number in DataManager's userInfoVo. onCreate
 * calls initData before setData so that inviteCode is computed before it is shown. It calls
 * assignViews before setListener so that the share and send image views exist when their clicks
 * are routed to onClick.
 */
package com.example.my.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.DataManager;
import com.example.utils.CustomFont;

public class InviteCodeActivity extends BaseTitleBarActivity {

	private ImageView iv_share;
	private ImageView iv_send;
	private CustomFont tv_code;
	private EditText et_code;
	long inviteCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.invite_code);
		initData();
		assignViews();
		setListener();
		setData();
	}

	private void setData() {
		tv_code.setText(String.valueOf(inviteCode));
	}

	private void initData() {
		String phone = DataManager.getInstance().userInfoVo.Phone;
		if (!TextUtils.isEmpty(phone)) {
			// The first character of the phone is dropped and the rest is added as a number to a
			// fixed base. For example, phone "15" gives 5, so the code is 13145215. An empty or
			// null phone leaves inviteCode at 0. A remainder containing non-digits makes
			// Long.valueOf throw NumberFormatException.
			String code = phone.substring(1);
			long number = Long.valueOf(code);
			inviteCode = 13145210L + number;
		}

		
	}

	private void setListener() {
		iv_share.setOnClickListener(this);
		iv_send.setOnClickListener(this);
	}

	private void assignViews() {
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_send = (ImageView) findViewById(R.id.iv_send);

		tv_code = (CustomFont) findViewById(R.id.tv_code);
		et_code = (EditText) findViewById(R.id.et_code);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
	}

	@Override
	public View getContentView() {
		return View.inflate(this, R.layout.invite_code_layout, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_share:
			
			break;
		case R.id.iv_send:
			
			break;
		}
	}

}
