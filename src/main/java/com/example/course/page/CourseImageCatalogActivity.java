/*
 * Lists the images of one image course in a pull-to-refresh list. The course comes in the intent
 * under "courseObj"; a prebuilt image list under "list" is shown directly, otherwise getDataByPage
 * fetches it and getImageListData fills imageVoList in place. upDateData creates the adapter on
 * first use and later hands it the same list and notifies it.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseImageCatalogAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImageVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * @ClassName: CourseImageCatalogActivity
 * @Description: 图片课程 目录页
 */
public class CourseImageCatalogActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {
	private XListView lv_image_catalog;
	private CourseItemVo courseItemVo;
	private Handler mHandler;
	private ArrayList<ImageVo> imageVoList;
	private int limit = 20;
	private int offset = 0;

	private CourseImageCatalogAdapter catalogAdapter;

	@Override
	public View getContentView() {

		view = LayoutInflater.from(this).inflate(R.layout.activity_course_image_catalog, null);
		lv_image_catalog = (XListView) view.findViewById(R.id.lv_image_catalog);
		lv_image_catalog.setPullRefreshEnable(true);
		lv_image_catalog.setPullLoadEnable(true);
		lv_image_catalog.setAutoLoadEnable(true);
		lv_image_catalog.setXListViewListener(this);
		lv_image_catalog.setRefreshTime(TimeUtils.getDate("HH:mm"));

		setRightButtonVisibility(View.GONE);
		// Runs after lv_image_catalog is configured because upDateData may set its adapter right
		// away.
		initData();
		return view;
	}

	/*
	 * @Title: initData
	 * @Description: 初始化数据+获取参数
	 */
	private void initData() {
		mHandler = new Handler();
		Intent intent = getIntent();
		courseItemVo = (CourseItemVo) intent.getParcelableExtra("courseObj");
		// courseObj is required; without it getTitle throws.
		setTitle(courseItemVo.getTitle());
		imageVoList = (ArrayList<ImageVo>) intent.getSerializableExtra("list");
		if (null == imageVoList) {
			imageVoList = new ArrayList<ImageVo>();
			getDataByPage();
		} else {
			upDateData();
		}
	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	private void upDateData() {

		if (catalogAdapter == null) {
			catalogAdapter = new CourseImageCatalogAdapter(CourseImageCatalogActivity.this, imageVoList, courseItemVo);

			lv_image_catalog.setAdapter(catalogAdapter);
		} else {
			catalogAdapter.setdata(imageVoList);
			catalogAdapter.notifyDataSetChanged();
		}

	}

	private void getDataByPage() {
		showLoading();
		// Asks for up to 100 images of this course sorted by Sortid descending; %3A is the
		// URL-encoded colon in Channelid:<id>.
		ConnectionManager.getInstance().send("v1", "images", "list?token=" + Global.token + "&sortby=Sortid&order=desc&limit=100&query=Channelid%3A" + courseItemVo.getId(), new JSONObject(),
				"GET", "getImageListData", this);
	}

	public void getImageListData(Object data) {
		// Cleared before parsing so a refresh replaces the list instead of appending to it.
		imageVoList.clear();
		// On 629 the course opens in CourseWebViewActivity; the list is still updated below.
		if (CourseController.getInstance().parseImageList(data, imageVoList) == 629) {
			CourseWebViewActivity.openInstead(this, courseItemVo);
		}

		hideLoading();
		upDateData();
	}

	@Override
	public void onRefresh() {
		// After 2 seconds a new request is sent; the refresh indicator stops right away, before
		// the response arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDataByPage();
				lv_image_catalog.stopRefresh();
				lv_image_catalog.setRefreshTime(TimeUtils.getDate("HH:mm"));

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Only stops the footer after 2 seconds; no further page is requested here.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_image_catalog.stopLoadMore();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageVoList != null) {
			// Emptied on destroy; the adapter holds this same list when it was built from it.
			imageVoList.clear();
		}
	}

}
