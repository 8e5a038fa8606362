/*
 * Shows one collected article in a web view, with its main title as the screen title and a collect
 * icon on the right button. The right button sends a DELETE to users/collect with the article id;
 * on code 200 it sets a result intent carrying the article so the list screen can remove it, and
 * it shows a tip for code 200 or 500.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;

import com.example.artapp.R;
import com.example.base.BaseWebViewActivity;
import com.example.course.CourseController;
import com.example.model.course.task.ArticleInfoVo;
import com.example.page.JavaScriptObject;
import com.example.services.https.ConnectionManager;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;

import org.json.JSONObject;

public class ArticleInfoActivity extends BaseWebViewActivity {
	private ArticleInfoVo infoVo;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the article from the intent before super.onCreate, so infoVo is already set if the
		// base setup calls getLoadUrl.
		initData();
		super.onCreate(savedInstanceState);
		setData();
	}

	private void setData() {
		setTitle(infoVo.getMaintitle());
		setRightButttonIcon(R.drawable.collect);
	}

	private void initData() {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		infoVo = intent.getParcelableExtra("ArticleInfoVo");
	}

	@Override
	public String getLoadUrl() {
		return infoVo.getUrl();
	}

	@Override
	public void setJavaScriptObjectData(JavaScriptObject javaScriptObject) {

	}

	@Override
	public void onClickRightButton() {
		deleteCollect("users/collect",
				String.valueOf(infoVo.getId()),null, "DELETE","deleteCallBack");
	}

	private void deleteCollect(String method, String param, JSONObject object,
			String requestMethod, String callback) {
		ConnectionManager.getInstance().send("v1", method, param,
				object, requestMethod, callback, this);
	}

	public void deleteCallBack(Object object) {
		int code = CourseController.getInstance().requestCollect(object);
		// Codes other than 200 and 500 show no tip and set no result.
		if (code == 200) {
			resultData();
			TipsUtils.getInstance().showTips(
					UIUtils.getContext().getString(R.string.collect_cancel));
		} else if (code == 500) {
			TipsUtils.getInstance().showTips(
					UIUtils.getContext().getString(R.string.cancel_failed));
		}
	}

	private void resultData() {
		Intent intent = new Intent();
		intent.putExtra("courseObj", infoVo);
		// Result code 0 is used; ArticleCollectActivity looks only at the request code and whether
		// an intent came back.
		setResult(0, intent);
	}

}
