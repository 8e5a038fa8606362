/*
 * Pages in the essence questions and shows them from DataManager's essence list, following the
 * same handler pattern as the about-me list. The fragment registers its Handler as
 * questionEssenceHandler. Data replies advance curPage, then build or refresh the adapter and stop
 * the loading indicators. Unlike the about-me list, init requests page 0 through refreshEssence
 * with no login check. Load-more stops once Global.isEssenceLoadOver is set. Hiding the fragment
 * clears the essence list and the second question map, resets the page and unregisters the
 * handler.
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
 * 精华讨论界面
 */
public class EssenceFragment extends BaseFragment implements XListView.IXListViewListener {

	private View view;
	final public static int MSG_UPDATALISEVIEW=1;
	final public static int MSG_CLOSELOADER=2;
	
	/**
	 * Next page to request. It is reset to 0 by onCreateView, init and hiding, and only a data
	 * reply with arg1 0 raises it.
	 */
	private int curPage;
	private XListView listview_essence;
	private Handler loadHandler;

	private QuestionAdapater questionAdapater;//列表适配器
	
	 private 	LinearLayout textAdvert;
	 private 	LinearLayout layoutTextAdvert;
	 /**
	  * Guards setAdvertData so the essence advert link is added once per fragment instance.
	  */
	 private	boolean loadAdvert = false;

	public EssenceFragment(){
		// Sets the inherited curFrament value to 6; the about-me fragment uses 5.
		curFrament = 6;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadHandler = new Handler();
        // Registered here and again in init, because hiding sets the controller's field to null.
        QuestionController.getInstance().questionEssenceHandler = handler;
    }
	
	/**
	 * 初始化界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its advert header are built only once, so later onCreateView calls reuse
		// the same list and header instead of stacking another header.
		if(view == null){
			 view = inflater.inflate(R.layout.fragment_essence, null);
			 assignViews(view);
			 addListHead();
		}
		curPage =0;
		listview_essence.setXListViewListener(this);
		listview_essence.setOnScrollListener(onScrollListener);
		// A view left GONE by an earlier hide is shown again when the fragment returns.
		if(view.getVisibility() == View.GONE){
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * 赋值
	 * @param view
	 */
	private void assignViews(View view){
		listview_essence = (XListView) view.findViewById(R.id.listview_essence);
	}
	
	/**
	 * 加载头部广告
	 */
	private void addListHead(){
		View head = View.inflate(context, R.layout.layout_advert, null);
		listview_essence.addHeaderView(head);
		textAdvert = (LinearLayout) head.findViewById(R.id.view_text_link);
		layoutTextAdvert = (LinearLayout) head.findViewById(R.id.layout_text_link);
	}
	
	/**
	 * 点击组内界面后
	 */
	@Override
	public void init() {
		// Shows the view first; hiding had cleared the list data, so the page-0 request that
		// follows refills it from the start.
		if(!isMenuVisible()){
			setMenuVisibility(true);
		}
		curPage =0;
		QuestionController.getInstance().questionEssenceHandler = handler;
		//请求数据
		QuestionController.getInstance().refreshEssence(curPage);
	}
	
    /** 
     * 更新列表显示 
     */  
	  private void updataQuestion(){//listViewEssence
		  // The adapter is built on the first reply after showing and reads the DataManager list
		  // directly. Because hiding nulls it, each new showing gets a fresh adapter bound to the
		  // refilled list.
		  if(questionAdapater == null){
			  questionAdapater = new QuestionAdapater(getActivity(), DataManager.getInstance().getEssenceList());
      		  questionAdapater.inputView = Global.mainActivityInputView;
			  if(listview_essence != null) listview_essence.setAdapter(questionAdapater);
		  }else{
			  questionAdapater.notifyDataSetChanged();  
		  }
	  }
	
	/**
	 * 关闭加载进度条
	 */
	private void closeLoader(){
		if(listview_essence != null){
			listview_essence.stopLoadMore();
			listview_essence.stopRefresh();
		}
	}
	
	/**
	 * 隐藏或显示界面
	 */
	@Override
	public void setMenuVisibility(boolean menuVisibility) {
		super.setMenuVisibility(menuVisibility);
		if(getView() != null){
			getView().setVisibility(menuVisibility?View.VISIBLE:View.GONE);
		}
		// Hiding drops the cached pages and the load-over flag so the next init starts from page
		// 0. It also unregisters the handler so late replies do not update a hidden list.
		if(!menuVisibility){
			closeLoader();
			Global.isEssenceLoadOver = false;
			QuestionController.getInstance().questionEssenceHandler = null;//置空handler
			curPage = 0;
			DataManager.getInstance().getQuestionMap2().clear();
			DataManager.getInstance().getEssenceList().clear();//清楚数据
			questionAdapater = null;
		}
	}
	
	  /** 
     * listview刷新回调方法 
     */  
	@Override
	public void onRefresh() {
		// Refresh sends no request; it only stops the indicator after one second.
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
		// After one second, the request uses curPage, which already points past the last page
		// received. For example, after replies for pages 0 and 1 the next call asks for page 2;
		// once the controller marks the list over, only the indicator is closed.
		loadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Global.isEssenceLoadOver){
					Message msg = new Message();
					msg.what =MSG_CLOSELOADER;
					handler.sendMessage(msg);
				}else{
					QuestionController.getInstance().refreshEssence(curPage);
				}
			}
		}, 1000);
	}
	
	/**
	 * 接受控制类返回的数据回调方法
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
			case MSG_CLOSELOADER: //关闭加载进度条
				closeLoader();
				break;
			}
		}
	};
	
	
	/**
	 * listview滚动事件触发
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int state) {
			switch(state){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Dragging the list hides the shared input box so it does not hang over rows that
				// move.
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
	 * 添加文字广告
	 */
	public void setAdvertData(){
		// Uses advert map entry 3's neighbour key 4 for the essence list. A call made before the
		// header exists leaves loadAdvert false so it can still be added later.
		if(layoutTextAdvert != null && !loadAdvert){
			loadAdvert = true;
			addTextLink(layoutTextAdvert, textAdvert, DataManager.getInstance().advertObj.advertMap.get(4));
		}
	}

	public void goTop(){
		if(listview_essence != null){
			listview_essence.setSelection(0);
		}
	}
}
