/*
 * Provides the user settings screen. xUtils injects the views and binds onButtonClick to five
 * rows. The message-push flag lives in SharedPreferences under MESSAGE_SETTING; it is read on
 * create, written back, and flipped on each tap of its row, with the icon updated to match. The
 * cache row clears internal and external caches, and the exit button closes this screen, clears
 * DataManager state and opens LoginActivity.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.utils.CustomFont;
import com.example.utils.DataCleanManager;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.UIUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户设置界面
 */
public class SettingActivity extends BaseTitleBarActivity {
	@ViewInject(R.id.rl_msg)
	private RelativeLayout rl_msg;
	@ViewInject(R.id.rl_cache)
	private RelativeLayout rl_cache;
	@ViewInject(R.id.rl_versions)
	private RelativeLayout rl_versions;
	@ViewInject(R.id.rl_aboutour)
	private RelativeLayout rl_aboutour;
	@ViewInject(R.id.iv_tone)
	private ImageView ivTone;
	@ViewInject(R.id.btn_exit)
	private CustomFont btnExit;
	/**
	 * 一个信息推送开关 on
	 */
	private boolean on_off;
	public static final String MESSAGE_SETTING = "message_setting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting);
		initData();
		setON_OFF();
		// Writes back the value just read, so the key is stored even if it was absent before.
		SharedPreferencesUtils.putBoolean(MESSAGE_SETTING, on_off);
	}

	private void initData() {
		on_off = SharedPreferencesUtils.getBoolean(MESSAGE_SETTING);
	}

	/**
	 * A true flag shows the message_close icon and a false one shows message_open.
	 */
	private void setON_OFF() {
		if (on_off) {
			ivTone.setImageResource(R.mipmap.message_close);
		} else {
			ivTone.setImageResource(R.mipmap.message_open);
		}
	}

	/**
	 * Each tap flips the flag, saves it at once and then refreshes the icon, so the stored value
	 * and the icon stay in step.
	 */
	private void changeON_OFF() {
		if (on_off) {
			on_off = false;
		} else {
			on_off = true;
		}
		SharedPreferencesUtils.putBoolean(MESSAGE_SETTING, on_off);
		setON_OFF();
	}

	@Event(value = { R.id.rl_msg, R.id.rl_versions, R.id.rl_cache,
			R.id.rl_aboutour, R.id.btn_exit }, type = View.OnClickListener.class)
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.rl_msg:
			changeON_OFF();
			break;
		case R.id.rl_cache:
			DataCleanManager.cleanInternalCache();
			DataCleanManager.cleanExternalCache();
			Toast.makeText(SettingActivity.this, UIUtils.getString(R.string.clear_cache),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_versions:
			// The version row only shows a toast; no check is made here.
			Toast.makeText(SettingActivity.this, UIUtils.getString(R.string.version_update),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_aboutour:
			startActivity(new Intent(SettingActivity.this,
					AboutourActivity.class));
			break;
		case R.id.btn_exit:
			// The screen is closed and the shared user data cleared before the login screen is
			// started.
			finish();
			DataManager.getInstance().destroy();
			startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			break;
		}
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
		View view = View.inflate(this, R.layout.setting_layout, null);
		x.view().inject(this, view);
		return view;
	}
}
