/*
 * Order history page: on creation it requests the current user's purchase records and fills the
 * list when the response arrives. getData sends a GET naming callback as the method to receive the
 * response. callback parses the response into OrderVo items, and setData installs an OrderAdapter.
 * The back icon closes the page.
 */
package com.example.me.page;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.model.DataManager;
import com.example.model.me.OrderVo;
import com.example.model.me.adapter.OrderAdapter;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.mListView)
	private ListView mListView;

	private List<OrderVo> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		x.view().inject(this);
		setStatusBar();
		setOnListener();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 设置沉浸式状态栏 */
	private void setStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	// 获取订单数据
	private void getData() {
		ConnectionManager manager = ConnectionManager.getInstance();
		// The uid is appended to the path as a query parameter; "callback" must match the public
		// method below.
		manager.send("v1", "products/buyrecord?uid=" + DataManager.getInstance().userInfoVo.Uid, null, null, "GET",
				"callback", this);
	}

	// 回调
	public void callback(Object object) {
		// If parseOrder returns null, setData leaves the list without an adapter.
		mList = MyFragmentController.getInstance().parseOrder(object);
		setData();
	}

	// 设置订单数据
	private void setData() {
		if (mList != null)
			mListView.setAdapter(new OrderAdapter(mList));
	}

	/** 设置监听 **/
	private void setOnListener() {
		iv_back.setOnClickListener(this);
	}
}
