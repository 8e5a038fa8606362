/*
 * Shows the lessons of one live course and lets the user open a lesson's live room or buy the
 * course. The course arrives as the Parcelable "object" extra; onCreate reads it, then sends the
 * lesson request, whose reply reaches callback, which adds a header and fills the list. A tapped
 * row goes through openLive, which either starts LiveActivity or, for an unbought paid course,
 * opens a prompt popup. From there the flow is the details popup, then a confirm dialog, then
 * buyLiveCourse and finally buyCallback. The alpha field is shared by both popups so the dimmed
 * background is restored only when the last one closes.
 */
package com.example.netschool.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.Live.LiveActivity;
import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.model.DataManager;
import com.example.model.Live.CurLiveInfo;
import com.example.model.Live.LiveInfoItemVo;
import com.example.model.Live.LiveItemVo;
import com.example.model.Live.MySelfInfo;
import com.example.netschool.adapter.ListInfoAdapter;
import com.example.page.WebViewActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播列表详情页
 *
 */
public class LiveInfoActivity extends BaseTitleBarActivity {
	@ViewInject(R.id.mlistview)
	private ListView mListView;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.ll1)
	private LinearLayout ll1;
	/**
	 * popupWindow is the details/purchase sheet and popupWindow1 is the purchase prompt; every
	 * call to initPopupWindow or initPopup builds a new instance and overwrites the field.
	 */
	private PopupWindow popupWindow,popupWindow1;
	private ListInfoAdapter adapter;
	/**
	 * Lessons from the last reply; because the header sits at list position 0, list position n
	 * maps to mList index n-1.
	 */
	private List<LiveInfoItemVo> mList;
	/**
	 * Course taken from the intent; if the extra is absent it stays null and getData sends
	 * nothing.
	 */
	private LiveItemVo itemVo;
	@ViewInject(R.id.tv_mainTitle)
	private CustomFont tv_mainTitle;
	@ViewInject(R.id.tv_author)
	private CustomFont tv_author;
	@ViewInject(R.id.tv_tooltip)
	private CustomFont tv_tooltip;
	@ViewInject(R.id.iv_cover)
	private ImageView iv_cover;
	/**
	 * True while the purchase prompt is open, which tells the details popup's dismiss listener not
	 * to undo the dimming.
	 */
	boolean alpha = false;
	/**
	 * Buy label of the latest details popup, kept so buyCallback can hide it after a successful
	 * purchase.
	 */
	CustomFont tv_buy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisibility(View.GONE);
		// initData must run before getData, because the request is built from itemVo.id.
		initData();
		getData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 第0项为头部
				int index = position - 1;
				if(index >= 0){
					LiveInfoItemVo infoItemVo = mList.get(index);
					if(infoItemVo !=null){
						//根据课程进行状态获取课程的状态
						openLive(infoItemVo);
					}
				}
			}
		});
	}

	/**
	 * 根据课程的状态进行,进入到课程详情中
	 * @param infoItemVo
	 */
	private void openLive(LiveInfoItemVo infoItemVo) {
		// The free flag comes from the course, not the lesson. livestatus 1 opens the room, 2 and
		// 0 show a toast, and any other value does nothing.
		if(itemVo.free == 1){//免费课程
			if(infoItemVo.livestatus == 1){//直播中 就进入到具体直播中
				openLivePage(infoItemVo);
			}else if(infoItemVo.livestatus == 2){
				//弹出课程已经结束
				Toast.makeText(this,"已结束",Toast.LENGTH_SHORT).show();
			}else if(infoItemVo.livestatus == 0){
				//弹出课程未开始
				Toast.makeText(this,"未开播",Toast.LENGTH_SHORT).show();
			}
		}else{//收费课程
			// A null purchase list is treated as nothing bought.
			if( DataManager.getInstance().buyLiveList == null){
				//未购买 进行弹窗 显示购买课程
				initPopup();
			}else{
				// Purchases are recorded per course id, so buying the course unlocks all of its
				// lessons.
				if( DataManager.getInstance().buyLiveList.contains(itemVo.id)){
					//已经购买就进行直播课程
					if(infoItemVo.livestatus == 1){//直播中 就进入到具体直播中
						openLivePage(infoItemVo);
					}else if(infoItemVo.livestatus == 2){
						//弹出课程已经结束
						Toast.makeText(this,"已结束",Toast.LENGTH_SHORT).show();
					}else if(infoItemVo.livestatus == 0){
						//弹出课程未开始
						Toast.makeText(this,"未开播",Toast.LENGTH_SHORT).show();
					}
				}else{
					//未购买 进行弹窗 显示购买课程
					initPopup();
				}
			}

		}
	}

	/**
	 * 进入到直播课程
	 * @param infoItemVo
	 */
	private void openLivePage(LiveInfoItemVo infoItemVo) {
		//根据点击的直播项设置直播信息
		CurLiveInfo.isPCLive = true;
		// The room details are written into CurLiveInfo through static setters before
		// startActivity; the intent itself carries only id_status.
		CurLiveInfo.setLiveVideoUrl(infoItemVo.liveRtmpAddress);

		Intent intent = new Intent(LiveInfoActivity.this, LiveActivity.class);
		intent.putExtra("id_status", 0);
		MySelfInfo.getInstance().setIdStatus(0);
		CurLiveInfo.setHostID(infoItemVo.liveteacherUid);//uid
		CurLiveInfo.setHostAvator("");
		CurLiveInfo.setHostName(infoItemVo.liveteacherName);//用户名字
		// imid is turned into a string and then parsed, so a non-numeric value throws
		// NumberFormatException here.
		CurLiveInfo.setRoomNum(Integer.valueOf(infoItemVo.imid+""));//房间号
		CurLiveInfo.setAdmires(0);//点赞数量

		CurLiveInfo.setAddress(infoItemVo.liveHlsAddress);
		startActivity(intent);
	}


	/**
	 * 加载直播课程详情
	 *
	 * @param infoItemVo
	 */
	private void openWeb(LiveInfoItemVo infoItemVo) {
		Intent intent = new Intent(LiveInfoActivity.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", infoItemVo.realUrl);
		bundle.putString("title", infoItemVo.maintitle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * xUtils binds these clicks. Tapping ll1 opens the details sheet directly, whether or not the
	 * course was bought.
	 */
	@Event(value = { R.id.iv_back,
			R.id.ll1,
	}, type = View.OnClickListener.class)
	private void onButtonClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back://返回关闭
				finish();
				break;
			case R.id.ll1: //点击后 弹出弹窗 并将背景进行模糊操作
				initPopupWindow();
				break;
		}
	}

	@Override
	public void onClickLeftButton() {

	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.listview_layout, null);
		// The injected fields are null until this runs, and onCreate uses mListView right after
		// super.onCreate.
		x.view().inject(this, view);// 一定要加载
		return view;
	}


	/**
	 * 初始化数据
	 */
	public void initData() {
		itemVo = getIntent().getParcelableExtra("object");

	}

	/**
	 * 获取数据
	 */
	public void getData() {
		if(itemVo != null){
			// limit=-1 requests every lesson of the course, ordered by Sortid ascending; the
			// string "callback" matches the method below that receives the reply.
			ConnectionManager.getInstance().send("v1", "live/courseinfo", "?query=Courseid:" + itemVo.id + "&sortby=Sortid&order=asc&limit=-1", null, "GET", "callback", this);
		}
	}

	/**
	 * 直播课时列表回调
	 *
	 * @param object
	 */
	public void callback(Object object) {
		mList = CourseController.getInstance().parseLiveInfo(object);
		// A null or empty result shows the tooltip and adds neither a header nor an adapter.
		if (mList != null && mList.size() > 0) {
			// The header is added before setData attaches the adapter, which older ListView
			// versions require.
			addHeadView();
			setData();
		} else {
			tv_tooltip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加头部信息
	 */
	public void addHeadView() {
		// Injecting the head view fills tv_mainTitle, tv_author and iv_cover on this activity, and
		// setHeadData needs them.
		View headView = View.inflate(this, R.layout.live_info_head, null);
		x.view().inject(this, headView);// 一定要加载		注意点
		mListView.addHeaderView(headView);
		setHeadData();
	}

	/**
	 * 设置头部信息
	 */
	public void setHeadData() {
		BitmapUtil.downloadImage(iv_cover, itemVo.image);
		tv_mainTitle.setText(itemVo.mainTitle);
		tv_author.setText(itemVo.liveteacher);
	}

	/**
	 * 设置数据
	 */
	public void setData() {
		// The adapter is created once on mList; later calls only notify it of changes.
		if (adapter == null) {
			adapter = new ListInfoAdapter(mList);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 为参加的直播课程（收费），进行购买
	 */
	protected void initPopup() {
		alpha = true;
		View popupWindowView = getLayoutInflater().inflate(R.layout.live_info_pop1, null);
		popupWindow1 = new PopupWindow(popupWindowView, WindowManager.LayoutParams. WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow1.setAnimationStyle(R.style.AnimationBottomFade); // 设置加载动画
		// 设置背景后，点击PopupWindow外部区域或按返回键可关闭弹窗
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow1.setBackgroundDrawable(dw);
		popupWindow1.showAtLocation(getLayoutInflater().inflate(R.layout.listview_layout, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		//将弹窗进行取消时 ，将背景恢复成开始时场景
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener(){
			//在dismiss中恢复透明度
			public void onDismiss(){
				alpha = false;
				// Clears the flag first, so that a details sheet closed later restores the opacity
				// itself.
				backgroundAlpha(1);
			}
		});
		// 设置背景半透明
		backgroundAlpha(0.5f);//0.0-1.0

		ImageView ok = (ImageView) popupWindowView.findViewById(R.id.ok);
		ImageView cancel = (ImageView) popupWindowView.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the details sheet on top of the prompt; the prompt stays open underneath.
				initPopupWindow();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow1.dismiss();

			}
		});
	}

	/**
	 * 显示购买界面
	 */
	protected void initPopupWindow() {
		View popupWindowView = getLayoutInflater().inflate(R.layout.live_info_pop, null);
		// The sheet fills the view height minus the cover; for example, a height of 1920 and a
		// cover of 600 gives 1320, so the cover stays visible above it.
		int stage_h = PhoneInfoSystem.getInstance().getViewHighet(this);
		int height = stage_h - iv_cover.getHeight();
		popupWindow  = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade); // 设置加载动画
		// 设置背景后，点击PopupWindow外部区域或按返回键可关闭弹窗
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.listview_layout, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		//将弹窗进行取消时 ，将背景恢复成开始时场景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			//在dismiss中恢复透明度
			public void onDismiss(){
					// If the prompt is still open underneath, the window stays dimmed; the
					// prompt's own dismiss restores it.
					if(!alpha){
						backgroundAlpha(1);
					}

			}
		});
		// 设置背景半透明
		backgroundAlpha(0.5f);//0.0-1.0

		ImageView iv_back = (ImageView) popupWindowView.findViewById(R.id.iv_x);//关闭
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		CustomFont tv_free = (CustomFont) popupWindowView.findViewById(R.id.tv_price);//价格标签
		CustomFont tv_price = (CustomFont) popupWindowView.findViewById(R.id.tv_price);//价格 收费课程 对应数字
		tv_buy = (CustomFont) popupWindowView.findViewById(R.id.tv_buy);//购买
		tv_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();

			}
		});
		// For a free course the buy button is hidden and no price is shown.
		if(itemVo.free == 1){    //免费项目
			tv_buy.setVisibility(View.GONE);
			tv_free.setText("免费");
		}else{
			// For a paid course the buy button appears unless the course id is already in the
			// purchase list.
			if(DataManager.getInstance().buyLiveList != null ){
				if( DataManager.getInstance().buyLiveList.contains(itemVo.id)){
					tv_buy.setVisibility(View.GONE);
				}else{
					tv_buy.setVisibility(View.VISIBLE);
				}
			}else{
				tv_buy.setVisibility(View.VISIBLE);
			}

			tv_free.setText("价格：");
			tv_price.setText(itemVo.normalMoney+"美钻");
		}


		CustomFont tv_author = (CustomFont) popupWindowView.findViewById(R.id.tv_author);//作者
		tv_author.setText(itemVo.name);

		CustomFont tv_decript = (CustomFont) popupWindowView.findViewById(R.id.tv_decript);//描述
		tv_decript.setText(itemVo.decript);
	}


	/**
	 * Confirmation step; only the positive button sends the purchase request.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("本课程购买后才能观看，请先购买");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buyLiveCourse();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	public void buyLiveCourse() {
		// Sends the token and course id in the query string as a POST with no body; the reply goes
		// to buyCallback.
		ConnectionManager.getInstance().send("v1",
				"live/course" + "?token="
						+ Global.token+"&courseid="+itemVo.id, null,
				null, "POST", "buyCallback", this);
	}

	public void buyCallback(Object object) {
		// Reply codes: 634 opens the recharge page, 643 is ignored, 200 records the purchase, 500
		// shows a failure toast, and any other code does nothing.
		int code = CourseController.getInstance().requestCollect(object);
		if(code == 634){//钻石不足 进入到充值页面
			openRechargePage();
		}else if(code == 643){
			//不做处理
		}else if(code == 200){//购买成功
			Toast.makeText(this,"购买成功",Toast.LENGTH_SHORT).show();
			// The purchase is recorded locally so that later taps in openLive treat the course as
			// bought without refetching; the balance drops by the price, e.g. 100 - 30 = 70.
			DataManager.getInstance().buyLiveList.add(itemVo.id);
			DataManager.getInstance().userInfoVo.Money -= itemVo.normalMoney;
			// tv_buy is null if no details sheet was ever opened.
			if(tv_buy !=null){
				tv_buy.setVisibility(View.GONE);
			}
		}else if(code == 500){
			Toast.makeText(this,"购买失败",Toast.LENGTH_SHORT).show();
		}

	}

	private void openRechargePage() {
		Intent intent = new Intent(this, MallRechargeActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// alpha on the window attributes fades the entire activity window, from 0.0 (invisible) to
		// 1.0 (opaque).
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
}
