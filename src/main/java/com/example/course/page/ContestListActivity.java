/*
 * Shows a contest's details and its related adverts in a list, and lets eligible users open the
 * submission screen. The contest arrives as a parcelable extra, and the title, the submit footer,
 * the list footer text and the request query all read it. The list footer is inflated and injected
 * before the advert request is sent. callback then fills mList and binds or refreshes the adapter.
 * A click on the submit footer checks the account's Active flag before starting the submission
 * activity.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.adapter.ContestListAdapter;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.course.ContestInfo;
import com.example.questions.SubmitQuestionActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContestListActivity extends BaseTitleBarActivity {

	@ViewInject(R.id.mlistview)
	private ListView listView;
	private ContestListAdapter adapter;
	private List<AdvertVo> mList = new ArrayList<AdvertVo>();
	/**
	 * Query parameters for the advert request; initData puts the contest id here under Contestid.
	 */
	private Map<String, String> quesy = new HashMap<String, String>(); 
	@ViewInject(R.id.title)
	private CustomFont title;//标题
	@ViewInject(R.id.submit_time)
	private CustomFont submit_time;//投稿时间
	@ViewInject(R.id.check_time)
	private CustomFont check_time;//评卷时间
	@ViewInject(R.id.release_time)
	private CustomFont release_time;//发榜时间
	@ViewInject(R.id.teachers)
	private CustomFont teachers;//评卷老师
	@ViewInject(R.id.events_info)
	private CustomFont events_info;
	private int role;
	private ContestInfo info;//大赛信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because each following step reads info.
		initData();
		setTitle(info.getName());
		addFooterView();//添加底部
		// The list footer is added here, before callback sets the adapter, which older ListView
		// versions require; this also injects the footer fields that setFooterViewData writes to.
		addListFooterView();//添加listview尾部
		setFooterViewData();//尾部数据
		getData();
	}
	/**获取数据**/
	public void getData(){
		// The string callback names the public method below that receives the response; the
		// contest id travels in quesy.
		ConnectionManager.getInstance().send("v1", "questions/contestad", RequestURLUtil.getRequestURL(null, quesy, null, null, null, 0, -1), null, "GET", "callback", this); 
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		info = getIntent().getParcelableExtra(ContestActivity.CONTEST);
		quesy.put("Contestid", String.valueOf(info.getId()));
	}
	/**
	 * 添加底部
	 */
	private void addFooterView(){
		View view = View.inflate(this, R.layout.submit_contest_botton, null);
	
		role = DataManager.getInstance().userInfoVo.Role;//身份
		//当前时间戳
		long times = System.currentTimeMillis()/1000;
		// Seconds since the epoch, compared against the contest's submit window; both bounds are
		// exclusive, so at exactly the start or end second no footer is added.
		int currentTime = (int)times;
		//是否在投稿时间内
		if((info.getSubmitStarttime()<currentTime)&&(currentTime<info.getSubmitEndtime())){
			// Type 0 and type 2 contests show the footer only when role is 2, and type 1 only when
			// role is 1; any other type shows none.
			if(info.getType()==0){
				if(role ==2||info.getType()==1){
					addFooterView(view);
				}
			}else if(info.getType()==1){
				if(role ==1){
					addFooterView(view);
				}
			}else if(info.getType()==2){
				if(role ==2){
					addFooterView(view);
				}
			}
		}
	}
	/**
	 * 添加listview尾部
	 */
	private void addListFooterView(){
		View text_view = View.inflate(ContestListActivity.this, R.layout.contest_footerview, null);
		// Injecting against the footer view resolves title, the time fields, teachers and
		// events_info from it.
		x.view().inject(ContestListActivity.this, text_view);
		listView.addFooterView(text_view);
	}
	/**
	 * 设置尾部数据
	 */
	private void setFooterViewData(){
		title.setText("标题："+info.getName());
		String submitStartTime = TimeUtils.getTime(info.getSubmitStarttime());
		String submitEndTime = TimeUtils.getTime(info.getSubmitEndtime());
		submit_time.setText("投稿时间："+submitStartTime+"~"+submitEndTime);
		String checkStartTime = TimeUtils.getTime(info.getCheckStarttime());
		String chectEndTime = TimeUtils.getTime(info.getCheckEndtime());
		check_time.setText("评卷时间："+checkStartTime+"~"+chectEndTime);
		String releaseTime = TimeUtils.getTime(info.getReleaseTime());
		release_time.setText("发榜时间："+releaseTime);
		teachers.setText("评卷老师："+info.getTeacher());
	}
	
	/**
	 * 投稿
	 */
	private void submitOpus(){
		int active =  DataManager.getInstance().userInfoVo.Active;
		// Only Active values 0 and 1 are handled: 0 shows a toast, 1 opens submission, and any
		// other value does nothing.
		if(active==0){
			Toast.makeText(this, UIUtils.getString(R.string.teacher_no_active), Toast.LENGTH_SHORT).show();
		}else if(active==1){
			submit();
		}
	}
	
	private void submit(){
		Intent intent = new Intent(ContestListActivity.this, SubmitQuestionActivity.class);
		Bundle bundle = new Bundle();
		// Type 2 and the contest id are passed as extras for the submission screen to read.
		bundle.putInt("type", 2);
		bundle.putInt("contestid", info.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**解析**/
	public void callback(Object result){
		CourseController.getInstance().parseContestList(result, mList);
		setAdapter();
	}
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter is created once; later responses reuse it and refresh it with the same
		// mList.
		if(adapter==null){
			adapter = new ContestListAdapter(mList);
			listView.setAdapter(adapter);
		}else{
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
		}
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
		View view = View.inflate(this, R.layout.listview_layout, null);
		x.view().inject(this, view);
		return view;
	}
	
	@Event(value={R.id.ll_footer,R.id.events_info}, type=View.OnClickListener.class)
	private void onButtonClick(View view){
		switch (view.getId()) {
		case R.id.ll_footer:
			submitOpus();
			break;
		case R.id.events_info:
			// events_info opens the contest's share page with its URL, titles and image.
			ShareWebViewUtil.gotoShareHtml(this, info.getUrl(), info.getMaintitle(), info.getSubtitle(), info.getImage());
			break;
		default:
			break;
		}
	}
	
	@Event(value=R.id.mlistview,type=AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions at or past mList.size() belong to the list footer, so clicks on it are
		// ignored; with 3 adverts the footer is position 3.
		if(position<mList.size()){
			ShareWebViewUtil.gotoShareHtml(this,mList.get(position));
		}
	}
	
}
