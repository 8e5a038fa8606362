/*
 * Shows the courses of one organization, given by the "Orgid" intent extra, in a paged list with a
 * right-hand drawer of category filters. onCreate sends a tags request that fills the drawer and a
 * first "channels/list" request; list requests go through getData and return to callback, which
 * parses into list. query, offset and list are shared: a category pick resets offset and rebuilds
 * query, a refresh resets offset, a load-more advances it, and callback steps offset back when a
 * page fails. onDestroy nulls these fields, so getData, the callbacks and the refresh task check
 * for null first.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseStudioAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.view.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseStudioActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Intent extra key and also the query field name for the organization id.
	 */
	public static final String ORGID = "Orgid";
	private ImageView ivBack;
	private CustomFont tvClassify;
	private DrawerLayout drawerLayout;
	private XListView xListView;
	private ListView listView;
	private boolean drawerOpen = false;
	private int orgId;
	private int limit = 20;
	/**
	 * Start index of the next page; moves in steps of limit.
	 */
	private int offset; // 偏移量
	private ConnectionManager manager; // 网络访问
	private CourseController controller;
	private List<String> menuArray = new ArrayList<String>(); // 机构的类别集合
	/**
	 * Filter sent with each list request: Orgid, plus About when a category is picked.
	 */
	private Map<String, String> query = new HashMap<String, String>(); // 查询条件

	private CourseStudioAdapter adapter; // 适配器
	private List<CourseItemVo> list = new ArrayList<CourseItemVo>(); // 列表集合
	private MenuAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_studio_layout);

		initData();
		assignViews();
		setListener();
		// query must hold Orgid before the first list request below.
		query.put(ORGID, String.valueOf(orgId));

		// The tags request carries no token or query; its reply fills the drawer menu.
		getData("channels/tags", RequestURLUtil.getRequestURL(null, null, null,
				null, null, -1, 0), "classifyCallback");
		getData(
				"channels/list",
				RequestURLUtil.getRequestURL(Global.token, query, null,
						"Sortid", "desc", limit, offset), "callback");
	}

	private void initData() {
		orgId = getIntent().getIntExtra(ORGID, 0);
		manager = ConnectionManager.getInstance();
		controller = CourseController.getInstance();
	}

	private void assignViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvClassify = (CustomFont) findViewById(R.id.tv_classify);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		xListView = (XListView) findViewById(R.id.xlistview);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void setListener() {
		ivBack.setOnClickListener(this);
		tvClassify.setOnClickListener(this);
		xListView.setPullRefreshEnable(true); // 允许下拉刷新
		xListView.setAutoLoadEnable(true); // 自动加载
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: the first course sits at position 1 and maps to index 0; a tap on the
				// header gives -1 and is ignored.
				position = position - 1; // 下拉刷新加的头部会增加空item，所以移除一个条目
				if (position >= 0) {
					CourseItemVo curCourseVo = list.get(position);
					if (curCourseVo.getType() == 1) { // 视频
						Intent intent = new Intent(CourseStudioActivity.this,
								VideoPlayActivity.class);
						intent.putExtra("courseObj",
								curCourseVo);
						startActivity(intent);
					} else if (curCourseVo.getType() == 2) { // 文章
						Intent intent = new Intent(CourseStudioActivity.this,
								CourseArticleActivity.class);
						intent.putExtra("courseObj",
								curCourseVo);
						startActivity(intent);
					} else if (curCourseVo.getType() == 3) {
						Intent intent = new Intent(CourseStudioActivity.this,
								CourseImageCatalogActivity.class);
						intent.putExtra("courseObj",
								curCourseVo);
						startActivity(intent);
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 侧拉菜单点击监听器
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 发送请求
				String classify = menuArray.get(position);
				// A new filter starts from scratch: offset, list and query are reset and the empty
				// list is shown before the request.
				offset = 0; // 重置
				list.clear();
				query.clear();
				if (adapter != null) {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				query.put(ORGID, String.valueOf(orgId));
				// The "all" entry sends only Orgid; any other entry adds About with the
				// URL-encoded category name.
				if (classify.equals(UIUtils.getString(R.string.all))) { // 全部
					getData(
							"channels/list",
							RequestURLUtil.getRequestURL(Global.token, query,
									null, "Sortid", "desc", limit, offset),
							"callback");
				} else { // 分类
					query.put("About", URLEncoder.encode(classify));
					getData(
							"channels/list",
							RequestURLUtil.getRequestURL(Global.token, query,
									null, "Sortid", "desc", limit, offset),
							"callback");
				}
				drawerOpen = false;
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
	}

	/**
	 * 
	 * @Title: getData
	 * @Description: GET请求向服务器请求数据
	 * @param action
	 *            行为
	 * @param param
	 *            参数
	 * @param callBack
	 *            回调
	 */
	private void getData(String action, String param, String callBack) {
		// manager is null after onDestroy, so delayed tasks running later send nothing.
		if (manager != null) {
			manager.send("v1", action, param, null, "GET", callBack, this);
		}
	}

	/**
	 * 
	 * @Title: classifyCallback
	 * @Description: 请求服务器返回来的机构的类别
	 * @param object
	 */
	public void classifyCallback(Object object) {
		if (controller == null) {
			return;
		}
		// parseStudioClassify fills menuArray; the adapter is created only on the first 200 reply.
		int code = controller.parseStudioClassify(object, menuArray);
		if (code == 200) {
			if (menuAdapter == null) {
				menuAdapter = new MenuAdapter(menuArray);
				listView.setAdapter(menuAdapter);
			}

		}
	}

	public void callback(Object object) {
		if (controller == null) {
			return;
		}
		int code = controller.parseCourseList(object, list, null);
		if (code == 200) {
			if (adapter == null) {
				adapter = new CourseStudioAdapter(list);
				xListView.setAdapter(adapter);
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		} else if (offset > 0) {
			offset -= limit;
		}
		// Both indicators stop on each reply that gets past the null check, success or not.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			back();
			break;
		case R.id.tv_classify: // 分类
			// Toggles the right-hand drawer; drawerOpen is set to match.
			if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerOpen = true;
				drawerLayout.openDrawer(Gravity.RIGHT);
			} else {
				drawerOpen = false;
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// list is null after onDestroy, so a refresh still pending then does nothing.
				if (list != null) {
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Refresh restarts at offset 0 but keeps query, so a chosen category stays
					// applied.
					offset = 0;
					getData(
							"channels/list",
							RequestURLUtil.getRequestURL(Global.token, query,
									null, "Sortid", "desc", limit, offset),
							"callback");
					xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
				}
			}
		}, 2000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// offset moves before the request, so pages go 0, 20, 40. callback steps it back if
				// the request fails.
				offset += limit;
				getData(
						"channels/list",
						RequestURLUtil.getRequestURL(Global.token, query, null,
								"Sortid", "desc", limit, offset), "callback");
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With these nulled, getData, the callbacks and onRefresh's task skip their work if they
		// run after destruction.
		handler = null;
		manager = null;
		controller = null;
		menuAdapter = null;
		menuArray = null;
		query = null;
		list = null;
	}

	class MenuAdapter extends MyBaseAdapter {

		public MenuAdapter(List<String> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = View.inflate(CourseStudioActivity.this,
						R.layout.course_studio_menu_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the outer menuArray, the same list passed to this adapter's constructor.
			holder.tvname.setText(menuArray.get(position));
			return convertView;
		}

		public class ViewHolder {
			public final CustomFont tvname;

			public ViewHolder(View root) {
				this.tvname = (CustomFont) root.findViewById(R.id.tv_name);
			}
		}
	}
}
