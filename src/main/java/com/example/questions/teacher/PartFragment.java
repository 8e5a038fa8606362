/*
 * Shows DataManager's about question list, paged through QuestionController.getQuestionPart using
 * curPage. init and load-more send the page requests, and results come back as messages on
 * handler, which onCreate and init register as questionPartHandler. A MSG_UPDATALISEVIEW message
 * with arg1 0 advances curPage, and every update message redraws the list and stops the
 * indicators. Pull-to-refresh fetches nothing and only stops the indicators a second later. Hiding
 * resets the page and Global.isAboutmeLoadOver and clears the handler registration, lists and
 * adapter.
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
import com.example.view.XListView;

public class PartFragment extends BaseFragment implements XListView.IXListViewListener {
	private View view;
	private XListView listview_part;
	private QuestionAdapater questionAdapater;
	public final static int MSG_UPDATALISEVIEW = 1;
	public final static int MSG_CLOSELOADER = 2;
	/**
	 * Holds the next page index to request. It is reset to 0 on view creation, init and hide, and
	 * raised only by an update message with arg1 0.
	 */
	private int curPage;
	private LinearLayout textAdvert;
	private LinearLayout layoutTextAdvert;
	private LinearLayout layoutQuestWordAdvert;
	private boolean loadAdvert = false;
	private Handler loadHandler;
	public PartFragment() {
		super();
		this.curFrament = 4;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handler is registered and loadHandler created only here, so refresh and load-more must
		// not fire before onCreate.
		QuestionController . getInstance () . questionPartHandler = handler;
		loadHandler = new Handler();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout . fragment_part, null);
			assignViews();
			addListHead();
		}
		// Paging restarts at page 0 whenever a view is returned, even when the kept view is
		// reused.
		curPage = 0;
		listview_part.setXListViewListener(this);
		listview_part.setOnScrollListener(onScrollListener);
		// setMenuVisibility(false) sets the view GONE, so it is shown again here.
		if(view.getVisibility() == View.GONE){
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}
	private void assignViews() {
		listview_part = (XListView)view.findViewById(R.id.listview_part);
	}
	private void addListHead(){
		View head = View.inflate(context, R.layout.layout_advert, null);
		listview_part.addHeaderView(head);
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
	}
	@Override
	public void init() {
		if(!isMenuVisible()){
			setMenuVisibility(true);
		}
		curPage = 0;
		QuestionController . getInstance () . questionPartHandler = handler;
		// Example: this asks for page 0. An update message with arg1 0 raises curPage to 1, so the
		// next load-more asks for page 1.
		QuestionController . getInstance () . getQuestionPart(curPage);
	}
	/**
	 * 统一使用handler异步处理
	 * */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATALISEVIEW:
				// An update message with any other arg1 redraws without advancing, so the next
				// load-more asks for the same page again.
				if (msg.arg1 == 0) curPage++;// a page, not one of its questions re-fetched
				updataQuestion();
				closeLoader();
				break;
			case MSG_CLOSELOADER:
				closeLoader();
				break;
			default:
				break;
			}
		};

	};
	private void updataQuestion(){
		if(questionAdapater == null){
			// Built once over DataManager's about list with the shared input view; later calls
			// only redraw until hiding nulls it.
			questionAdapater = new QuestionAdapater(getActivity(),DataManager.getInstance().getAboutList());
			questionAdapater.inputView = Global.mainActivityInputView;
			listview_part.setAdapter(questionAdapater);
		}else{
			questionAdapater.notifyDataSetChanged();
		}
	}
	private void closeLoader(){
		if(null != listview_part){
			listview_part.stopRefresh();
			listview_part.stopLoadMore();
		}
		
	}
	@Override
	public void setMenuVisibility(boolean menuVisibility) {
		super.setMenuVisibility(menuVisibility);
		if (getView() != null) {
			getView().setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
		}
		// Resetting curPage and Global.isAboutmeLoadOver lets the next show page from the start,
		// and question map 2 and the about list are cleared along with the adapter.
		if (!menuVisibility) {
			closeLoader();
			if(Global.mainActivityInputView != null){
				Global.mainActivityInputView.setVisibility(View.GONE);
			}
			curPage = 0;
			Global.isAboutmeLoadOver = false;
			QuestionController.getInstance().questionPartHandler = null;
			DataManager.getInstance().getQuestionMap2().clear();
			DataManager.getInstance().getAboutList().clear();
			questionAdapater = null;
		}
	}
	@Override
	public void onRefresh() {
		// Pull-down fetches nothing; the indicator just stops after 1000 ms through handler.
		loadHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_CLOSELOADER;
				handler.sendMessage(msg);
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		loadHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// This class only clears Global.isAboutmeLoadOver. Once it is true, load-more
				// stops the indicators without making a request.
				if(Global.isAboutmeLoadOver){
					Message msg = new Message();
					msg.what = MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}else{
					// This branch posts no message, so the indicators stop only when an update or
					// close message reaches handler.
					QuestionController . getInstance () . getQuestionPart(curPage);
				}
			}
		}, 1000);
	}
	@Override
	public void onResume() {
		super.onResume();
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
				// A touch drag hides the shared input view.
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
			// Works only after the header exists and only once per instance; advert map key 7
			// fills it.
			if(layoutTextAdvert !=null && !loadAdvert){
				loadAdvert = true;
				addTextLink(layoutTextAdvert,textAdvert,DataManager.getInstance().advertObj.advertMap.get(7));
			}
		
	}
	public void goTop() {
		// Position 0 is the header row, so this scrolls to the top.
		if(null != listview_part){
			listview_part.setSelection(0);
		}
	}
}
