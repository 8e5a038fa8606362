/*
 * Shows a class's notices and messages as two fragment pages with tab labels and a sliding
 * underline that follow the selected page. initData creates both fragments for the classid extra.
 * initTabBar sizes the underline to half the screen width. setData wires the pager and clears a
 * pending notice tip, deleting its push record. Views come from the injection in getContentView,
 * which must have run before onCreate uses them.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HeadmasterActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener{
	private int classid;
	/**
	 * Page selected before the current one; the underline animation starts from its offset.
	 */
	private int oldTabIndex;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	@ViewInject(R.id.tv_notice)
	private CustomFont tv_notice;
	@ViewInject(R.id.tv_msg)
	private CustomFont tv_msg;
	@ViewInject(R.id.titlebar_line)
	private ImageView titlebar_line;
	@ViewInject(R.id.nottice_tip)
	private View nottice_tip;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.rl_nottice)
	private RelativeLayout rl_nottice;
	
	private PushVo pushVo;
	
	/**
	 * Width of one tab and its underline: half of stage_w, for example 540 on a 1080-wide stage.
	 */
	private int lineWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(this, "headmaster");//班主任页面统计
		initData();
		initTabBar();
		setData();
	}
	
	/**
	 * Bound by the injection to taps on the notice area and the message label.
	 */
	@Event({R.id.rl_nottice,R.id.tv_msg})
	private void onBottonClick(View view){
		switch (view.getId()) {
			case R.id.rl_nottice:
				viewpager.setCurrentItem(0);
				break;
			case R.id.tv_msg:
				viewpager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClickLeftButton() {
		this.finish();
	}
	@Override
	public void onClickRightButton() {
		
	}
	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.headmaster_layout,null);
		x.view().inject(this, view);
		return view;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Slides the underline from the old tab's offset to the new one: selecting page 1 from
		// page 0 moves it from 0 to lineWidth. Fill-after keeps it in place when the 300 ms
		// animation ends.
		Animation animation = null;
		resetTabTxtColor();
		switch (position) {
			case 0:
				tv_notice.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
				animation = new TranslateAnimation(oldTabIndex * lineWidth, 0, 0, 0);
				break;
			case 1:
				tv_msg.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
				animation = new TranslateAnimation(oldTabIndex * lineWidth, lineWidth, 0, 0);
				break;
			default:
				break;
		}
		oldTabIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		titlebar_line.setAnimation(animation);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	private void initData(){
		classid = getIntent().getIntExtra("classid", 0);
		// Insertion order fixes the pages: 0 is notices and 1 is messages, matching onBottonClick
		// and onPageSelected.
		fragments.add(new NotticeFragment(classid));
		fragments.add(new MessageFragment(classid));
	}
	
	private void initTabBar(){
		RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) titlebar_line.getLayoutParams();
		lineWidth = PhoneInfoSystem.getInstance().stage_w / 2;
		lineParam.width = lineWidth;
		titlebar_line.setLayoutParams(lineParam);
	}

	private void setData(){
		setTitle("班主任");
		// The pager starts on page 0, so its label is colored here directly.
		tv_notice.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
		// A pending push record shows the notice tip.
		if(pushVo != null){
			nottice_tip.setVisibility(View.VISIBLE);
		}
		viewpager.addOnPageChangeListener(this);
		viewpager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragments));
		viewpager.setCurrentItem(0);
		deleteTip();
	}
	/**
	 * 重置tab
	 */
	private void resetTabTxtColor() {
		tv_notice.setTextColor(UIUtils.getColor(R.color.color_text_black));
		tv_msg.setTextColor(UIUtils.getColor(R.color.color_text_black));
	}

	/**
	 * Serves fragments by position from an untyped list, casting each to Fragment. A null list
	 * gives a count of 0, and a null or empty list makes getItem return null.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		private List fragmentList;

		public MyAdapter(FragmentManager fm, List fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return (fragmentList == null || fragmentList.size() == 0) ? null
					: (Fragment) fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return (fragmentList == null) ? 0 : fragmentList.size();
		}
	}
	/**
	 * Acts only when setData made the tip visible: it hides the tip and deletes the push record
	 * behind it.
	 */
	private void deleteTip(){
		if(nottice_tip.getVisibility() == View.VISIBLE){
			nottice_tip.setVisibility(View.GONE);
			RrmsDbManager.getInstance().deletePush(pushVo);
		}
	}
}
