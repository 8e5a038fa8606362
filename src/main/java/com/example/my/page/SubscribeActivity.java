/*
 * Lists the colleges the user has subscribed to. getContentView inflates the layout and wires item
 * clicks once, then on every call requests the user's collection records. recordCallBack parses
 * them into DataManager.collegesSubList, the shared list that the adapter, the click handler and
 * cancellation all read. The adapter receives this activity's handler, and a SUBSCRIBE_CANCEL
 * message carrying a CollegesVo removes the matching entry locally and refreshes the view.
 */
package com.example.my.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.page.CollegeDetailsActivity;
import com.example.model.DataManager;
import com.example.model.course.task.CollegesVo;
import com.example.my.adapter.CollegesRecordAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

public class SubscribeActivity extends BaseTitleBarActivity {
	private ListView lv_subscribe;

	private CollegesRecordAdapter collegesAdapter;

	public static final int SUBSCRIBE_CANCEL = 1;

	private String uid;

	private CustomFont txt_null_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public void onClickLeftButton() {
		this.finish();
	}

	@Override
	public View getContentView() {
		// Inflation and listener setup happen only while view is null; later calls skip them but
		// still refetch the data.
		if (view == null) {
			view = LayoutInflater.from(this).inflate(
					R.layout.activity_subscribe, null);
			initView();
			initListener();
		}
		initData();
		return view;
	}

	private void initView() {
		txt_null_data = (CustomFont) view.findViewById(R.id.txt_null_data);
		lv_subscribe = (ListView) view.findViewById(R.id.lv_subscribe);
	}

	private void initData() {
		setRightButtonVisibility(View.GONE);
		setTitle("订阅列表");
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		getData();
	}

	private void getData() {
		getRecordData();
	}

	private void getRecordData() {
		// Without user info no request is sent, updateData never runs, and the list and
		// empty-state views keep their layout defaults.
		if (DataManager.getInstance().userInfoVo != null) {
			ConnectionManager.getInstance().send(
					"v1",
					"users",
					"collect?query=Type%3A4%2CUid%3A"
							+ DataManager.getInstance().userInfoVo.Uid
							+ "&limit=-1", null, "GET", "recordCallBack", SubscribeActivity.this);
		}
	}

	public void recordCallBack(Object data) {
		// The parser fills the shared collegesSubList, which the adapter and the click handler
		// then read.
		CourseController.getInstance().parseCollegeRecord(data,
				DataManager.getInstance().collegesSubList);
		updateData();
	}

	private void updateData() {
		// An empty list hides the ListView and shows txt_null_data in its place.
		if (DataManager.getInstance().collegesSubList.size() > 0) {
			lv_subscribe.setVisibility(View.VISIBLE);
			txt_null_data.setVisibility(View.INVISIBLE);
		} else {
			lv_subscribe.setVisibility(View.INVISIBLE);
			txt_null_data.setVisibility(View.VISIBLE);
		}
		initAdapter();
	}

	private void initListener() {
		collegesListener();
	}

	private void collegesListener() {
		lv_subscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SubscribeActivity.this,
						CollegeDetailsActivity.class);
				// The position indexes the shared list directly, so this works only while the
				// adapter shows that same list.
				intent.putExtra("college",
						DataManager.getInstance().collegesSubList.get(position));
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUBSCRIBE_CANCEL:
				// msg.obj must be a CollegesVo; the adapter holds this handler through the
				// assignment in initAdapter.
				CollegesVo vo = (CollegesVo) msg.obj;
				cancalSubcribe(vo);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Removes only the first entry whose SchoolInfo.Id matches. The break stops the loop before
	 * indexes shift past size. Only the local list changes.
	 */
	private void cancalSubcribe(CollegesVo vo) {
		int size = DataManager.getInstance().collegesSubList.size();
		for (int i = 0; i < size; i++) {
			CollegesVo collegesVo = DataManager.getInstance().collegesSubList
					.get(i);
			if (vo.SchoolInfo.Id == collegesVo.SchoolInfo.Id) {
				DataManager.getInstance().collegesSubList.remove(i);
				break;
			}
		}
		updateData();
	}

	private void initAdapter() {
		// The first call builds the adapter on the shared list and hands it the handler; later
		// calls pass the list again and notify it of the change.
		if (collegesAdapter == null) {
			collegesAdapter = new CollegesRecordAdapter(
					DataManager.getInstance().collegesSubList,
					SubscribeActivity.this);
			lv_subscribe.setAdapter(collegesAdapter);
			collegesAdapter.handler = handler;
		} else {
			collegesAdapter.setList(DataManager.getInstance().collegesSubList);
			collegesAdapter.notifyDataSetChanged();
		}
	}
}
