/*
 * Shows a paged list of notices for one class, fetched newest first (ordered by Id descending), 20
 * at a time. onCreateView sends the first request once. Pull-to-refresh and auto load-more post
 * delayed requests through the handler. Each reply arrives at callback, whose name goes with every
 * request; callback parses it into mList and creates or refreshes the adapter. Users found in the
 * class's teacher list also see an add bar, and the adapter posts EDITOR_NOTTICE to open the
 * editor. onActivityResult then fetches the newest notice or patches the edited row in place.
 */
package com.example.netschool.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.netschoolVo.NotticeVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.NotticeAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知
 * 
 */
@SuppressLint("ValidFragment")
public class NotticeFragment extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener {

	/**
	 * Inflated once and reused on later onCreateView calls, so the layout is not rebuilt and the
	 * first request is not sent again.
	 */
	private View view;
	/**
	 * The same instance is handed to the adapter, so it is always changed in place, never
	 * replaced.
	 */
	private List<NotticeVo> mList = new ArrayList<NotticeVo>();
	private XListView xListView;
	private NetSchoolController controller;
	private ConnectionManager manager;
	/**
	 * Teachers of this class from DataManager; when null, no user counts as a teacher.
	 */
	private List<TeacherVo> teacherList;
	private RelativeLayout layoutNottice;
	private boolean isTeacher;
	/**
	 * Carries the Classid filter sent with every list request.
	 */
	private Map<String, String> query;
	private int classid;
	// 分页
	private int limit = 20;
	/**
	 * Offset of the last page that parsed with success; load-more counts on from it, not from
	 * requestOffset.
	 */
	private int offset;
	// Offset of the list page last requested
	private int requestOffset;
	// 是否更新
	private boolean update;
	private ProgressBar loading;

	/**
	 * Used when the system recreates the fragment; classid is then read back from the arguments in
	 * onCreate.
	 */
	public NotticeFragment(){}
	
	/**
	 * classid is kept in the arguments, which the system hands back when it recreates the
	 * fragment through the no-arg constructor.
	 */
	public NotticeFragment(int classid) {
		this.classid = classid;
		Bundle args = new Bundle();
		args.putInt("classid", classid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments with "classid", which the classid constructor sets.
		classid = getArguments().getInt("classid");
		teacherList = DataManager.getInstance().teacherMap.get(classid);
		query = new HashMap<String, String>();
		query.put("Classid", String.valueOf(classid));
		manager = ConnectionManager.getInstance();
		controller = NetSchoolController.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = View.inflate(getContext(), R.layout.nottice_layout, null);
			xListView = (XListView) view.findViewById(R.id.xlistview);
			layoutNottice = (RelativeLayout) view
					.findViewById(R.id.layout_nottice);
			loading = (ProgressBar) view.findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);

			// 通知列表
			update = false;
			// offset and requestOffset are both 0 here, so callback treats the reply as a first
			// page and replaces the list.
			getData("classes/teacher/notice",
					RequestURLUtil.getRequestURL(null, query, null, "Id",
							"desc", limit, offset), null,
					"GET", "callback");
		}

