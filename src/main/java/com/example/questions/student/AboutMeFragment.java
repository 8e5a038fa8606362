/*
 * Pages in the questions related to the user and shows them from DataManager's about list. The
 * fragment registers its Handler with QuestionController, which replies with MSG_UPDATALISEVIEW
 * when data arrives. On that reply the handler advances curPage, builds or refreshes the adapter
 * and stops the list's loading indicators. init asks for page 0, but only when logged in.
 * Load-more asks for curPage after a one-second delay unless Global.isAboutmeLoadOver is set. The
 * view and its advert header are created once and reused by later onCreateView calls.
 */
package com.example.questions.student;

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

/**
 * 与我相关的问题界面
 */
public class AboutMeFragment extends BaseFragment implements XListView.IXListViewListener {
	private View view;
	/**
	 * These are the msg.what codes handled by this fragment's handler: the first carries new data,
	 * the second only stops the refresh and load-more indicators.
	 */
	final public static int MSG_UPDATALISEVIEW=1;
	final public static int MSG_CLOSELOADER=2;
	private XListView listview_aboutme;
	private QuestionAdapater questionAdapater;
	
	/**
	 * Next page to request. It is set to 0 by onCreateView, init and hiding, and is raised only by
	 * the handler when a reply has arg1 0.
	 */
	private int curPage;
	private Handler loadHandler;
	//广告
	 private 	LinearLayout textAdvert;
	 private 	LinearLayout layoutTextAdvert;
	 /**
	  * Set once the text advert has been added, so repeated setAdvertData calls add it only once
	  * per fragment instance.
	  */
	 private	boolean loadAdvert = false;
	 
