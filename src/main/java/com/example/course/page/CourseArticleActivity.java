/*
 * Lists the articles of one course channel page by page and opens an article on tap. A list passed
 * in the intent is shown as is; otherwise the first page is fetched. Each load-more waits two
 * seconds, advances offset by limit and fetches again. callback binds the result, hands over to
 * the web view for code 629, and rolls offset back after a failed page.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseArticleAdapter;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章列表
 *
 */
public class CourseArticleActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

	private CourseItemVo courseItemVo;
	@ViewInject(R.id.xlistview)
	private XListView xListView;
	private CourseArticleAdapter adapter;
	private List<ArticleInfoVo> articleList;
	private int offset;
	private int limit = 20;
	/**
	 * Holds Channelid, the course item's id, for every articles/list request.
	 */
	private Map<String, String> query = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.article);
		initData();
		setOnListener();
		// A list handed in under list is bound directly with no request; otherwise an empty list
		// is created for the first page to fill.
		if(articleList != null){
			setAdapter();
		}else {
			articleList = new ArrayList<ArticleInfoVo>();
			showLoading();
			getData();
		}
	}
	
	private void setOnListener(){
		// Pull-to-refresh is off, so onRefresh stays empty and only load-more drives paging.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}

	private void initData(){
		Intent intent = getIntent();
		articleList = intent.getParcelableArrayListExtra("list");//之前已有数据
		
		courseItemVo = intent.getParcelableExtra("courseObj");
		query.put("Channelid", String.valueOf(courseItemVo.getId()));
	}
	
	private void setAdapter(){
		if(adapter == null){
			adapter = new CourseArticleAdapter(articleList, null);
			xListView.setAdapter(adapter);
		}else {
			adapter.setList(articleList);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void getData(){
		// Results are sorted by Sortid descending, limit rows starting at offset.
		ConnectionManager.getInstance().send("v1", "articles/list", RequestURLUtil.getRequestURL(Global.token,query, null, "Sortid", "desc", limit, offset), null, "GET", "callback", this);
	}
	
	public void callback(Object result){
		int code = CourseController.getInstance().parseArticleList(result, articleList);
		if(code == 200){
			setAdapter();
		}else if(code == 629){
			// Code 629 opens the course in CourseWebViewActivity instead of this list.
			CourseWebViewActivity.openInstead(this, courseItemVo);
		}
		// A failed page undoes its offset step, so the next load-more asks for it again: after a
		// failure at offset 40 the offset returns to 20. At offset 0 nothing is rolled back.
		if(code != 200 && offset >= limit){
			offset = offset - limit;
		}
		hideLoading();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Offset grows 0, 20, 40 and so on, one page per load-more.
				offset = offset + limit;
				getData();
			}
		}, 2000);
	}
	
	@Event(value=R.id.xlistview,type=AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 列表首项为下拉头部
		int pos = position -1;
		// Positions past the last article are ignored.
		if(pos >= 0 && pos < articleList.size()){
			ArticleInfoVo vo = articleList.get(pos);
			openArticleWeb(vo);
		}
		
	}
	
	private void openArticleWeb(ArticleInfoVo vo){
		Intent intent = new Intent(CourseArticleActivity.this, ArticleInfoActivity.class);
		intent.putExtra("ArticleInfoVo", vo);
		intent.putExtra("courseObj", courseItemVo);
		startActivity(intent);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.xlistview_layout, null);
		x.view().inject(this, view);
		return view;
	}
	
	
}
