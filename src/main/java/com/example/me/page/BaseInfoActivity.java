/*
 * Profile-edit page: shows the avatar, nickname, sex and registration time of the user passed in
 * by the caller, and lets the user change them. Nickname and sex changes go through a dialog, a
 * PUT to the users endpoint and a named callback on this activity. On HTTP 200 that callback
 * updates the shared DataManager user. Avatar changes are handed to HeadActivity and come back
 * through onActivityResult. Result codes set here (0 for nickname, 1 for avatar) let the caller
 * refresh its own display.
 */
package com.example.me.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.my.page.HeadActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.rl_head)
	private RelativeLayout rl_head;
	@ViewInject(R.id.rl_name)
	private RelativeLayout rl_name;
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;

	@ViewInject(R.id.nickname)
	private CustomFont nickname;
	@ViewInject(R.id.sex)
	private CustomFont tv_sex;
	@ViewInject(R.id.head)
	private ImageView head;
	@ViewInject(R.id.time)
	private CustomFont time;

	/**
	 * Used only for the HeadActivity request.
	 */
	private final int REQUESTCODE = 1;
	private UserInfoVo userInfoVo;
	/**
	 * Holds whichever dialog was opened last; the callbacks dismiss it on success.
	 */
	private AlertDialog dialog;
	/**
	 * nickName and sex hold the value being sent so the callback can store it once the server
	 * accepts it.
	 */
	private String nickName;
	private int sex;
	/**
	 * Chinese ideographs plus word characters (letters, digits, underscore). matches() needs the
	 * whole string to fit, so "张三_01" passes and "张 三" or "a,b" fail.
	 */
	protected String regex = "[\u4e00-\u9fa5\\w]+";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_info_layout);
		// Views are bound before listeners are set, and initData runs before setData because
		// setData reads userInfoVo.
		x.view().inject(this);
		setStatusBar();
		initData();
		setOnListener();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_head:
			openHead();
			break;
		case R.id.rl_name:
			// Each tap opens a new dialog and replaces the dialog field.
			dialog = UIUtils.openAlertDialog(this, R.layout.nickname_dialog_layout);
			CustomFont btn_ok = (CustomFont) dialog.findViewById(R.id.btn_ok);
			CustomFont btn_cancel = (CustomFont) dialog.findViewById(R.id.btn_cancel);
			final EditText et_nickname = (EditText) dialog.findViewById(R.id.et_nickname);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nickName = et_nickname.getText().toString().trim();
					// Empty input is ignored and the dialog stays open.
					if (TextUtils.isEmpty(nickName)) {
						return;
					}
					// 判断是否包含标点符号和空格
					if (!nickName.matches(regex)) {
						Toast.makeText(UIUtils.getContext(),
								UIUtils.getString(R.string.contains_illegal_characters), Toast.LENGTH_SHORT).show();
						return;
					}
					// The dialog stays open until nameCallback; on failure only a toast is shown,
					// so the user can retry.
					showLoading();
					updateBaseInfo("Nickname", nickName, "nameCallback");
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.rl_sex:
			dialog = UIUtils.openAlertDialog(this, R.layout.sex_dialog_layout);
			CustomFont tv_man = (CustomFont) dialog.findViewById(R.id.tv_man);
			CustomFont tv_woman = (CustomFont) dialog.findViewById(R.id.tv_woman);
			tv_man.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 1 for man and 2 for woman is what is sent to the server and stored in
					// DataManager.
					sex = 1;
					showLoading();
					updateBaseInfo("Sex", sex, "sexCallback");
				}
			});
			tv_woman.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sex = 2;
					showLoading();
					updateBaseInfo("Sex", sex, "sexCallback");
				}
			});
			break;
		default:
			break;
		}
	}

	// 接受返回到此界面的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 means HeadActivity changed the avatar; it is passed on so MeFragment redraws
		// its header too. The new avatar is read from DataManager because the local userInfoVo is
		// not updated.
		if (requestCode == REQUESTCODE && resultCode == 1) {
			setResult(1);// 该操作完成返回写入数据到上一个界面
			UserInfoUtils.updateUserHead(head, DataManager.getInstance().userInfoVo.Avatar);
		}
	}

	/** 设置沉浸式状态栏 */
	private void setStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	/** 初始化数据 **/
	private void initData() {
		// Filled by MeFragment.openBaseInfo under the "userinfo" key.
		userInfoVo = getIntent().getParcelableExtra("userinfo");
	}

	/** 设置监听 **/
	private void setOnListener() {
		iv_back.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
	}

	/** 设置基本信息数据 **/
	private void setData() {
		UserInfoUtils.updateUserHead(head, userInfoVo.Avatar);
		nickname.setText(userInfoVo.Nickname);
		tv_sex.setText(UserInfoUtils.getSex(userInfoVo.Sex));
		// Registertime is handed to TimeUtils.getDate as an integer and shown with this pattern.
		time.setText(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", Integer.valueOf(userInfoVo.Registertime)));
	}

	// 打开上传头像界面
	private void openHead() {
		Intent intent = new Intent(this, HeadActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * 修改昵称、性别等..
	 * 
	 * @param value
	 *            传递字符串
	 * @param method
	 *            回调方法名
	 */
	private void updateBaseInfo(String key, String value, String method) {
		/** 发送给服务器修改用户昵称、性别 **/
		try {
			// The body is a JSON object with one key, e.g. {"Nickname":"张三"}; method names the
			// public callback of this activity that receives the response.
			ConnectionManager.getInstance().send("v1", "users",
					RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0),
					new JSONObject().put(key, value), "PUT", method, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改性别
	 * 
	 * @param sex
	 *            传递数字
	 * @param method
	 *            回调方法名
	 */
	private void updateBaseInfo(String key, int sex, String method) {
		/** 发送给服务器修改用户昵称、性别 **/
		try {
			// Separate int overload so Sex goes out as a JSON number, {"Sex":1}, not a string.
			ConnectionManager.getInstance().send("v1", "users",
					RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0),
					new JSONObject().put(key, sex), "PUT", method, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void nameCallback(Object object) {
		// Only status 200 changes anything: DataManager's user, the label and the caller's result.
		if (MyFragmentController.getInstance().requestState(object) == 200) {
			DataManager.getInstance().userInfoVo.Nickname = nickName;
			nickname.setText(nickName);
			dialog.dismiss();
			// Result 0 tells MeFragment to redisplay the nickname; a later avatar change replaces
			// it with 1.
			setResult(0);// 该操作完成返回写入数据到上一个界面
		}
		else
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT)
					.show();
		// Runs on both paths so the loading state set before the request is cleared.
		hideLoading();
	}

	public void sexCallback(Object object) {
		// No result is set for a sex change, so MeFragment does not refresh on it.
		if (MyFragmentController.getInstance().requestState(object) == 200) {
			DataManager.getInstance().userInfoVo.Sex = sex;
			tv_sex.setText(UserInfoUtils.getSex(sex));
			dialog.dismiss();
		}
		else
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT)
					.show();
		hideLoading();
	}

}
