/*
 * Shows the questions collected by the user whose uid and nickname arrive in the launching intent,
 * paging through them with a load-more list. onCreate registers the handler with
 * QuestionController and requests page 0. Each update message builds or refreshes an adapter over
 * DataManager's collect list and may advance curPage, which the next load-more request uses.
 * Pull-to-refresh only closes the spinner. onDestroy clears the shared collect data and detaches
 * the handler.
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

public class QuestionCollectActivity extends BaseTitleBarActivity implements
		XListView.IXListViewListener {

	private XListView listview_collect;
	private InputView inputView;
	private QuestionAdapater questionAdapater;

	private String uid;
	private int curPage;// 当前加载的页码

	/**更新试题列表*/
	public static final int MSG_UPDATAQUESTION = 1;
	/**关闭加载更多*/
	public static final int MSG_CLOSELOADING = 2;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATAQUESTION:
				if (msg.arg1 == 0) curPage++;// a page, not one of its questions re-fetched
				updataQuestion();
				listview_collect.stopLoadMore();
				listview_collect.stopRefresh();
				break;

			case MSG_CLOSELOADING:
				listview_collect.stopLoadMore();
				listview_collect.stopRefresh();
				break;
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButtonVisibility(View.VISIBLE);
		// The flag is global, so it is reset here to let load-more run for this user even if an
		// earlier load reached the end.
		Global.isCollectLoadOver = false;
		curPage = 0;
		QuestionController.getInstance().questionCollectHandler = handler;
		uid = getIntent().getStringExtra("uid");
		final String nickname = getIntent().getStringExtra("nickname");
		setTitle(nickname);
		// This requests page 0. A reply with arg1 0 then moves curPage to 1, so the next load-more
		// asks for page 1.
		QuestionController.getInstance().getQuestionCollect(curPage, uid);

		// listview_collect is set only in assignViews, reached from getContentView, so that call
		// must already have run before these lines.
		listview_collect.setXListViewListener(this);
		listview_collect.setOnScrollListener(onScrollListener);
	}

	@Override
	public void onClickLeftButton() {
		back();
	}

	@Override
	public void onClickRightButton() {
	}

	@Override
	public View getContentView() {
		View view = View.inflate(getBaseContext(),
				R.layout.activity_question_collect, null);
		assignViews(view);
		return view;
	}

	private void assignViews(View view) {
		listview_collect = (XListView) view
				.findViewById(R.id.listview_collectQuestion);
		inputView = (InputView) view.findViewById(R.id.layout_inputView);
	}

	private void updataQuestion() {
		// The adapter is built once over DataManager's collect list and shares the input view from
		// this layout; later updates only notify it.
		if (questionAdapater == null) {
			questionAdapater = new QuestionAdapater(
					QuestionCollectActivity.this, DataManager.getInstance()
							.getMyCollectList());
			questionAdapater.inputView = inputView;
			questionAdapater.curFrament = 7;
			listview_collect.setAdapter(questionAdapater);
		} else {
			questionAdapater.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh never requests data again: after one second it only sends MSG_CLOSELOADING so
		// the header spinner closes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_CLOSELOADING;
				handler.sendMessage(msg);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Global.isCollectLoadOver) {
					Message msg = new Message();
					msg.what = MSG_CLOSELOADING;
					handler.sendMessage(msg);
				} else {
					// curPage advances only when an update message arrives with arg1 0, so a
					// second load-more sent before the reply asks for the same page again.
					QuestionController.getInstance().getQuestionCollect(
							curPage, uid);
				}
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		curPage = 0;
		// The collect list and both maps are shared through DataManager, so clearing them here
		// means the next opening starts empty.
		DataManager.getInstance().getMyCollectList().clear();
		DataManager.getInstance().getCollectMap().clear();
		DataManager.getInstance().getOtherMap().clear();
		QuestionController.getInstance().questionCollectHandler = null;
	}
}
