/*
 * Lets the user type feedback and send it. The title bar's right button posts the trimmed text and
 * the user's Uid as JSON to system/opinion, and callback handles the reply. The EditText is
 * injected by xUtils in getContentView, and 300 ms after onCreate the handler asks PhoneInfoSystem
 * to show the input method for it; the back button hides it before finishing.
 */
package com.example.my.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.DataManager;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户意见反馈界面
 */
public class OpinionActivity extends BaseTitleBarActivity{
	@ViewInject(R.id.et)
	private EditText et;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PhoneInfoSystem.getInstance().setInputMethState(true, et);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.opinion_feedback);
		setRightText(R.string.send);

		handler.sendEmptyMessageDelayed(0, 300);
	}
	
	/**
	 * 意见反馈
	 */
	private void sendOpinion(){
		// Trimming means text of only whitespace counts as empty and shows the write-content
		// prompt instead of sending.
		String content = et.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			Toast.makeText(OpinionActivity.this, UIUtils.getString(R.string.write_content), Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject object = new JSONObject();
				object.put("Content", content);
				object.put("Uid", DataManager.getInstance().userInfoVo.Uid);
				// The reply is delivered to the public method callback, whose name is passed here.
				ConnectionManager.getInstance().send("v1", "system/opinion", null, object, "POST", "callback", OpinionActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void callback(Object object) {
		// A 200 reply closes the page and shows the success text, and a 500 reply shows the data
		// error; any other code leaves the page open without a message.
		int code =MyFragmentController.getInstance().requestState(object);
		if(code ==200){
			finish();
			Toast.makeText(OpinionActivity.this, UIUtils.getString(R.string.opinion_success_callback), Toast.LENGTH_SHORT).show();
		}else if(code ==500){
			Toast.makeText(OpinionActivity.this, UIUtils.getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClickLeftButton() {
		PhoneInfoSystem.getInstance().setInputMethState(false, et);
		finish();
	}

	@Override
	public void onClickRightButton() {
		sendOpinion();
	}

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.opinion_page, null);
		// Injection must happen here, before onCreate's delayed message reads et; until then the
		// field is null.
		x.view().inject(this,view);
		return view;
	}
}
