/*
 * Lists live rooms in a grid inside a pull-to-refresh scroll view. getContentView inflates the
 * layout and wires the scroll view, and onCreate then requests the room list. The reply reaches
 * liveCallback, which parses it into liveList and binds the adapter. Pulling to refresh only stops
 * the spinner after one second and does not request the data again.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.customView.MyGridView;
import com.example.model.netschoolVo.LiveVo;
import com.example.netschool.adapter.LiveAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.GsonUtil;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表主页
 *
 */
public class LiveListActivity extends BaseTitleBarActivity implements
		XScrollView.IXScrollViewListener {

	private XScrollView scrollview_live;
	private LiveAdapter liveAdapter;
	private Handler handler;
	private MyGridView gv_live;
	/**
	 * The single list instance shared with the adapter; it is refilled in place with clear and
	 * addAll, never replaced.
	 */
	private List<LiveVo> liveList = new ArrayList<LiveVo>();
	private View view_scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLiveData();
	}

	@Override
	public View getContentView() {
		// view is not declared here; initView reads it, so it must be assigned before that call.
		view = LayoutInflater.from(this).inflate(R.layout.activity_live_list,
				null);
		initView();
		return view;
	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	private void initView() {
		scrollview_live = (XScrollView) view
				.findViewById(R.id.scrollview_live_list);
		// Creates the Handler that onRefresh and onLoadMore post to.
		initData();
		setScrollLive();
	}

	private void setScrollLive() {
		// The guard keeps the grid from being inflated and attached more than once.
		if (view_scroll == null) {
			view_scroll = LayoutInflater.from(this).inflate(
					R.layout.layout_live_list_scrollview, null);
			gv_live = (MyGridView) view_scroll.findViewById(R.id.gv_live);

			scrollview_live.setView(view_scroll);
			/** 上拉下拉 */
			scrollview_live.setPullRefreshEnable(true);
			// Load-more and auto-load are off, so only pull-to-refresh can trigger a callback.
			scrollview_live.setPullLoadEnable(false);
			scrollview_live.setAutoLoadEnable(false);
			scrollview_live.setIXScrollViewListener(this);
			scrollview_live.setRefreshTime(TimeUtils.getDate("HH:mm"));

		}
	}

	private void initData() {
		handler = new Handler();
		setTitle("直播列表");
		setLeftButtonVisibility(View.VISIBLE);
	}

	private void initListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onRefresh() {
		// Refreshing waits 1000 ms, then stops the spinner and stamps the time; it does not fetch
		// the rooms again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview_live.stopRefresh();
				scrollview_live.setRefreshTime(TimeUtils.getDate("HH:mm"));
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview_live.stopLoadMore();
			}
		}, 1000);
	}

	private void getLiveData() {
		showLoading();
		// limit=-1 asks for every room; "liveCallback" names the method that receives the reply.
		ConnectionManager.getInstance().send("v1",
				"live", "roomlist" + "?limit=-1",
				new JSONObject(), "GET", "liveCallback", LiveListActivity.this);
	}

	public void liveCallback(Object data) {
		try {
			// The reply's "body" holds JSON text, so it is parsed a second time before RoomList is
			// read.
			JSONObject body = new JSONObject(((JSONObject) data).getString("body"));
			JSONArray rooms = body.getJSONArray("RoomList");
			// Rooms are parsed into a temporary list, so a JSONException partway through leaves
			// the old liveList unchanged.
			List<LiveVo> parsed = new ArrayList<LiveVo>();
			for (int i = 0; i < rooms.length(); i++) {
				parsed.add(GsonUtil.json2Bean(rooms.get(i).toString(), LiveVo.class));
			}
			liveList.clear();
			liveList.addAll(parsed);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "直播列表加载失败", Toast.LENGTH_SHORT).show();
		}
		// Runs even after a parse failure, so hideLoading always follows showLoading.
		setLiveAdapter();
	}

	private void setLiveAdapter() {
		// The first reply creates the adapter on liveList; later replies only notify it.
		if (liveAdapter == null) {
			liveAdapter = new LiveAdapter(this, liveList);
			gv_live.setAdapter(liveAdapter);
		} else {
			liveAdapter.notifyDataSetChanged();
		}
		hideLoading();
	}
}
