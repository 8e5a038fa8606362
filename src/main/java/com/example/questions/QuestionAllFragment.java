/*
 * Shows the full question list in a pull-to-refresh list whose header holds a text-link advert and
 * an image carousel. In onCreate the fragment gives its handler to QuestionController, which posts
 * update or close-loading messages to it. On the first update the handler builds the adapter over
 * DataManager's question list; on later updates it only notifies the adapter. Refresh and
 * load-more gestures wait on loadHandler, then ask the controller for questions relative to the
 * first or last listed Id. The inflated view is kept across onCreateView calls, so the header,
 * logo, adverts and first question load are set up once per fragment instance.
 */
package com.example.questions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.utils.BitmapUtil;
import com.example.utils.FileUtil;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.view.XListView;
import com.umeng.analytics.MobclickAgent;

public class QuestionAllFragment extends BaseFragment implements
		XListView.IXListViewListener {

	/** 更新试题列表 */
	public static final int MSG_UPDATA_QUESTIONLIST = 1;

	/** 关闭加载 */
	public static final int MSG_CLOSELOADING = 2;

	public static final int MSG_UPDATA_QUESTIONLISTANDADVERT = 3;

	private View view;

	private XListView listview_allQuestion;
	private QuestionAdapater questionAdapater;

	private LinearLayout layoutTextAdvert;
	private LinearLayout layoutQuestRollAdvert;
	private LinearLayout layoutDot;
	private LinearLayout textAdvert;

	private Handler loadHandler;

	/**
	 * Both update kinds stop both spinners first, because either gesture may have triggered the
	 * request that produced the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATA_QUESTIONLIST:
			case MSG_UPDATA_QUESTIONLISTANDADVERT:
				listview_allQuestion.stopRefresh();
				listview_allQuestion.stopLoadMore();
				if (questionAdapater == null) {
					questionAdapater = new QuestionAdapater(getActivity(),
							DataManager.getInstance().getQuestList());
					questionAdapater.inputView = Global.mainActivityInputView;
					questionAdapater.curFrament = 1;
					// On creation the advert flag is only ever set to true, while the else branch
					// below sets it true or false on each later update.
					if (msg.what == MSG_UPDATA_QUESTIONLISTANDADVERT) {
						questionAdapater.isUpdataAdvert = true;
					}
					listview_allQuestion.setAdapter(questionAdapater);
				} else {
					if (msg.what == MSG_UPDATA_QUESTIONLISTANDADVERT) {
						questionAdapater.isUpdataAdvert = true;
					} else {
						questionAdapater.isUpdataAdvert = false;
					}
					questionAdapater.notifyDataSetChanged();
				}
				// The guard is needed because an empty list has no element 0 to read the Id from.
				if (DataManager.getInstance().getQuestList().size() > 0) {
					int firstId = DataManager.getInstance().getQuestList()
							.get(0).QuestionInfo.Id;
					// Keeps the larger of the two Ids. For example, a first Id of 120 against a
					// stored 118 gives 120, while a first Id of 100 leaves 118.
					Global.curNewQid = firstId > Global.curNewQid ? firstId
							: Global.curNewQid;
				}
				break;

			case MSG_CLOSELOADING:
				listview_allQuestion.stopRefresh();
				listview_allQuestion.stopLoadMore();
				break;
			}
		}
	};

	private static final int ADVERT_IMAGE_TYPE = 1;
	private static final int ADVERT_WORD_TYPE = 2;

	/**
	 * 试题列表滚动监听
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the start of a finger drag is handled, and it hides the shared input view, if
			// there is one, while the list scrolls.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (Global.mainActivityInputView != null)
					Global.mainActivityInputView
							.setVisibility(android.view.View.GONE);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	public QuestionAllFragment() {
		curFrament = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuestionController.getInstance().questionAllHandler = handler;

		loadHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is cached, so header creation, the logo save, advert setup and the first
		// question load run only on the first inflation.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_all_question, null);
			assignViews();
			addListHead();
			downloadLogo();
			setAdvertData();
			getQuestion();
		
		}
		// This check runs on every view creation, not only the first, so adverts are requested
		// again whenever the advert list is still empty.
		if(DataManager.getInstance().getQuestAdvertList().size() == 0){
			QuestionController.getInstance().getQuestAdvert();
		}
		
		listview_allQuestion.setXListViewListener(this);
		listview_allQuestion.setOnScrollListener(onScrollListener);
		listview_allQuestion.setRefreshTime(TimeUtils.getDate("HH:mm"));
		return view;
		
	}

	//设置文字广告和轮播图
	public void setAdvertData(){
		// Adverts are looked up in advertMap by type: 2 feeds the text link and 1 feeds the image
		// carousel.
		addTextLink(layoutTextAdvert, textAdvert, DataManager.getInstance().advertObj.advertMap.get(ADVERT_WORD_TYPE));
		addRollView(layoutQuestRollAdvert, layoutDot, DataManager.getInstance().advertObj.advertMap.get(ADVERT_IMAGE_TYPE));
	}

	@Override
	public void init() {
		// Records an analytics event before reloading the adverts and restarting the question list
		// from page 0.
		MobclickAgent.onEvent(context, "comment");
		setAdvertData();
		getQuestion();
	}

	
	/**
	 * 添加试题列表头文件
	 */
	private void addListHead() {
		View head = View.inflate(context, R.layout.layout_advert, null);

		// The header is added here, before getQuestion starts the load, and the adapter is only
		// set later by the handler, so the header is in place when the list gets its adapter.
		listview_allQuestion.addHeaderView(head);
		
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout)head.findViewById(R.id.layout_text_link);
		layoutQuestRollAdvert = (LinearLayout) head.findViewById(R.id.layout_picture);
		layoutDot = (LinearLayout) head.findViewById(R.id.layout_dots);
	}

	private void assignViews() {

		listview_allQuestion = (XListView) view
				.findViewById(R.id.listview_allQuestion);
	}


	/**
	 * 将应用图标保存为本地Logo
	 * 仅在Logo不存在且SD卡可用时保存
	 */
	private void downloadLogo() {
		// The launcher icon is written as logo.png to the cache directory only if that file is
		// missing and external storage is mounted.
		if (!FileUtil.isFileExist(FileUtil.getCacheDirPath() + "logo.png")
				&& FileUtil.SDMounted()) {
			Bitmap bp = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);
			BitmapUtil.saveBitmapToSD(bp, FileUtil.getCacheDirPath(), "logo.png");
		}
	}

	private void getQuestion() {
		// Resetting the page to 0 and clearing questIdMap before initQuestion makes this a fresh
		// load from the first page, both on first view creation and in init.
		Global.curQuestPage = 0;
		DataManager.getInstance().questIdMap.clear();
		QuestionController.getInstance().initQuestion();
	}


	@Override
	public void onRefresh() {
		// After one second, the first listed question's Id is passed to the controller, or 0 when
		// the list is empty.
		loadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int questionCount = DataManager.getInstance().getQuestList().size();
				if (questionCount > 0) {
					refreshQuestion(DataManager.getInstance().getQuestList()
							.get(0).QuestionInfo.Id);
				} else {
					refreshQuestion(0);
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// The delay is chosen when the gesture arrives (500 ms if loading is already over,
		// otherwise 1000 ms), but isQuestionLoadOver is read again when the runnable runs.
		loadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Global.isQuestionLoadOver) {
					// With nothing left to load, it shows the tip and closes the spinners through
					// the same handler path the controller uses.
					TipsUtils.getInstance().showTips(getString(R.string.tips_msg_633));
					Message msg = new Message();
					msg.what = MSG_CLOSELOADING;
					handler.sendMessage(msg);
				} else {
					int questionCount = DataManager.getInstance().getQuestList().size();
					// Load-more continues from the last listed question's Id, for example index 19
					// in a 20-item list, and uses 0 when the list is empty.
					if (questionCount > 0) {
						loadMoreQuestion(DataManager.getInstance()
								.getQuestList().get(questionCount - 1).QuestionInfo.Id);
					} else {
						loadMoreQuestion(0);
					}
				}
			}
		}, Global.isQuestionLoadOver ? 500 : 1000);
	}

	private void refreshQuestion(int qid) {
		QuestionController.getInstance().refreshQuestion(qid);
	}

	private void loadMoreQuestion(int qid) {
		QuestionController.getInstance().loadMoreQuestion(qid);
	}


	@Override
	public void setMenuVisibility(boolean menuItemVisibility) {
		super.setMenuVisibility(menuItemVisibility);
		// Hiding the fragment also hides the shared input view, so it does not stay open over
		// another page.
		if (!menuItemVisibility && Global.mainActivityInputView != null) {
			Global.mainActivityInputView.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared question list may change while the fragment is away, so the adapter is told
		// to redraw on return.
		if (questionAdapater != null) {
			questionAdapater.notifyDataSetChanged();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller's handler is cleared only if it is still this fragment's handler, so a
		// newer instance's registration is left alone.
		if (QuestionController.getInstance().questionAllHandler == handler) {
			QuestionController.getInstance().questionAllHandler = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	public void goTop() {
		// The list exists only after onCreateView has run, so this is a no-op before then.
		if (listview_allQuestion != null) {
			listview_allQuestion.setSelection(0);
		}
	}
}
