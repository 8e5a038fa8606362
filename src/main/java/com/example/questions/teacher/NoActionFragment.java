/*
 * Shows DataManager's no-action question list in a pull-to-refresh XListView with an advert
 * header. Fetches go through DataManager.getNoActionQuestion. init loads a first batch when the
 * list is empty, and pull-down and pull-up each fetch one second later on loadHandler, starting
 * from the first or last held entry. A success redraws the list through updataQuestion. The loader
 * indicators stop either directly or through a MSG_CLOSELOADER message to handler, which
 * QuestionController can also reach through questionNoActionHandler. Hiding the fragment
 * unregisters that handler and clears the shared list and adapter, so the next show starts empty.
 */
package com.example.questions.teacher;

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
import com.example.questions.QuestionController;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.utils.TipsUtils;
import com.example.view.XListView;

public class NoActionFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {
	private View view;
	public final static String key_qid = "key_qid";
	/**
	 * These are the message codes that handler switches on: 1 redraws the list, and 2 stops the
	 * refresh and load-more indicators.
	 */
	public final static int MSG_UPDATALISEVIEW = 1;
	public final static int MSG_CLOSELOADER = 2;
	private XListView listview_noAction;
	private QuestionAdapater questionAdapater;
	private LinearLayout textAdvert;
	private LinearLayout layoutTextAdvert;
	/**
	 * Set once the header text links are added, so setAdvertData does its work at most once per
	 * instance.
	 */
	private boolean loadAdvert = false;
	public NoActionFragment() {
		super();
		// The value 3 is copied into the adapter when updataQuestion builds it.
		this.curFrament = 3;
		// A no-argument Handler binds to the looper of the thread that constructs the fragment, so
		// the delayed refresh and load-more runnables run there.
		this.loadHandler = new Handler();
		// Field initializers run before this body, so handler already exists here. init registers
		// it again because hiding the fragment sets this registration to null.
		QuestionController.getInstance().questionNoActionHandler = handler;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so inflating and adding the header happen
		// only once; calling addListHead again would add a second header.
		if(view == null){
			view = inflater.inflate(R.layout . fragment_no_action, null);
			assignViews();
			addListHead();
		}
		// setMenuVisibility(false) may have left this view GONE, so every return makes it visible
		// again.
		view.setVisibility(View.VISIBLE);
		listview_noAction.setXListViewListener(this);
		listview_noAction.setOnScrollListener(onScrollListener);
		return view;
	}
	
