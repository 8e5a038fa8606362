/*
 * Shows the questions of the user whose uid and nickname come in the intent, in a pull-to-refresh
 * XListView. onCreate registers handler as QuestionController's myQuestionHandler and requests
 * page 0; each MSG_UPDATALISEVIEW builds or refreshes the adapter over DataManager's my-question
 * list and closes the loader. Load-more asks for curPage unless Global.isMyQuestionLoadOver is
 * set, and a pull-down only closes the loader after one second. onDestroy clears the shared lists
 * and unregisters the handler.
 */
package com.example.questions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.view.XListView;

/** 我的提问*/
public class MyQuestionActivity extends BaseTitleBarActivity implements XListView.IXListViewListener{ 
	
	private XListView listview_myQuestion;
	private QuestionAdapater questionAdapater;
	public static final int MSG_UPDATALISEVIEW = 1;
	public static final int MSG_CLOSELOADER = 2; 
	private Handler loadHandler;
	private InputView inputView;
	/**
	 * Index of the next page to request; it starts at 0 and grows only when an update message has
	 * arg1 == 0.
	 */
	private int curPage;
	private String uid;

	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLeftButtonVisibility(View.VISIBLE); 
		QuestionController.getInstance().myQuestionHandler = handler; 
		loadHandler = new Handler(); 
		// Reset so that load-more can fetch again for this screen.
		Global.isMyQuestionLoadOver = false;
		String nickname = getIntent().getStringExtra("nickname");
		uid = getIntent().getStringExtra("uid");
		this.setTitle(nickname);
		curPage = 0;
		QuestionController.getInstance().getMyQuestion(curPage,uid);
		listview_myQuestion.setXListViewListener(this);
		listview_myQuestion.setOnScrollListener(onScrollListener);
	}
	
	@Override
	public void onClickLeftButton() { 
		this.back();
	}

	@Override
	public void onClickRightButton() { 
		
	}

	@Override
	public View getContentView() {
		View view = View.inflate(getBaseContext(), R.layout.activity_my_qeustion, null);
		assignViews(view);
		return view;
	}
	
	private void assignViews(View view) { 
		listview_myQuestion = (XListView)view.findViewById(R.id.listview_myQuestion); 
		inputView = (InputView)view.findViewById(R.id.layout_inputView);
	} 
	
	/**
	 * Fetches nothing: it only stops the refresh indicator after one second.
	 */
	@Override
	public void onRefresh() {
		loadHandler.postDelayed(new Runnable() {  
        	@Override  
	        public void run() { 
        		Message msg = new Message();
        		msg.what = MSG_CLOSELOADER;
        		handler.sendMessage(msg); 
	        }  
        }, 1000);
	}

	/**
	 * After one second, either closes the loader when everything is loaded or requests curPage,
	 * whose result comes back through handler.
	 */
	@Override
	public void onLoadMore() {
		loadHandler.postDelayed(new Runnable() {  
        	@Override  
	        public void run() {
				if(Global.isMyQuestionLoadOver){ 
        			Message msg = new Message();
            		msg.what = MSG_CLOSELOADER;
            		handler.sendMessage(msg);
        		}else{
        			QuestionController.getInstance().getMyQuestion(curPage,uid);
        		}
	        }  
        }, 1000);
	}
	 
	private Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			case MSG_UPDATALISEVIEW:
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
		}   
	};
	
	/**
	 * The adapter is created once over DataManager's list and shares inputView; later updates only
	 * notify it, since that same list object is filled in place.
	 */
	private void updataQuestion(){
		if(questionAdapater == null){
			questionAdapater = new QuestionAdapater(this, DataManager.getInstance().getMyQuestList());
			questionAdapater.inputView = inputView;
			listview_myQuestion.setAdapter(questionAdapater);  
		}else{  
			questionAdapater.notifyDataSetChanged();
		}
	}
	
	private void closeLoader(){
		listview_myQuestion.stopRefresh();
		listview_myQuestion.stopLoadMore();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Clears the shared question lists so the next opening starts empty, and drops the handler
		// so the controller stops posting to this activity.
		DataManager.getInstance().getMyQuestList().clear(); 
		DataManager.getInstance().getOtherMap().clear();
		QuestionController.getInstance().myQuestionHandler = null;
	}
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){
	        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	        	break;
	        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	        	break;
	        // Touch scrolling hides the main activity's input view, if there is one.
	        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	        	if(Global.mainActivityInputView != null){
	        		Global.mainActivityInputView.setVisibility(View.GONE);
	        	}
	        	break;
	        }
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
}
