/*
 * Shows a paged grid of course images, loaded either by catalog (the Id of the passed ImageVo) or
 * by a tag chosen from a right-hand drawer. Requests go through ConnectionManager with a callback
 * method name, and those callbacks fill imgList and imgUrlList, then rebuild the grid adapter.
 * Pull-to-refresh clears both lists and reloads page one, and load-more advances offset by limit.
 * loadMode together with tagId decides which request either one repeats. Tapping an image opens
 * CourseImageBigActivity with both lists, the position and the current title.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseImageAdapter;
import com.example.course.adapter.SelectionListAdapter;
import com.example.customView.MyGridView;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImageTagsVo;
import com.example.model.course.task.ImageVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseImageActivity extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {
	
	private ImageView img_return;
	private CustomFont txt_title;
	private CustomFont txt_screening;//筛选
	private MyGridView gv_gallery;
	private XScrollView xScrollView;
	private View scrollView;
	
	private String title;//所传入的标题

	private RelativeLayout layout_titleBar;//标题
	private CourseImageAdapter imageAdapter;//适配器
	//部分数据
	private ArrayList<String> imgUrlList = new ArrayList<String>();//用于大图浏览	
	private ArrayList<ImgInfoVo> imgList = new ArrayList<ImgInfoVo>();//图片信息
	
	private List<ImageTagsVo> tagsList = new ArrayList<ImageTagsVo>();//图片标签

	private ListView lv_selection;
	private SelectionListAdapter tagsAdapter;//筛选列表adapter
	private DrawerLayout drawerLayout;
	private boolean drawerOpen = false;
	private int limit = 20;
	/**
	 * Offset of the next page; reset to 0 whenever the lists are cleared.
	 */
	private int offset = 0;
	
	private ImageVo imageVo;//根据传过来的数据获取id
	private CourseItemVo courseVo;
	private Handler mHandler;
	/**
	 * Tag used by load-more and refresh when loadMode is 2.
	 */
	private int tagId;
	/**
	 * loadMode picks which request refresh and load-more repeat. The separate drawerOpen field
	 * tracks whether the drawer was opened by the button.
	 */
	private int loadMode = 1;//判断是按哪个加载数据的，1表示按目录，2表示按标签
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_image);
		layout_titleBar = (RelativeLayout) findViewById(R.id.layout_titleBar);
		img_return = (ImageView) findViewById(R.id.img_return);
		txt_title = (CustomFont) findViewById(R.id.txt_title);
		txt_screening = (CustomFont) findViewById(R.id.txt_screening);
		xScrollView = (XScrollView) findViewById(R.id.xScrollView);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		lv_selection = (ListView) findViewById(R.id.lv_selection);

		img_return.setOnClickListener(this);
		txt_screening.setOnClickListener(this);
		xScrollView.setPullRefreshEnable(true);
		xScrollView.setPullLoadEnable(true);
		xScrollView.setAutoLoadEnable(false);
		xScrollView.setIXScrollViewListener(this);
		xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		
		// The grid must exist before initData sends the first request and before getListener
		// attaches the item listener to gv_gallery.
		setSrollViewData();
		initData();
		getListener();
	}
	private void initData(){
		loadMode = 1;
		mHandler = new Handler();
		Intent intent = getIntent();
		imageVo = (ImageVo) intent.getParcelableExtra("imageVo");
		courseVo = (CourseItemVo) intent.getParcelableExtra("courseObj");
	
		// imageVo must be in the intent; its Title is the initial screen title and its Id the
		// catalog being shown.
		title = imageVo.Title;
		txt_title.setText(title);	
		
		
		// First page: limit 20 from offset 0.
		getDataByCatalog(limit, offset);
	}
	
	/** 设置滑动视图**/
	private void setSrollViewData(){
		// Inflated only once, so repeated calls keep the same grid.
		if(scrollView == null){
			scrollView = LayoutInflater.from(this).inflate(R.layout.course_image_xscroll_list, null);
			gv_gallery = (MyGridView) scrollView.findViewById(R.id.gv_gallery);
			xScrollView.setView(scrollView);
		}
	}	
	
	/**
	 * 	按照目录获取数据
	 * 
	 * @param limitPosition	一次性加载数据数目
	 * @param offsetPosition 加载编号，就是从第几个开始加载
	 */
	private void getDataByCatalog(int limitPosition,int offsetPosition){
		// %3A is an encoded colon, so the query reads Listid:<id>; with limit 20 and offset 40 it
		// asks for the third page, newest Id first. The response goes to getImagesData.
		ConnectionManager.getInstance().send("v1", "images", 
				"?query=Listid"+"%3A"+imageVo.Id+"&sortby=Id&order=desc&limit="+limitPosition+"&offset="+offsetPosition, new JSONObject(), "GET", "getImagesData", this);
	}	
	
	/**
	 * 	获取标签数据
	 */
	private void getTagsData(){
		// Fetches up to 100 tags; the response goes to getImageTags.
		ConnectionManager.getInstance().send("v1", "images", "tags?limit=100", new JSONObject(), "GET", "getImageTags", this);
	}

	/**
	 * 按标签获取数据
	 * 
	 * @param tagId	接收标签id
	 * @param limitPosition
	 * @param offsetPosition
	 */	
	private void getDataByTags(int tagId,int limitPosition,int offsetPosition){
		// Same paging as the catalog request but filtered on Tags:<tagId>; the response goes to
		// callbackDataByTags.
		ConnectionManager.getInstance().send("v1", "images", 
				"query?query=Tags"+"%3A"+tagId+"&sortby=Id&order=desc&limit="+limitPosition+"&offset="+offsetPosition, new JSONObject(), "GET", "callbackDataByTags", this);
	}

	/**
	 * 解析图片数据
	 * 
	 * @param data
	 */
	public void getImagesData(Object data){
		CourseController.getInstance().parseImagesByType(data,imgList,imgUrlList);
		setData();
	}
	
	/**
	 * 数据更新
	 */
	private void setData(){	
		// A new adapter is built over imgList on every response instead of refreshing the old one.
		gv_gallery.setAdapter(null);
		imageAdapter = new CourseImageAdapter(CourseImageActivity.this,imgList);//图片布局
		gv_gallery.setAdapter(imageAdapter);
	}
	
	/**
	 * 按标签时
	 * @param data
	 */
	public void callbackDataByTags(Object data){
		CourseController.getInstance().parseImagesByTags(data, imgList, imgUrlList);
		setData();
	}	

	/** gv_gallery跳入大图界面 **/
	private void getListener() {
		
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening the drawer by swiping also loads tags, fetching them while the list is
				// empty and rebinding afterwards.
				if(tagsList.size()==0){
					getTagsData();
				}else{
					setTagsData();
				}
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				// Resetting the flag keeps the screening button's toggle in step after a swipe
				// close.
				drawerOpen = false;
				
			}
		});
		
		gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				openBigPic(position);
			}
		});

	}

	/**
	 * 打开大图
	 * 
	 * @param position
	 */
	private void openBigPic(int position) {
		Intent intent = new Intent(CourseImageActivity.this,CourseImageBigActivity.class);
		Bundle b = new Bundle();
		// The tapped position indexes imgUrlList and imgList as sent, type is fixed at 0, and the
		// course object travels as a separate extra.
		b.putStringArrayList("photo_album", imgUrlList);
		b.putInt("position", position);
		b.putSerializable("imgList", imgList);
		b.putString("imgTitle", title);
		intent.putExtra("courseObj", courseVo);
		b.putInt("type", 0);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {// 更新数据
					@Override
					public void run() {
						// Refresh restarts at page one in the current mode; stopRefresh runs right
						// after the request is sent, not when its response arrives.
						clearData();
						if(loadMode == 1){
							getDataByCatalog(limit, offset);
						}else if(loadMode==2){
							getDataByTags(tagId, limit, offset);
						}
						xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
						xScrollView.stopRefresh();
					}
				}, 1000);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {// 加载更多数据
			@Override
			public void run() {
				// Each load-more moves offset forward by one page, for example 0 to 20; the lists
				// are not cleared here, so the response is parsed into the ones already shown.
				if(loadMode == 1){
					offset = offset + limit;
					getDataByCatalog(limit, offset);
				}else if(loadMode == 2){
					offset = offset + limit;
					getDataByTags(tagId, limit, offset);
				}
				
				xScrollView.stopLoadMore();
			}
		}, 1000);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_return:// 返回
			finish();
			break;
		// The button toggles the drawer using drawerOpen, then loads or rebinds the tags either
		// way.
		case R.id.txt_screening:
			// 抽屉效果
			if(!drawerOpen){
				drawerOpen = true;
				drawerLayout.openDrawer(Gravity.RIGHT);
			}else{
				drawerOpen = false;
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
			if(tagsList.size()==0){
				getTagsData();
			}else{
				setTagsData();
			}
			break;
		default:
			break;
		}
	}
		
	private void clearData(){
			// Returns paging to the first page and empties both lists together so grid positions
			// keep matching.
			limit =20;
			offset = 0;
			imgList.clear();
			imgUrlList.clear();
	}
	
	private void getSelectionListener(){
		//右边栏选项
		lv_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entry 0 of the tag list means the catalog view; any other entry switches to tag
				// mode, for example tapping position 3 stores tagsList.get(3).Id as tagId and
				// fetches its first page.
				loadMode = position == 0 ? 1 : 2;
				ImageTagsVo vo = tagsList.get(position);
				title = vo.Tagsname;
				txt_title.setText(title);
				drawerOpen = false;// 用于判断右抽屉布局是否显示
				drawerLayout.closeDrawer(Gravity.RIGHT);
				clearData();
				if(position==0){
					getDataByCatalog(limit, offset);
				}else{
					tagId = vo.Id;
					getDataByTags(tagId,limit,offset);
				}
			}
		});
		
	}

	public void getImageTags(Object data){
		CourseController.getInstance().parseImagesTags(data, tagsList);
		setTagsData();
	}
	
	private void setTagsData(){
		if(tagsAdapter == null){
			tagsAdapter = new SelectionListAdapter(CourseImageActivity.this,tagsList);//标签布局
			lv_selection.setAdapter(tagsAdapter);
		}else{
			tagsAdapter.notifyDataSetChanged();
		}
		// Registering again on each call replaces the earlier listener on lv_selection.
		getSelectionListener();
	}
	
	private void isLogin(){
		if(!Global.isLogin){
			Intent intent = new Intent(CourseImageActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		imgList.clear();
		imgUrlList.clear();
		// Also empties the click list shared through the DataManager singleton.
		DataManager.getInstance().clickImgList.clear();
	}
}