	private void assignViews(){
		listview_noAction = (XListView)view.findViewById(R.id.listview_NoActionQuestion);
	}
	private void addListHead(){
		// This header holds the text-link views that setAdvertData fills. As the list's first row
		// it sits at position 0.
		View head = View.inflate(context, R.layout.layout_advert, null);
		listview_noAction.addHeaderView(head);
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
	}
	@Override
	public void init() {
		super.init();
		// Going through setMenuVisibility(true) also makes the root view visible again.
		if(!isMenuVisible()){
			setMenuVisibility(true);
		}
		QuestionController.getInstance ().questionNoActionHandler = handler;
		getQuestion();
	}
	private void getQuestion(){
		// Fetches only when the no-action list is empty, so calling init again on a filled list
		// just re-registers the handler.
		if(DataManager.getInstance().getNoActionList().size() == 0){
			int questionCount = DataManager.getInstance().getQuestList().size();
			if(questionCount > 0){
				// The first entry of the general question list gives the first page's first id (the
				// walk starts below the id it is given).
				int qid = DataManager.getInstance().getQuestList().get(0).QuestionInfo.Id + 1;
				boolean added = DataManager.getInstance().getNoActionQuestion(1,qid,10);
				if(added){
					updataQuestion();
				}else{
					// When nothing was added, or there is no general question to start from, a tip
					// shows and the indicators stop through a handler message.
					TipsUtils.getInstance ().showTips(getString(R.string.tips_msg_633));
					Message msg = new Message();
					msg.what = MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}
			}else{
				TipsUtils.getInstance ().showTips(getString(R.string.tips_msg_633));
				Message msg = new Message();
				msg.what = MSG_CLOSELOADER;
				handler.sendMessage(msg);
			}
		}
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * 统一使用handler异步处理
	 * */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages come from this class and, while it is registered, from QuestionController;
			// unknown codes are ignored.
			switch (msg.what) {
			case MSG_UPDATALISEVIEW:
				updataQuestion();
				break;
			case MSG_CLOSELOADER:
				closeLoader();
				break;
			default:
				break;
			}
		};

	};
	/**
	 * Assigned in the constructor and used only to delay pull-down and pull-up fetches by 1000 ms.
	 */
	private Handler loadHandler;
	@Override
	public void onRefresh() {
		// The fetch runs one second after the pull. On success the list is redrawn; either way the
		// indicators are stopped.
		loadHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int questionCount = DataManager.getInstance().getNoActionList().size();
				if(questionCount > 0){
					// Takes the id of the first held entry and passes 0 as the first argument,
					// unlike the 1 used by init and load-more.
					int qid = DataManager.getInstance().getNoActionList().get(0).QuestionInfo.Id;
					boolean added = DataManager.getInstance().getNoActionQuestion(0,qid,10);
					if(added){
						updataQuestion();
						// On success the indicators stop right away; the failure paths stop them
						// through a handler message instead.
						closeLoader();
					}else{
						TipsUtils.getInstance ().showTips(getString(R.string.tips_msg_633));
						Message msg = new Message();
						msg.what = MSG_CLOSELOADER;
						handler.sendMessage(msg);
					}
				}else{
					TipsUtils.getInstance ().showTips(getString(R.string.tips_msg_633));
					Message msg = new Message();
					msg.what = MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		loadHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// This class only reads Global.isNoActionLoadOver. While it is true, load-more
				// stops the indicators without fetching.
				if(Global.isNoActionLoadOver){
					Message msg = new Message();
					msg.what = MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}else{
					int questionCount = DataManager.getInstance().getNoActionList().size();
					if(questionCount > 0){
						// The walk starts just below the oldest id held. If the last entry is 500,
						// it goes on from 499, so that entry is not fetched again.
						int qid = DataManager.getInstance().getNoActionList().get(questionCount - 1).QuestionInfo.Id;
						boolean added = DataManager.getInstance().getNoActionQuestion(1,qid,10);
						if(added){
							updataQuestion();
						}else{
							TipsUtils.getInstance ().showTips(getString(R.string.tips_msg_633));
						}
						// Unlike onRefresh, load-more stops the indicators through handler whether
						// or not entries were added.
						Message msg = new Message();
						msg.what = MSG_CLOSELOADER;
						handler.sendMessage(msg);
					}else{
						TipsUtils.getInstance ().showTips(getString(R.string.tips_msg_633));
						Message msg = new Message();
						msg.what = MSG_CLOSELOADER;
						handler.sendMessage(msg);
					}
				}
			}
		}, 1000);
	}
	private void updataQuestion(){
		// On first use the adapter is built over DataManager's no-action list and given the shared
		// input view and curFrament. Later calls only redraw, until setMenuVisibility(false) nulls
		// it and the next call builds a new one.
		if(questionAdapater == null){
			questionAdapater = new QuestionAdapater(getActivity(),DataManager.getInstance().getNoActionList());
			questionAdapater.inputView = Global.mainActivityInputView;
			listview_noAction.setAdapter(questionAdapater);
			questionAdapater.curFrament = this.curFrament;
		}else{
			questionAdapater.notifyDataSetChanged();
		}
	}
	@Override
	public void setMenuVisibility(boolean menuVisibility) {
		super.setMenuVisibility(menuVisibility);
		if (getView() != null) {
			getView().setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
		}
		// Hiding unregisters the handler and clears question map 1 and the no-action list, so a
		// later init finds the list empty and fetches a first batch again.
		if (!menuVisibility) {
			closeLoader();
			if(Global.mainActivityInputView != null){
				Global.mainActivityInputView.setVisibility(View.GONE);
			}
			QuestionController.getInstance().questionNoActionHandler = null;
			DataManager.getInstance().getQuestionMap1().clear();
			DataManager.getInstance().getNoActionList().clear();
			questionAdapater = null;
		}
	}
	private void closeLoader(){
		// This stays null until onCreateView runs, and setMenuVisibility can call this method
		// earlier.
		if(listview_noAction != null){
			listview_noAction.stopRefresh();
			listview_noAction.stopLoadMore();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws on resume so the rows match whatever the list holds now.
		if(questionAdapater != null){
			questionAdapater.notifyDataSetChanged();
		}
	}
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				break;
			//用户主动滑
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Starting a touch drag hides the main activity's shared input view; idle and
				// fling do nothing.
				if(null != Global.mainActivityInputView){
					Global.mainActivityInputView.setVisibility(View.GONE);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public void setAdvertData() {
		// Calls made before the header exists do nothing and leave loadAdvert false, so a later
		// call can still add the links. Advert map key 6 feeds this list, and PartFragment uses 7.
		if(layoutTextAdvert !=null && !loadAdvert){
			loadAdvert = true;
			addTextLink(layoutTextAdvert,textAdvert,DataManager.getInstance().advertObj.advertMap.get(6));
		}
	}
	public void goTop() {
		// Position 0 is the advert header, so this scrolls to the very top.
		if(null != listview_noAction){
			listview_noAction.setSelection(0);
		}
	}
}