		// Checked again on every onCreateView, so the add bar follows the current user.
		isTeacher = isTeacher(DataManager.getInstance().userInfoVo.Uid);
		if (isTeacher) {
			layoutNottice.setVisibility(View.VISIBLE);
			layoutNottice.setOnClickListener(this);
		} else {
			layoutNottice.setVisibility(View.GONE);
			xListView.setPadding(0, 0, 0, 0);
		}
		xListView.setPullRefreshEnable(true);
		xListView.setAutoLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		return view;
	}

	@Override
	public void onRefresh() {
		// The request waits 2000 ms before it is sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first page is requested again; the list and offset are replaced when the
				// reply parses.
				requestOffset = 0;
				getData("classes/teacher/notice",
						RequestURLUtil.getRequestURL(null, query, null, "Id",
								"desc", limit, requestOffset), null,
						"GET", "callback");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next page is requested: 20, 40 and so on. Offset moves forward when the
				// reply parses.
				requestOffset = offset + limit;
				getData("classes/teacher/notice",
						RequestURLUtil.getRequestURL(null, query, null, "Id",
								"desc", limit, requestOffset), null,
						"GET", "callback");
			}
		}, 2000);
	}

	/**
	 * Runs the delayed refresh and load-more requests, and receives EDITOR_NOTTICE from the
	 * adapter with the row position in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EDITOR_NOTTICE:
				// Kept so that onActivityResult knows which row to patch after editing.
				index = (Integer) msg.obj;
				NotticeVo vo = mList.get(index);
				Intent intent = new Intent(getContext(), NotticeActivity.class);
				intent.putExtra(EDITOR, true);
				intent.putExtra(OBJECT, vo);
				// Add and edit share REQUEST_CODE; the CODE extra in the result tells them apart.
				startActivityForResult(intent, REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_nottice:
			Intent intent = new Intent(getContext(), NotticeActivity.class);
			intent.putExtra(CLASSID, classid);
			intent.putExtra(EDITOR, false);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	private int index;
	/**
	 * ADD_NOTTICE and EDITOR_NOTTICE are also the values of the CODE result extra; EDITOR_NOTTICE
	 * is also the handler message.
	 */
	public static final int ADD_NOTTICE = 1;
	public static final int EDITOR_NOTTICE = 2;
	public static final int REQUEST_CODE = 2;
	public static final String CODE = "code";
	public static final String CLASSID = "classId";
	public static final String OBJECT = "object";
	public static final String EDITOR = "editor";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// A missing CODE extra gives -1, which matches neither branch.
			int code = data.getExtras().getInt(CODE, -1);
			if (code == ADD_NOTTICE) {
				update = true;
				// Limit 1 at offset 0 asks only for the newest notice. With update set, callback
				// parses into mList itself and leaves offset alone.
				getData("classes/teacher/notice",
						RequestURLUtil.getRequestURL(null, query, null, "Id",
								"desc", 1, 0), null, "GET",
						"callback");
				loading.setVisibility(View.VISIBLE);
			} else if (code == EDITOR_NOTTICE) {
				String title = data.getExtras().getString(TITLE);
				String content = data.getExtras().getString(CONTENT);
				NotticeVo notticeVo = mList.get(index);
				notticeVo.setTitle(title);
				notticeVo.setContent(content);
				// The time is stamped from the device clock, not fetched again.
				notticeVo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss"));
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compares uid with each teacher's Uid by string equality.
	 */
	private boolean isTeacher(String uid) {
		if (teacherList != null) {
			for (int i = 0; i < teacherList.size(); i++) {
				if (teacherList.get(i).getUid().equals(uid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Nothing is sent while manager is null.
	 */
	public void getData(String requestPath, String parmas,
			JSONObject dataJson, String httpMethod, String methodName) {
		if (manager != null) {
			manager.send("v1", requestPath, parmas, dataJson, httpMethod,
					methodName, this);
		}
	}

	public void callback(Object object) {
		// The adapter is created on the first successful parse, with the teacher flag known at
		// that time. Later successes only refresh it.
		// A first-page reply replaces the list; other replies are parsed into it.
		List<NotticeVo> target = (!update && requestOffset == 0) ? new ArrayList<NotticeVo>() : mList;
		// Success is 200. Example: load-more from offset 20 gives requestOffset 40, target is
		// mList, and success sets offset to 40. On failure offset stays 20, so the next load-more
		// asks for 40 again.
		if (controller.parseNotticeList(object, target, update) == 200) {
			if (target != mList) {
				// Copying keeps the list reference the adapter holds.
				mList.clear();
				mList.addAll(target);
			}
			if (!update) {
				offset = requestOffset;
			}
			if (adapter == null) {
				adapter = new NotticeAdapter(getContext(), handler, mList,isTeacher);
				xListView.setAdapter(adapter);
			} else {
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
			}
		}
		// These resets run whatever the outcome, so the spinners always stop.
		update = false;
		loading.setVisibility(View.GONE);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	private NotticeAdapter adapter;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
