/*
 * Supplies a base screen that inflates a shared title-bar layout, injects its views, and places
 * each subclass's content view in the body below the bar. Taps on the left icon, right icon and
 * right text are routed to the subclass's abstract handlers, and the left icon starts out as a
 * back arrow. Helpers also build home-page advert areas: a list of text links, and an auto-rolling
 * image carousel whose dot indicators and pages both come from one advert list. The carousel keeps
 * its dots and images in fields that are cleared and refilled on every call, and both are built
 * with the same filter so they stay in step.
 */
package com.example.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.model.AdvertVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.UIUtils;
import com.example.view.RollViewPager;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class BaseTitleBarActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.fl_titlebar)
	protected FrameLayout fl_titlebar;
	@ViewInject(R.id.ll_box)
	protected LinearLayout ll_box;
	@ViewInject(R.id.iv_left)
	protected ImageView iv_left;
	@ViewInject(R.id.iv_right)
	protected ImageView iv_right;
	@ViewInject(R.id.tv_title)
	protected CustomFont tv_title;
	@ViewInject(R.id.tv_right)
	protected CustomFont tv_right;
	@ViewInject(R.id.ll_footer)
	protected LinearLayout ll_footer;

	/**
	 * Called once from onCreate, after the base layout is injected; because this runs inside
	 * super.onCreate, subclass fields that are set only after that call are still unset here.
	 */
	public abstract View getContentView();
	public abstract void onClickLeftButton();
	public abstract void onClickRightButton();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// Injection has to follow setContentView, since the annotated fields are looked up in the
		// inflated base layout; every later step in onCreate relies on them being non-null.
		x.view().inject(this);
		View child = getContentView();
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_box.addView(child, layoutparams);
		setOnClickListener();
		// Runs last, so a subclass can replace the back icon by calling setLeftButtonIcon after
		// super.onCreate.
		setLeftButtonIcon(R.mipmap.icon_back);
	}
	
	public void setLeftButtonIcon(int resId){
		iv_left.setImageResource(resId);
	}
	
	public void setRightButttonIcon(int resId){
		iv_right.setImageResource(resId);
	}
	
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	@Override
	public void setTitle(int resId){
		tv_title.setText(resId);
	}
	
	public void setRightText(int resId){
		tv_right.setText(UIUtils.getString(resId));
	}
	
	public void setRightText(String text){
		tv_right.setText(text);
	}
	
	public String getRightText(){
		return tv_right.getText().toString();
	}
	
	public void setLeftButtonVisibility(int visibility){
		iv_left.setVisibility(visibility);
	}
	
	public void setRightButtonVisibility(int visibility){
		iv_right.setVisibility(visibility);
	}
	
	public void setRightTextVisibility(int visibility){
		tv_right.setVisibility(visibility);
	}
	
	public void setTitleBarVisibility(int visibility){
		fl_titlebar.setVisibility(visibility);
	}
	
	private void setOnClickListener(){
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			onClickLeftButton();
			break;
		case R.id.iv_right:
			onClickRightButton();
			break;
		// The right text and the right icon share one handler, so onClickRightButton alone cannot
		// tell which of them was tapped.
		case R.id.tv_right:
			onClickRightButton();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces any footer already present, so the footer holds at most one view added this way.
	 */
	public void addFooterView(View view){
		ll_footer.removeAllViews();
		ll_footer.addView(view);
	}
	
	/**
	 * 添加首页文字链接广告
	 */
	protected void addTextLink(LinearLayout textLinkLayout, LinearLayout textLink, List<AdvertVo> textLinkList){
		// Any null argument leaves both layouts untouched.
		if(textLinkLayout == null || textLink == null || textLinkList == null){
			return;
		}
		// Rows are rebuilt from scratch on each call: a top rule, then one inflated row per
		// advert, then a bottom rule.
		if(textLinkList.size() > 0){
			textLinkLayout.setVisibility(View.VISIBLE);
			textLink.setVisibility(View.VISIBLE);
			textLink.removeAllViews();
			View lineViewTop = new View(this);
			// The dimension value is passed through dip2px and used as the height of both
			// full-width rules.
			float lineViewHeight = UIUtils.getDimension(R.dimen.list_item_line);
			lineViewTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(lineViewHeight)));
			lineViewTop.setBackgroundResource(R.color.color_gray_dddddd);
			textLink.addView(lineViewTop);
			int size = textLinkList.size();
			for(int i=0; i<size; i++){
				AdvertVo vo = textLinkList.get(i);
				View view = LayoutInflater.from(this).inflate(R.layout.layout_wordadvert_item, null);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				CustomFont title = (CustomFont) view.findViewById(R.id.title);
				View line_divide = view.findViewById(R.id.line_divide);
				BitmapUtil.downloadImage(icon, vo.getIcon());
				title.setText(vo.getTitle());
				// The divider is made visible for every row except the last; with three adverts,
				// rows 0 and 1 get it and row 2 sits directly on the bottom rule.
				if(i != size - 1){
					line_divide.setVisibility(View.VISIBLE);
				}
				// The click listener reads the advert back from the tapped view's tag.
				view.setTag(vo);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdvertVo vo = (AdvertVo) v.getTag();
						ShareWebViewUtil.gotoShareHtml(BaseTitleBarActivity.this, vo);
					}
				});
				textLink.addView(view);
			}
			View lineViewBottom = new View(this);
			lineViewBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(lineViewHeight)));
			lineViewBottom.setBackgroundResource(R.color.color_gray_dddddd);
			textLink.addView(lineViewBottom);
		}else{
			// With an empty list only textLink is hidden; textLinkLayout keeps whatever visibility
			// it already had.
			textLink.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Carousel state shared by addRollView and its helpers; the dot and image lists are cleared
	 * and refilled on every addRollView call.
	 */
	private RollViewPager rollViewPager;
	private List<View> dotList = new ArrayList<View>();
	/**
	 * Created for the first dot and reused for every later one: 10dp square with a 5dp right
	 * margin.
	 */
	private LinearLayout.LayoutParams dotlayoutParams;
	private List<ImageView> imageList = new ArrayList<ImageView>();
	
	/**
	 * 添加首页轮播广告
	 */
	protected void addRollView(LinearLayout carouselLayout, LinearLayout dotLayout, List<AdvertVo> carouselList){
		if(carouselLayout == null || dotLayout == null || carouselList == null){
			return;
		}
		// Dots are built before images, and both walk the list with the same subtitle filter, so
		// dot n matches image n.
		initDot(dotLayout, carouselList);
		initImageView(carouselList);
		if(imageList.size() > 0){
			rollViewPager = new RollViewPager(this, dotList, imageList, new RollViewPager.OnViweClickListener() {
				@Override
				public void viewClickListener(ImageView view) {
					Object object = view.getTag();
					// A String tag marks a marketing image keyed by its campaign key; an AdvertVo
					// tag marks a plain picture advert.
					if(object instanceof String){
						MarketingHelper.currentMarketing(BaseTitleBarActivity.this).click(BaseTitleBarActivity.this, (String)object);
					}else if(object instanceof AdvertVo){
						ShareWebViewUtil.gotoShareHtml(BaseTitleBarActivity.this, (AdvertVo)object);
					}
				}
			});
			rollViewPager.startRoll();
			carouselLayout.removeAllViews();
			carouselLayout.addView(rollViewPager);
			carouselLayout.setVisibility(View.VISIBLE);
			dotLayout.setVisibility(View.VISIBLE);
		}else{
			// When the list is empty or every advert is filtered out, both areas are hidden.
			carouselLayout.setVisibility(View.GONE);
			dotLayout.setVisibility(View.GONE);
		}
	}
	
	private void initDot(LinearLayout dotLayout, List<AdvertVo> list){
		dotLayout.removeAllViews();
		dotList.clear();
		for(int i=0; i<list.size(); i++){
			AdvertVo vo = list.get(i);
			String subTitle = vo.getSubTitle();
			// A subtitle is checked against the marketing helper only when it looks like
			// "mw;android:key", with exactly two colon-separated parts after the first semicolon.
			// For example, "mw;android:abc" yields key "abc" and adds a dot only while that key is
			// active. Every other subtitle adds a dot unconditionally.
			if(!subTitle.isEmpty()){
				String[] strArray = subTitle.split(";");
				if(strArray.length >= 2){
					if(strArray[0].equals("mw")){
						String[] mwKeys = strArray[1].split(":");
						if(mwKeys.length == 2){
							if(mwKeys[0].equals("android")){
								String key = mwKeys[1];
								if(MarketingHelper.currentMarketing(BaseTitleBarActivity.this).isActive(key)){
									// The first dot added is drawn as focused, even if item 0 is
									// filtered out.
									addDotView(dotLayout, i);
								}
							}else{
								addDotView(dotLayout, i);
							}
						}else{
							addDotView(dotLayout, i);
						}
					}else{
						addDotView(dotLayout, i);
					}
				}else{
					addDotView(dotLayout, i);
				}
			}else{
				addDotView(dotLayout, i);
			}
		}
	}
	
	private void initImageView(List<AdvertVo> list){
		imageList.clear();
		for(int i=0; i<list.size(); i++){
			AdvertVo vo = list.get(i);
			String subTitle = vo.getSubTitle();
			// The subtitle rules here must stay identical to those in initDot, or the dots and
			// pages fall out of step.
			if(!subTitle.isEmpty()){
				String[] strArray = subTitle.split(";");
				if(strArray.length >= 2){
					if(strArray[0].equals("mw")){
						String[] mwKeys = strArray[1].split(":");
						if(mwKeys.length == 2){
							if(mwKeys[0].equals("android")){
								String key = mwKeys[1];
								if(MarketingHelper.currentMarketing(BaseTitleBarActivity.this).isActive(key)){
									// An active campaign gets an MWImageView bound to its key. The
									// key, not the advert, is stored as the tag, and the carousel
									// click handler relies on this.
									MWImageView imageView = new MWImageView(this);
									imageView.bindEvent(key);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageView.setTag(key);
									imageList.add(imageView);
								}
							}else{
								addImageView(list, i, vo);
							}
						}else{
							addImageView(list, i, vo);
						}
					}else{
						addImageView(list, i, vo);
					}
				}else{
					addImageView(list, i, vo);
				}
			}else{
				addImageView(list, i, vo);
			}
		}
	}
	
	private void addDotView(LinearLayout dotLayout, int i){
		View view = new View(this);
		if(dotList.isEmpty()){
			view.setBackgroundResource(R.mipmap.dot_focus);
		}else{
			view.setBackgroundResource(R.mipmap.dot_normal);
		}
		if(dotlayoutParams == null){
			dotlayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(10), UIUtils.dip2px(10));
			dotlayoutParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
		}
		dotLayout.addView(view, dotlayoutParams);
		dotList.add(view);
	}
	
	private void addImageView(List<AdvertVo> list, int i, AdvertVo vo){
		ImageView view = new ImageView(this);
		// Downloads the advert's picture into the view; the advert itself goes into the tag for
		// the click handler.
		BitmapUtil.downloadImage(view, list.get(i).getPicture());
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setTag(vo);
		imageList.add(view);
	}
}
