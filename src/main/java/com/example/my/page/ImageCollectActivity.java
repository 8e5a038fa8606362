/*
 * Shows the user's collected images in a pull-to-refresh grid and marks the ones the user has
 * praised. initData sends two requests through ConnectionManager: one for collected images and one
 * for praise records. Their replies land in getImageData and getImagePraiseData. Collected images
 * fill imgList, imgUrlList and imgVoList, which feed the adapter and the full-size viewer. Praise
 * records fill praiseList, and setPraiseData copies the matches onto the ImgInfoVo items. A
 * pull-to-refresh re-requests only the collection.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.adapter.CourseImageAdapter;
import com.example.course.page.CourseImageBigActivity;
import com.example.customView.MyGridView;
import com.example.model.course.task.ImageVo;
import com.example.model.course.task.ImgCollectVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.imageVo.ImagePraiseVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCollectActivity extends BaseTitleBarActivity implements
		XScrollView.IXScrollViewListener {
	private MyGridView gv_gallery;
	private CustomFont txt_null_data;

	private CourseImageAdapter imageAdapter;
	private XScrollView xScrollView;
	private View scrollView;
	private Handler mHandler;
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	private ArrayList<ImgCollectVo> imgList = new ArrayList<ImgCollectVo>();
	private ArrayList<ImgInfoVo> imgVoList = new ArrayList<ImgInfoVo>();
	private List<ImagePraiseVo> praiseList = new ArrayList<ImagePraiseVo>();
	private ImageVo imageVo;
	private String uid;
	private final int IMAGE = 3;

	@Override
	public View getContentView() {
		// The root view and scroll control are built only once. xScrollView must exist before
		// initView runs, because setSrollViewData attaches the grid to it.
		if (view == null) {
			view = LayoutInflater.from(this).inflate(
					R.layout.activity_image_collect, null);
			txt_null_data = (CustomFont) view.findViewById(R.id.txt_null_data);
			xScrollView = (XScrollView) view.findViewById(R.id.xScrollView);
			xScrollView.setPullRefreshEnable(true);
			xScrollView.setPullLoadEnable(true);
			xScrollView.setAutoLoadEnable(false);
			xScrollView.setIXScrollViewListener(this);
			xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		}
		// These three calls run on every call to getContentView, not just the first. getListener
		// needs gv_gallery, which initView assigns.
		initView();
		initData();
		getListener();
		return view;
	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	// 初始化XscrollView及相关控件
	private void initView() {
		setSrollViewData();
	}

	private void initData() {
		mHandler = new Handler();
		setTitle("图片收藏");
		uid = getIntent().getStringExtra("uid");
		// The two replies arrive independently; whichever comes second applies the praise flags.
		getData(IMAGE,uid);
		getData(uid);
	}

	private void getListener() {
		gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes imgVoList, the list behind the adapter.
				openBigPic(position);
			}

		});
	}

	// 打开大图页面
	private void openBigPic(int index) {
		Intent intent = new Intent(this, CourseImageBigActivity.class);
		Bundle bundle = new Bundle();
		// imgUrlList and imgVoList are both filled by parseImageCollect in getImageData.
		bundle.putStringArrayList("photo_album", imgUrlList);
		bundle.putInt("position", index);
		bundle.putSerializable("imgList", imgVoList);
		bundle.putString("imgTitle", "");
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 初始化滚动视图内容,只运行一次
	private void setSrollViewData() {
		// The guard makes this run once; later calls keep the existing grid and its adapter.
		if (scrollView == null) {
			scrollView = LayoutInflater.from(this).inflate(
					R.layout.course_image_xscroll_list, null);
			gv_gallery = (MyGridView) scrollView.findViewById(R.id.gv_gallery);
			xScrollView.setView(scrollView);
		}

	}

	private void updateData() {
		// An empty collection shows the placeholder text and hides the grid. setData, and with it
		// the praise marking from this side, runs only when there is at least one image.
		if (imgList.size() > 0) {
			txt_null_data.setVisibility(View.GONE);
			xScrollView.setVisibility(View.VISIBLE);
			setData();
		} else {
			txt_null_data.setVisibility(View.VISIBLE);
			xScrollView.setVisibility(View.GONE);
		}
	}
	private void getData(int type, String uid) {
		// %3A and %2C are URL-encoded ':' and ','. With IMAGE 3 and uid "u1", the query reads
		// Type:3,Uid:u1. The string "getImageData" matches the public reply handler below, so keep
		// both names in step.
		ConnectionManager.getInstance()
				.send("v1",
						"users",
						"collect?query=Type%3A" + type + "%2CUid%3A" + uid
								+ "&limit=-1", new JSONObject(), "GET",
						"getImageData", this);
	}

	public void getImageData(Object result) {
		// The parse fills the three lists passed in; updateData then chooses between the grid and
		// the empty message.
		MyFragmentController.getInstance().parseImageCollect(result, imgList,
				imgUrlList, imgVoList);
		updateData();
	}
	private void getData(String uid) {
		ConnectionManager
				.getInstance()
				.send("v1", "images",
						"good?query=Uid%3A" + uid, new JSONObject(),
						"GET", "getImagePraiseData", this);
	}

	public void getImagePraiseData(Object result) {
		// The list is cleared first so a repeated reply replaces the earlier records instead of
		// appending to them.
		praiseList.clear();
		try {
			// The reply's body field holds JSON as a string, so it is parsed a second time.
			JSONObject body = new JSONObject(((JSONObject) result)
					.getString("body"));
			// When GoodRecord is the text "null", no records are read and praiseList stays empty.
			if(!body.getString("GoodRecord").equals("null")){
				JSONArray array = new JSONArray(body.getString("GoodRecord"));
				ImagePraiseVo vo;
				int praiseCount = array.length();
				for (int i = 0; i < praiseCount; i++) {
					vo = GsonUtil.json2Bean(array.get(i).toString(), ImagePraiseVo.class);
					praiseList.add(vo);
				}
			}
			
		} catch (JSONException e) {
			// On a parse error, the records read so far stay in praiseList and setPraiseData still
			// runs.
			e.printStackTrace();
		}
		setPraiseData();
	}


	// 设置适配器
	private void setData() {
		// The first call creates and attaches the adapter; later calls hand it the refreshed list.
		if (imageAdapter == null) {
			imageAdapter = new CourseImageAdapter(this, imgVoList);
			gv_gallery.setAdapter(imageAdapter);
		} else {
			imageAdapter.setData(imgVoList);
			imageAdapter.notifyDataSetChanged();
		}
		// The flags are set after the adapter is notified, on the same ImgInfoVo objects it
		// displays.
		setPraiseData();
	}
	private void setPraiseData(){
		// Every image is compared with every praise record. For example, an image with Id 7 and a
		// record with Imgid 7 and Id 40 gets praiseFlag true and praiseId 40. Flags are only set
		// here, never cleared, and a later matching record overwrites praiseId.
		int imgCount = imgVoList.size();
		ImgInfoVo vo;
		for(int i=0;i<imgCount;i++){
			vo = imgVoList.get(i);
			int size = praiseList.size();
			ImagePraiseVo praiseVo;
			for(int j=0;j<size;j++){
				praiseVo = praiseList.get(j);
				if(vo.Id == praiseVo.Imgid) {
					vo.praiseFlag = true;
					vo.praiseId = praiseVo.Id;
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, this re-requests the collection but not the praise records. It
		// stops the refresh indicator without waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(IMAGE, uid);
				xScrollView
						.setRefreshTime(TimeUtils.getDate("HH:mm"));
				xScrollView.stopRefresh();
			}

		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// No further page is requested; the load-more indicator is just stopped after 2000 ms.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				xScrollView.stopLoadMore();
			}
		}, 2000);
	}
}
