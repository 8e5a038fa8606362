/*
 * Drives the online-school screen, which swaps a course tab or a live tab into layout_list. The
 * course tab fetches the user's purchased classes and flattens each class into header, function
 * and subject rows in DataManager's shared recombineList. It marks those rows from stored push and
 * chat tips, then splits them into learning and finished lists shown by two ClassTypeAdaper
 * instances. The live tab first fetches purchase records, then the active live list, shown under
 * an advert header. Network replies arrive in the public callback methods named in each send call,
 * and row adapters post tip updates back through handler; views are inflated once and cached in
 * fields, so later calls only swap them in and rebind data.
 */
package com.example.netschool;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Live.LiveActivity;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.customView.MyGridView;
import com.example.customView.MyListView;
import com.example.model.DataManager;
import com.example.model.Live.CurLiveInfo;
import com.example.model.Live.LiveInfoVo;
import com.example.model.Live.LiveItemVo;
import com.example.model.Live.MySelfInfo;
import com.example.model.db.ChatTipsVo;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LiveVo;
import com.example.netschool.adapter.ClassTypeAdaper;
import com.example.netschool.adapter.LiveAdapter;
import com.example.netschool.adapter.LiveListAdapter;
import com.example.netschool.page.LiveInfoActivity;
import com.example.netschool.page.LiveListActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetSchoolFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

	/**
	 * Holds the single instance that getInstance creates on its first call and returns on every
	 * later call.
	 */
	private static NetSchoolFragment netSchoolFragment = null;

	/**
	 * Adapters for the learning and finished course lists; each is created on its first bind and
	 * afterwards only refilled.
	 */
	private ClassTypeAdaper classLearningAdaper;
	private ClassTypeAdaper classFinishAdaper;
	private LiveAdapter liveAdapter;

	private List<LiveVo> liveList = new ArrayList<LiveVo>();
	private List<LiveVo> liveSingleList = new ArrayList<LiveVo>();
	private List<PushVo> pushList;
	private LiveVo liveVo;
	private LiveInfoVo liveInfoVo = new LiveInfoVo();

	/**
	 * Copy of DataManager's class list that recombineByType flattens; it is only ever appended to,
	 * so clearData must empty it before each reload.
	 */
	private List<ClassTypeVo> classTypeList = new ArrayList<ClassTypeVo>();
	/**
	 * Which course tab is showing, COURSE_HVING or COURSE_HAD; setDataByClassType rebinds only
	 * that tab.
	 */
	private int courseType = 0;

	private final int COURSE_HVING = 0;
	private final int COURSE_HAD = 1;
	public static final String TYPE_LIVE_DETAILS = "liveInfoVo";

	public static NetSchoolFragment getInstance() {
		if (netSchoolFragment == null) {
			netSchoolFragment = new NetSchoolFragment();
		}
		return netSchoolFragment;
	}

	/**
	 * Refreshes from outside without a network call: re-marks chat tips on the existing rows and
	 * rebinds the current tab.
	 */
	public void updateData() {
		setChatTips();
		setDataByClassType();
	}

	@Override
	public void init() {
		super.init();
		MobclickAgent.onEvent(context, "school");
		if (DataManager.getInstance().teacherMap.size() == 0) {
			getTeachers();
		}

		if (Global.ClassBuy) {
			updataByBuy();
		} else {
			updataByLogin();
		}
		netType = NET_COURSE;
		initCourseView();
		setBgCourse();
	}

	/**
	 * Returns the same cached root view on every call, since initView inflates only while view is
	 * null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		initView();
		return view;
	}

	/**
	 * initCourseView must run before initListener, because the learning, finished and mall buttons
	 * live in the scroll content that initCourseView inflates through setScrollView; reversing the
	 * order would leave those fields null when listeners are attached.
	 */
	private void initView() {
		if (view == null) {
			view = View.inflate(context, R.layout.activity_net_school, null);

			img_function = (ImageView) view.findViewById(R.id.img_function);
			layout_top = (RelativeLayout) view.findViewById(R.id.layout_top);
			img_course = (ImageView) view.findViewById(R.id.img_course);
			img_live = (ImageView) view.findViewById(R.id.img_live);
			layout_list = (LinearLayout) view.findViewById(R.id.layout_list);
			initCourseView();//课程在这里
			initListener();
			initData();
		}
	}

	private void initListener() {
		img_function.setOnClickListener(this);
		img_go_mall.setOnClickListener(this);
		img_course.setOnClickListener(this);
		img_live.setOnClickListener(this);
		img_had.setOnClickListener(this);
		img_having.setOnClickListener(this);
	}

	private void initData() {
		mHandler = new Handler();
		// Registers this fragment's handler with the chat message manager so that it receives the
		// messages handled below.
		NetMessageManger.getInstance().netChatHandler = handler;
		addRollView(layout_carousel, layout_dots_ll, DataManager.getInstance().advertObj.advertMap.get(18));
	}

	/**
	 * Swaps the course page into layout_list; its views are inflated and wired only once, so
	 * switching tabs keeps their state.
	 */
	private void initCourseView() {
		layout_list.removeAllViews();
		if (view_course == null) {
			view_course = LayoutInflater.from(context).inflate(R.layout.layout_net_course, null);
			xScrollView = (XScrollView) view_course.findViewById(R.id.scrollview_learning);
			setScrollView();
			initLearningView();
		}
		layout_list.addView(view_course);
	}

	/**
	 * Swaps the live page into layout_list, adding the advert header once, and requests the live
	 * list again on every visit.
	 */
	private void initLiveView() {
		layout_list.removeAllViews();
		if (view_live == null) {
			view_live = View.inflate(context, R.layout.listview_layout, null);
			mListView = (ListView) view_live.findViewById(R.id.mlistview);
			View headView = View.inflate(context, R.layout.layout_advert, null);
			LinearLayout layout_picture = (LinearLayout) headView.findViewById(R.id.layout_picture);
			LinearLayout layout_dots = (LinearLayout) headView.findViewById(R.id.layout_dots);
			mListView.addHeaderView(headView);
			addRollView(layout_picture, layout_dots, DataManager
					.getInstance().advertObj.advertMap
					.get(18));
		}
		getLiveData();
		layout_list.addView(view_live);
		// Position 0 is the advert header, so the list index is the position minus one: tapping
		// the first live row gives position 1 and index 0, while tapping the header gives -1 and
		// is ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				//打开详情页面（跳过列表头部）
				int select = i - 1;
				if (select >= 0) {
					openLiveInfo(liveItemVoList.get(select));
				}
			}
		});
	}

	/**
	 * Hands the tapped row to the detail page under the extra key object.
	 */
	private void openLiveInfo(LiveItemVo itemVo) {
		Intent intent = new Intent(context, LiveInfoActivity.class);
		intent.putExtra("object", itemVo);
		startActivity(intent);
	}

	public void getLiveData() {
		// Asks for active entries (the query is Active:1 URL-encoded), sorted by Sortid
		// descending; the reply goes to liveListCallback.
		ConnectionManager.getInstance().send("v1", "live/list", "?query=Active%3A1&sortby=Sortid&order=desc&limit=-1",
				null, "GET", "liveListCallback", this);
	}

	/**
	 * A null or empty parse keeps the previous list, so a failed reload leaves the old rows on
	 * screen.
	 */
	public void liveListCallback(Object data) {
		List<LiveItemVo> list = CourseController.getInstance().parseLiveList(data);
		if (list != null && list.size() != 0) {
			liveItemVoList = list;
		}
		setLiveItemData();
	}

	/**
	 * Rows of the live list; null until the first non-empty reply.
	 */
	private List<LiveItemVo> liveItemVoList;

	/**
	 * Creates the adapter on the first data and later only refills it; does nothing while there
	 * are no rows.
	 */
	public void setLiveItemData() {
		if (liveItemVoList != null && liveItemVoList.size() != 0) {
			if (adapter == null) {
				adapter = new LiveListAdapter(liveItemVoList);
				mListView.setAdapter(adapter);
			} else {
				adapter.setList(liveItemVoList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Inflates the live scroll content once and sets up its scroll view like the course one, with
	 * pull-to-refresh on and load-more off.
	 */
	private void setScrollLive() {
		if (view_scroll == null) {
			view_scroll = LayoutInflater.from(context).inflate(R.layout.layout_scrollview_live, null);

			layout_dots_ll_live = (LinearLayout) view_scroll.findViewById(R.id.layout_dots);
			layout_carousel_live = (LinearLayout) view_scroll
					.findViewById(R.id.layout_picture);
			gv_live_recommend = (MyGridView) view_scroll.findViewById(R.id.gv_live_recommend);
			layout_callplay = (RelativeLayout) view_scroll
					.findViewById(R.id.layout_callplay);

			scrollview_live.setView(view_scroll);
			scrollview_live.setPullRefreshEnable(true);
			scrollview_live.setPullLoadEnable(false);
			scrollview_live.setAutoLoadEnable(false);
			scrollview_live.setIXScrollViewListener(this);
			scrollview_live.setRefreshTime(TimeUtils
					.getDate("HH:mm"));
		}

		recommendLiveListener();
	}

	private void recommendLiveListener() {
		gv_live_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

			}
		});
	}

	/**
	 * Puts the learning list page into the course area, inflating it once; the caller fills it
	 * afterwards.
	 */
	private void initLearningView() {
		layout_list_course.removeAllViews();
		if (learningView == null) {
			learningView = LayoutInflater.from(context).inflate(R.layout.layout_net_learning, null);
			img_net_null = (ImageView) learningView
					.findViewById(R.id.img_net_null);
			lv_class = (MyListView) learningView
					.findViewById(R.id.lv_class_type);
		}
		lv_class.setFocusable(false);
		layout_list_course.addView(learningView);
	}

	/**
	 * Puts the finished list page into the course area, inflating it once, then finishClass
	 * highlights its button and fills it.
	 */
	private void initFinishView() {
		layout_list_course.removeAllViews();
		if (finishView == null) {
			finishView = LayoutInflater.from(context).inflate(
					R.layout.layout_net_finish, null);
			txt_null_data = (CustomFont) finishView
					.findViewById(R.id.txt_null_data);
			lv_finish = (MyListView) finishView.findViewById(R.id.lv_class_finish);
		}
		layout_list_course.addView(finishView);
		finishClass();
	}

	private View view;
	private View scrollView;
	private View learningView;
	private View finishView;
	private View view_course;
	private View view_live;
	private View view_scroll;

	private ListView mListView;
	private LiveListAdapter adapter;
	private MyListView lv_class;
	private MyListView lv_finish;
	private ImageView img_course;
	private ImageView img_live;
	private ImageView img_net_null;
	private ImageView img_having;
	private ImageView img_had;
	private ImageView img_go_mall;
	private LinearLayout layout_dots_ll;
	private LinearLayout layout_carousel;
	private LinearLayout layout_dots_ll_live;
	private LinearLayout layout_carousel_live;

	private RelativeLayout layout_callplay;
	private CustomFont txt_null_data;
	private LinearLayout layout_list_course;

	private Handler mHandler;

	private MyGridView gv_live_recommend;

	/**
	 * Message codes for handler; UPDATE_TIP carries the tapped ClassTypeVo in obj and the push
	 * type in arg1.
	 */
	public static final int UPDATE_TIP = 0x001;
	public static final int CHAT_TIP_VISIABLE = 0x002;
	public static final int INTERFACE_CLASSID = 0x003;

	/**
	 * Which top tab is active; onRefresh and onLoadMore use it to pick the scroll view to stop.
	 */
	private final int NET_COURSE = 0;
	private final int NET_LIVE = 1;
	private int netType = NET_COURSE;

	/**
	 * Bound to the thread that constructs the fragment, so adapters and other senders can post UI
	 * updates here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIP:
				updateActiviteTip((ClassTypeVo)msg.obj,msg.arg1);
				break;
			case CHAT_TIP_VISIABLE:
				setChatTips();
				setDataByClassType();
				break;
			case MSG_OPEN_LOADING:
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_CLOSE_LOADING:
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the course header content once (tab buttons, mall button, carousel and course list
	 * area) and hands it to xScrollView with pull-to-refresh on and load-more off; the refresh
	 * label shows the current hour and minute.
	 */
	private void setScrollView() {
		if (scrollView == null) {
			scrollView = LayoutInflater.from(context).inflate(
					R.layout.netschool_scroll_view, null);
			img_having = (ImageView) scrollView.findViewById(R.id.img_having);
			img_had = (ImageView) scrollView.findViewById(R.id.img_had);
			img_go_mall = (ImageView) scrollView.findViewById(R.id.img_go_mall);
			layout_dots_ll = (LinearLayout) scrollView
					.findViewById(R.id.layout_dots);
			layout_carousel = (LinearLayout) scrollView
					.findViewById(R.id.layout_picture);
			layout_list_course = (LinearLayout) scrollView
					.findViewById(R.id.layout_list_course);

			xScrollView.setView(scrollView);
			xScrollView.setPullRefreshEnable(true);
			xScrollView.setPullLoadEnable(false);
			xScrollView.setAutoLoadEnable(false);
			xScrollView.setIXScrollViewListener(this);
			xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		}
	}

	private XScrollView scrollview_live;
	private XScrollView xScrollView;
	private RelativeLayout layout_top;
	private ImageView img_function;
	private LinearLayout layout_list;

	/**
	 * The course tab switches at once, while the live tab first requests purchase records and
	 * switches only in listBuyCallback.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_course:
			netType = NET_COURSE;
			initCourseView();
			setBgCourse();
			break;
		case R.id.img_live:
			 getBuyList();
			break;
		case R.id.img_function:
			getNetSchoolPop();
			break;
		case R.id.layout_recommend:
			openLiveListPage();
			break;
		case R.id.layout_callplay:
			openLiveListPage();
			break;
		case R.id.img_go_mall:
			openMallPage();
			break;
		case R.id.img_having:
			courseType = COURSE_HVING;
			initLearningView();
			learningClass();
			break;
		case R.id.img_had:
			courseType = COURSE_HAD;
			initFinishView();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the current user's live purchase records by uid; the reply goes to listBuyCallback.
	 */
	private void getBuyList(){
		ConnectionManager.getInstance().send(
				"v1",
				"live/livebuyrecord?uid="+ DataManager.getInstance().userInfoVo.Uid+"&limit=-1", null,
				null, "GET", "listBuyCallback",
				this);
	}
	/**
	 * Stores the parsed purchase list in DataManager before building the live page, then switches
	 * the tab and its button images.
	 */
	public void listBuyCallback(Object object){
		DataManager.getInstance().buyLiveList = CourseController.getInstance().parsebuyLiveList(object);
		netType = NET_LIVE;
		initLiveView();
		setBgLive();
	}
	
	private void setBgCourse() {
		img_course.setBackgroundResource(R.mipmap.icon_net_course);
		img_live.setBackgroundResource(R.mipmap.icon_net_live_default);
	}

	private void setBgLive() {
		img_course.setBackgroundResource(R.mipmap.icon_net_course_default);
		img_live.setBackgroundResource(R.mipmap.icon_net_live);
	}

	/**
	 * Highlights the learning button and shows either the placeholder image or the learning rows.
	 */
	private void learningClass() {
		img_having.setBackgroundResource(R.mipmap.icon_net_studying_click);
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish);
		if (DataManager.getInstance().learningList.size() == 0) {
			showLearning(false);
		} else {
			showLearning(true);
			setLearningData(DataManager.getInstance().learningList);
		}
	}

	/**
	 * Highlights the finished button and shows either the empty-text view or the finished rows.
	 */
	private void finishClass() {
		img_having.setBackgroundResource(R.mipmap.icon_net_studying);
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish_click);
		if (DataManager.getInstance().finishList.size() == 0) {
			hideFinishData();
		} else {
			showFinishData();
			setFinishData(DataManager.getInstance().finishList);
		}
	}

	/**
	 * After a purchase the cached classes are stale, so it empties them, selects the learning tab
	 * and refetches; resetting Global.ClassBuy makes the next init reuse the cache.
	 */
	private void updataByBuy() {
		clearData();
		courseType = COURSE_HVING;
		img_having.setBackgroundResource(R.mipmap.icon_net_studying_click);
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish);
		initLearningView();
		getClassTypeData();
		Global.ClassBuy = false;
	}

	/**
	 * Reuses DataManager's class list when present, recombining it locally, and calls the server
	 * only when that list is empty.
	 */
	private void updataByLogin() {
		clearData();
		if (DataManager.getInstance().getClassTypeList().size() == 0) {
			getClassTypeData();
		} else {
			classTypeList.addAll(DataManager.getInstance()
					.getClassTypeList());
			recombineByType();
		}
	}

	/**
	 * Both lists are appended to by recombineByType and getClassTypeClassBack, so skipping this
	 * before a reload would duplicate every row.
	 */
	private void clearData() {
		classTypeList.clear();
		DataManager.getInstance().recombineList.clear();
	}

	private void openMallPage() {
		if (Global.mainActivityHandler != null) {
			Message message = new Message();
			message.what = MainActivity.MSG_OPENMALL;
			Global.mainActivityHandler.sendMessage(message);
		}
	}

	/**
	 * After a one-second delay the course tab clears and re-requests classes and teachers; its
	 * spinner stops right then, not when the replies arrive. The refresh time is written to
	 * xScrollView on either tab.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (netType == NET_COURSE) {
					clearData();
					getClassTypeData();
					getTeachers();
					xScrollView.stopRefresh();
				} else {
					scrollview_live.stopRefresh();
				}
				xScrollView.setRefreshTime(TimeUtils
						.getDate("HH:mm"));
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (netType == NET_COURSE) {
					xScrollView.stopLoadMore();
				} else {
					scrollview_live.stopLoadMore();
				}
			}
		}, 1000);
	}

	/**
	 * Emits per class one header row (type 0, the original object), one function row (type 1,
	 * copying Id, Name and Isfinished) and one row per subject (type 2) whose id, Classid and
	 * ClassName come from the subject while Id keeps the class's. Two classes with three and zero
	 * subjects yield 2 + 2 + 3 = 7 rows. The split by finished state must come before the final
	 * bind.
	 */
	private void recombineByType() {
		int classCount = classTypeList.size();
		for (int i = 0; i < classCount; i++) {
			ClassTypeVo vo = classTypeList.get(i);
			vo.type = 0;
			DataManager.getInstance().recombineList.add(vo);
			ClassTypeVo functionVo = new ClassTypeVo();
			functionVo.Id = classTypeList.get(i).Id;
			functionVo.Name = classTypeList.get(i).Name;
			functionVo.Isfinished = classTypeList.get(i).Isfinished;
			functionVo.type = 1;
			DataManager.getInstance().recombineList.add(functionVo);
			// Classes without subject info still get their header and function rows.
			if (vo.SubjectInfo != null) {
				int size = vo.SubjectInfo.size();
				for (int j = 0; j < size; j++) {
					ClassTypeVo contentVo = new ClassTypeVo();
					contentVo.SubjectInfo = vo.SubjectInfo;
					contentVo.id = vo.SubjectInfo.get(j).Id;
					contentVo.Id = functionVo.Id;
					contentVo.Classid = vo.SubjectInfo.get(j).Classid;
					contentVo.ClassName = vo.SubjectInfo.get(j).Name;
					contentVo.Isfinished = classTypeList.get(i).Isfinished;
					contentVo.type = 2;
					DataManager.getInstance().recombineList.add(contentVo);
				}
			}
		}
		setTips();
		setChatTips();
		getClassFinish();
		setDataByClassType();
	}

	/**
	 * A push of type 1 sets headMasterFlag and type 2 sets activiteFlag, only on function rows
	 * whose Id matches the push's class id; other push types change nothing.
	 */
	private void setTips() {
		pushList = RrmsDbManager.getInstance().getPushList(3);
		if (pushList != null) {
			int pushCount = pushList.size();
			for (int i = 0; i < pushCount; i++) {
				PushVo pushVo = pushList.get(i);
				int size = DataManager.getInstance().recombineList.size();
				for (int j = 0; j < size; j++) {
					ClassTypeVo vo = DataManager.getInstance().recombineList
							.get(j);
					//班主任和活动信息标记
					if ((pushVo.getClassid() == vo.Id) && vo.type == 1) {
						if (pushVo.getType() == 1) {
							vo.headMasterFlag = true;
						} else if (pushVo.getType() == 2) {
							vo.activiteFlag = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets chatFlag on the function and subject rows of each class that has a stored chat tip;
	 * subject rows match because their Id holds the class Id, while header rows are skipped.
	 */
	private void setChatTips() {
		List<ChatTipsVo> list = RrmsDbManager.getInstance().getChatTipsData();
		if (list != null) {
			int tipCount = list.size();
			for (int i = 0; i < tipCount; i++) {
				ChatTipsVo chatTipsVo = list.get(i);
				int size = DataManager.getInstance().recombineList.size();
				for (int j = 0; j < size; j++) {
					ClassTypeVo vo = DataManager.getInstance().recombineList.get(j);
					//聊天信息标记
					if ((chatTipsVo.classId == vo.Id) && vo.type != 0) {
							vo.chatFlag = true;
					}
				}
			}
		}
	}
	/**
	 * Splits every row, headers included, by Isfinished: 0 goes to learningList and any other
	 * value to finishList. All rows of one class copy the same Isfinished, so a class stays
	 * together, and both lists share the row objects, so flags set on them show in either list.
	 */
	private void getClassFinish() {
		DataManager.getInstance().learningList.clear();
		DataManager.getInstance().finishList.clear();
		int rowCount = DataManager.getInstance().recombineList.size();
		for (int i = 0; i < rowCount; i++) {
			ClassTypeVo vo = DataManager.getInstance().recombineList.get(i);
			if (vo.Isfinished == 0) {
				DataManager.getInstance().learningList.add(vo);
			} else {
				DataManager.getInstance().finishList.add(vo);
			}
		}
	}

	/**
	 * Rebinds only the list of the current course tab; the other is filled when its tab is opened.
	 */
	private void setDataByClassType() {
		switch (courseType) {
		case COURSE_HVING:
			setLearningData(DataManager.getInstance().learningList);
			break;
		// courseType becomes COURSE_HAD only in onClick just before initFinishView, so lv_finish
		// exists whenever this case runs.
		case COURSE_HAD:
			setFinishData(DataManager.getInstance().finishList);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears activiteFlag on every row of the class, but only when the tapped row still had the
	 * flag. It then deletes the stored pushes of that class and type and refreshes the list of
	 * the current course tab.
	 */
	private void updateActiviteTip(ClassTypeVo typeVo, int type) {
		int rowCount = DataManager.getInstance().recombineList.size();
		for (int i = 0; i < rowCount; i++) {
			ClassTypeVo vo = DataManager.getInstance().recombineList.get(i);
			if (typeVo.Id == vo.Id && typeVo.activiteFlag) {
				vo.activiteFlag = false;
			}
		}
		// Deletes the stored pushes whose class and type match, so setTips will not set the flag
		// again on the next rebuild.
		pushList = RrmsDbManager.getInstance().getPushList(3);
		int size = pushList.size();
		for (int j = 0; j < size; j++) {
			PushVo pushVo = pushList.get(j);
			if (pushVo.getClassid() == typeVo.Id
					&& pushVo.getType() == type) {
				RrmsDbManager.getInstance().deletePush(pushVo);
			}
		}
		setDataByClassType();
	}

	/**
	 * If a stored chat tip exists for the class, clears chatFlag on every row of that class, then
	 * deletes all tips for the class id. It does not rebind the lists itself.
	 */
	public void updateChatTip(ClassTypeVo _typeVo) {
		List<ChatTipsVo> list = RrmsDbManager.getInstance().getChatTipsData();
		if (list != null) {
			int size = list.size();
			for (int j = 0; j < size; j++) {
				ChatTipsVo chatTipsVo = list.get(j);
				if (_typeVo.Id == chatTipsVo.classId){
					int rowCount = DataManager.getInstance().recombineList.size();
					for (int i = 0; i < rowCount; i++) {
						ClassTypeVo typeVo = DataManager.getInstance().recombineList.get(i);
						if (chatTipsVo.classId == typeVo.Id) {
								typeVo.chatFlag = false;
						}
					}
				}
			}
			RrmsDbManager.getInstance().deleteChatTipsById(_typeVo.Id);
		}
	}

	/**
	 * The adapter receives this fragment's handler when created, so its rows can post UPDATE_TIP
	 * and CHAT_TIP_VISIABLE; later calls swap its data and notify.
	 */
	private void setLearningData(List<ClassTypeVo> list) {
		if (lv_class != null) {
			if (classLearningAdaper == null) {
				classLearningAdaper = new ClassTypeAdaper(context, list);
				classLearningAdaper.handler = handler;
				lv_class.setAdapter(classLearningAdaper);
			} else {
				classLearningAdaper.setData(list);
				classLearningAdaper.notifyDataSetChanged();
			}
		}
	}

	private void setFinishData(List<ClassTypeVo> list) {
		if (classFinishAdaper == null) {
			classFinishAdaper = new ClassTypeAdaper(context, list);
			classFinishAdaper.handler = handler;
			lv_finish.setAdapter(classFinishAdaper);
		} else {
			classFinishAdaper.setData(list);
			classFinishAdaper.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the user's purchased classes with the session token; the reply goes to
	 * getClassTypeClassBack.
	 */
	public void getClassTypeData() {
		ConnectionManager.getInstance().send("v1", "classes",
				"buyrecord?token=" + Global.token, new JSONObject(), "GET",
				"getClassTypeClassBack", this);
	}

	/**
	 * The parser fills DataManager's class list; a non-empty list is copied into classTypeList and
	 * flattened, an empty one shows the placeholder image.
	 */
	public void getClassTypeClassBack(Object data) {
		NetSchoolController.getInstance().praseClassTypeList(data);
		if (DataManager.getInstance().getClassTypeList().size() > 0) {
			showLearning(true);
			classTypeList.addAll(DataManager.getInstance()
					.getClassTypeList());
			recombineByType();
		} else {
			showLearning(false);
		}
	}

	private void showLearning(boolean hasClasses) {
		if (hasClasses) {
			img_net_null.setVisibility(View.GONE);
			lv_class.setVisibility(View.VISIBLE);
		} else {
			img_net_null.setVisibility(View.VISIBLE);
			lv_class.setVisibility(View.GONE);
		}
	}

	private void showFinishData() {
		txt_null_data.setVisibility(View.GONE);
		lv_finish.setVisibility(View.VISIBLE);
	}

	private void hideFinishData() {
		txt_null_data.setVisibility(View.VISIBLE);
		lv_finish.setVisibility(View.GONE);
	}

	private final int MSG_OPEN_LOADING = 0x003;
	private final int MSG_CLOSE_LOADING = 0x004;
	private ProgressBar loading;

	/**
	 * Loading changes go through handler, so they can be requested from any thread and are applied
	 * on the handler's thread.
	 */
	private void showLoading() {
		Message message = new Message();
		message.what = MSG_OPEN_LOADING;
		handler.sendMessage(message);
	}

	private void hideLoading() {
		Message message = new Message();
		message.what = MSG_CLOSE_LOADING;
		handler.sendMessage(message);
	}

	/**
	 * Requests channel details for the live's ChannelId; the reply goes to liveInfoCallback.
	 */
	private void getLiveInfoData(LiveVo _liveVo) {
		ConnectionManager.getInstance()
				.send("v1","live/channeldetail" , _liveVo.ChannelId,
						new JSONObject(), "GET", "liveInfoCallback",
						this);
	}

	/**
	 * Clears the previous channels before parsing into the same liveInfoVo; with no channel it
	 * shows a not-live toast and stops, otherwise it plays the first channel's downstream address.
	 */
	public void liveInfoCallback(Object data) {
		liveInfoVo.channelInfo.clear();
		NetSchoolController.getInstance().praseLiveInfoData(data,liveInfoVo);
		if (liveInfoVo == null || liveInfoVo.channelInfo.size()<=0){
			//未开播
			Toast.makeText(getContext(),"未开播",Toast.LENGTH_SHORT).show();
			return;
		}
		if (liveInfoVo.channelInfo.size()>0){
			CurLiveInfo.isPCLive = true;
			//观看直播的地址
			CurLiveInfo.setLiveVideoUrl(liveInfoVo.channelInfo.get(0).rtmp_downstream_address);
			openLive();
		}
	}

	private void getTeachers() {
		ConnectionManager.getInstance().send("v1", "classes",
				"teacher?limit=-1", new JSONObject(), "GET",
				"getTeachersClassBack", this);
	}

	/**
	 * Fills DataManager's teacherMap, whose emptiness init checks to decide whether to fetch
	 * again.
	 */
	public void getTeachersClassBack(Object data) {
		NetSchoolController.getInstance().parseTeacherList(data,DataManager.getInstance().teacherMap);
	}

	private void openLiveListPage() {
		Intent intent = new Intent(context, LiveListActivity.class);
		startActivity(intent);
	}

	/**
	 * Host name, avatar, id and room number come from liveVo, while liveInfoVo travels in the
	 * intent under TYPE_LIVE_DETAILS; the member and admire counters start at 1 and 0.
	 */
	private void openLive() {
		Intent intent = new Intent(getContext(), LiveActivity.class);
		// 标记创建者还是参与者
		intent.putExtra("id_status", 0);
		intent.putExtra(TYPE_LIVE_DETAILS, liveInfoVo);
		MySelfInfo.getInstance().setIdStatus(0);
		CurLiveInfo.setHostID(liveVo.userinfo.Uid);
		CurLiveInfo.setHostAvator(liveVo.userinfo.Avatar);
		CurLiveInfo.setHostName(liveVo.userinfo.Nickname);
		CurLiveInfo.setRoomNum(liveVo.Id);
		CurLiveInfo.setMembers(1);
		CurLiveInfo.setAdmires(0);
		startActivity(intent);
	}

	/**
	 * Shows the function menu as a full-width drop-down under the top bar. Each item dismisses it
	 * first; management does nothing more, reminders opens a centred popup and customer service
	 * opens the call dialog.
	 */
	private void getNetSchoolPop() {
		final View view_pop = LayoutInflater.from(getActivity()).inflate(
				R.layout.netschool_type_pop, null);
		final PopupWindow pop = new PopupWindow(view_pop,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(layout_top);

		LinearLayout layout_manger = (LinearLayout) view_pop.findViewById(R.id.layout_manger);
		LinearLayout layout_remind = (LinearLayout) view_pop.findViewById(R.id.layout_remind);
		LinearLayout layout_customer_service = (LinearLayout) view_pop.findViewById(R.id.layout_customer_service);

		layout_manger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		layout_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				View view = View.inflate(getContext(),
						R.layout.layout_remind, null);
				showPopupWindow(view);
			}
		});

		layout_customer_service
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
						callPhone();
					}
				});
	}

	/**
	 * Opens a focusable, wrap-sized popup in the centre of the window; touches outside close it.
	 */
	private void showPopupWindow(View view) {
		final PopupWindow popupWindow = new PopupWindow(view,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow显示在中央
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Tapping the phone image dials through PhoneInfoSystem and then closes the dialog.
	 */
	private void callPhone() {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getContext());
		View dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_mall_call_tell, null);
		builder.setView(dialogView);
		final AlertDialog callDialog = builder.create();
		callDialog.show();

		ImageView img_tel = (ImageView) dialogView.findViewById(R.id.img_tel);
		img_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneInfoSystem infoSystem = new PhoneInfoSystem();
				infoSystem.callPhone(getContext(), "000 000 0000");
				callDialog.dismiss();
			}
		});
	}

}
