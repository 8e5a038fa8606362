/*
 * Shows a titled screen whose only content is a CustomFont text view with fixed text; the left
 * button closes it.
 */
package com.example.my.page;

import android.os.Bundle;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.utils.CustomFont;

public class MyFriendActivity extends BaseTitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_friend);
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
		// The content view is built in code rather than inflated, so there are no view lookups.
		CustomFont tv = new CustomFont(this);
		tv.setText("hello...");
		return tv;
	}

}