	public AboutMeFragment(){
		// Sets the inherited curFrament value to 5; the essence fragment uses 6.
		curFrament = 5;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets replies reach this fragment before init runs; init registers again
		// because hiding sets the controller's field to null.
		QuestionController.getInstance().questionAboutmeHandler = handler;
		loadHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only the first call inflates the view and adds the header, so the header advert is not
		// added a second time when the fragment's view is recreated.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_about_me, null);
			assignViews(view);
			addListHead();
		}
		view.setVisibility(View.VISIBLE);
		curPage =0;
		listview_aboutme.setXListViewListener(this);
		listview_aboutme.setOnScrollListener(onScrollListener);
		return view;
	}
	
	/**
	 * 赋值
	 * @param view
	 */
	private void assignViews(View view){
		listview_aboutme = (XListView) view.findViewById(R.id.listview_aboutme);
	}

	/**
	 * 加载头部广告
	 */
	private void addListHead(){
		View head = View.inflate(context, R.layout.layout_advert, null);
		listview_aboutme.addHeaderView(head);
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
	}
	
	@Override
	public void init() {
		QuestionController.getInstance().questionAboutmeHandler = handler;
		curPage =0;
		if(Global.isLogin){
			if(!isMenuVisible()){
				setMenuVisibility(true);
			}
			//请求数据
			QuestionController.getInstance().getQuestionAboutme(curPage);
			// When the view exists but the list field is still unset, the list is looked up again
			// so the refresh listener can be attached.
			if(listview_aboutme == null){
				if(view != null){
					assignViews(view);
				}
			}
			if(listview_aboutme != null){
				listview_aboutme.setXListViewListener(this);
			}
		}
	}
	
    /** 
     * 更新列表显示 
     */  
      private void updataQuestion(){
    	  // The adapter is built lazily on the first data reply and reads the DataManager list
    	  // directly, so later changes to that list show after notifyDataSetChanged. Hiding nulls
    	  // it, so the next reply after showing again builds a new one.
    	  if(questionAdapater == null){
    		  questionAdapater = new QuestionAdapater(getActivity(), DataManager.getInstance().getAboutList());
      		questionAdapater.inputView = Global.mainActivityInputView;
    		  if(listview_aboutme != null) listview_aboutme.setAdapter(questionAdapater);
    	  }else{
    		  questionAdapater.notifyDataSetChanged();
    	  }
      }
  	
  	/**
  	 * 关闭加载提示条
  	 */
  	private void closeLoader(){
  		if(listview_aboutme != null){
  			listview_aboutme.stopRefresh();
  			listview_aboutme.stopLoadMore();
  		}
  	}  
	 
  	/**
  	 * 隐藏或显示frameLayout
  	 */
	@Override
	public void setMenuVisibility(boolean menuVisibility) {
		super.setMenuVisibility(menuVisibility);
		if(getView() != null){
			getView().setVisibility(menuVisibility?View.VISIBLE:View.GONE);
		}
		// Hiding drops the page count, the load-over flag and the cached data, and unregisters the
		// handler so late replies cannot touch a hidden list.
		if(!menuVisibility){
			closeLoader();
			if(Global.mainActivityInputView != null){
				Global.mainActivityInputView.setVisibility(View.GONE);
			}
			curPage = 0;
			Global.isAboutmeLoadOver = false;
			DataManager.getInstance().getQuestionMap1().clear();
			DataManager.getInstance().getAboutList().clear();//清楚数据
			QuestionController.getInstance().questionAboutmeHandler = null;//置空handler
			questionAdapater = null;
		}
	}
	
	/** 
     * listview刷新回调方法 
     */ 
	@Override
	public void onRefresh() {
		// Pull-to-refresh sends no new request; it only stops the indicator after one second.
		loadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what =MSG_CLOSELOADER;
				handler.sendMessage(msg);
			}
		}, 1000);
	}
	
	 /** 
     * listview加载回调方法 
     */  
	@Override
	public void onLoadMore() {
		// After the one-second delay, the request uses curPage, which the handler has already
		// moved past the last page received. For example, after the replies for pages 0 and 1, the
		// next request is for page 2.
		loadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Global.isAboutmeLoadOver){
					Message msg = new Message();
					msg.what =MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}else{
					QuestionController.getInstance().getQuestionAboutme(curPage);
				}
			}
		}, 1000);
	}
	
	/**
	 * 数据接受回调
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_UPDATALISEVIEW://更新列表
				if (msg.arg1 == 0) curPage++;// a page, not one of its questions re-fetched
				updataQuestion();
				closeLoader();
				break;
			case MSG_CLOSELOADER: //关闭加载提示
				closeLoader();
				break;
			}
		}
	};
	
	
	/**
	 * listview滚动回调方法
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int state) {
			switch(state){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://listview空闲时
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://listview滑动时
				// Dragging the list hides the shared input box so it does not stay on screen while
				// rows move under it.
				if(Global.mainActivityInputView != null){
					Global.mainActivityInputView.setVisibility(View.GONE);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:					
				
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {			
		}
	};
	
	/**
	 * 界面恢复时触发
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Only acts while this fragment is the shown one; on return the adapter is redrawn in case
		// the list data changed meanwhile.
		if(super.isMenuVisible()){
			if(questionAdapater != null) questionAdapater.notifyDataSetChanged();
			if(!Global.isLogin){//未登录
				Message msg = new Message();
				msg.what =MSG_CLOSELOADER; 
				// When logged out, the close message goes to the controller's general
				// questionHandler, not to this fragment's handler.
				if(QuestionController.getInstance().questionHandler != null) QuestionController.getInstance().questionHandler.sendMessage(msg);
			}	
		} 
	}

	/**
	 * 添加文字广告
	 */
	public void setAdvertData(){
		// Uses advert map entry 3. A call made before addListHead has run leaves loadAdvert false,
		// so a later call can still add the advert.
		if(layoutTextAdvert != null && !loadAdvert){
			loadAdvert = true;
			addTextLink(layoutTextAdvert, textAdvert, DataManager.getInstance().advertObj.advertMap.get(3));
		}
	}

	public void goTop(){
		if(listview_aboutme != null){
			listview_aboutme.setSelection(0);
		}
	}
}
