/*
 * Shows mall categories as tabbed pages in a ViewPager, with a dropdown popup for picking a filter
 * tag. onCreateView inflates and injects the layout once and wires the listeners, and init seeds
 * the shared page list and binds the pager adapter and indicator. Selecting a page sets classId
 * from that page's PageVo Id, initializes the matching fragment and refreshes the filter label.
 * Tapping the label opens the popup. Its tags come from the per-class cache in DataManager or from
 * a request answered in filterCallback. Picking a tag stores its Id in Global and re-initializes
 * the current page's fragment.
 */
package com.example.mall;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.FragmentFactory;
import com.example.mall.adapter.FilterAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.MallTagsVo;
import com.example.model.mallVo.PageVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MallFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.txt_type)
	private CustomFont txt_type;
	/**
	 * Id of the selected page's PageVo, 0 until a page is selected; it picks both the tags
	 * endpoint and the Global tag field to update.
	 */
	private int classId;
	/**
	 * Size of pageList when init ran; selections at or beyond it are ignored.
	 */
	private int pageCount = 0;
	/**
	 * Non-null only while the popup is open, so closePopupWindow restores the window alpha only
	 * for a popup that is open.
	 */
	private PopupWindow pop;
	private View view_pop;
	private GridView gv_filter;
	@ViewInject(R.id.layout_top)
	private RelativeLayout layout_top;
	private String classType;
	private List<MallTagsVo> tagsList;
	private FilterAdapter filterAdapter;
	private View view;	
	private FragmentPagerAdapter adapter;
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) { 
    	// The inflated view is kept, so a later onCreateView returns the same layout and its
    	// listeners are not attached a second time.
    	if(view == null){
    		setTab(inflater, container);
        	setOnListener();
    	}  
        return view;  
    }
	private void setTab(LayoutInflater inflater, ViewGroup container) {
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults);  
        // clone the inflater using the ContextThemeWrapper  
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);  
        // inflate the layout using the cloned inflater, not default inflater 
        view = localInflater.inflate(R.layout.fragment_mall, container, false);
		// Must run before setOnListener, because txt_type and indicator are injected fields and
		// stay null until this call.
		x.view().inject(this, view);
	}
	@Override
	public void init() {
		// The three default pages are added only when the shared list is empty, with Ids from i +
		// 1; for example, i = 0 gives Id 1.
		if(DataManager.getInstance().pageList.size() == 0){
			String[] list = {"\u7535\u5b50\u4e66","\u753b\u6750","\u4e66\u7c4d"};
			for(int i = 0; i < list.length;i++){
				 PageVo vo = new PageVo();
				 vo.Name = list[i];
				 vo.Id = i + 1;
				 DataManager.getInstance().pageList.add(vo);
			}
		}
		pageCount = DataManager.getInstance().pageList.size();
		setData();
	}
	private void setData() {
		// A new adapter is built when none exists or the list is empty; otherwise the existing
		// adapter, which holds the same list, is just notified.
		if(adapter == null || DataManager.getInstance().pageList.size() == 0){
			adapter = new IndicatorAdapter(getFragmentManager(), DataManager.getInstance().pageList);
			if(pager != null)
				pager.setAdapter(adapter);		    
		}else{
			adapter.notifyDataSetChanged();
		}
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		// Marks the first tab as selected and forwards position 0 to the listener set in
		// setOnListener, so classId and the label are set without a swipe.
		indicator.onPageSelected(0);
	}
	
	private void setOnListener(){
		txt_type.setOnClickListener(this);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {}  
            @Override  
            public void onPageSelected(int position) {
            	if(position < pageCount){
            		classId = DataManager.getInstance().pageList.get(position).Id;
            		
            		BaseFragment fragment = FragmentFactory.createMallFragment(position);
            		fragment.init(classId);
            		// mallTypeFlag is one-based: position 0 stores 1.
            		Global.mallTypeFlag = position + 1;
            		// tagMapName holds the last chosen tag name per page position; a page without
            		// one gets the fixed default label.
            		if(DataManager.getInstance().tagMapName.get(position) == null)
            			txt_type.setText("\u5168\u90e8");
            		else
            			txt_type.setText(DataManager.getInstance().tagMapName.get(position));
            	}
            }
            @Override  
            public void onPageScrollStateChanged(int arg0) {}  
        });  
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_type:
			getPopupWindow();
			break;
		}
	}
	
	private void getFilterData(){
		// tagsMap caches tag lists by classId. On a miss, classId 0 to 3 picks the endpoint; any
		// other value sends no request, and the grid gets no adapter.
		if(DataManager.getInstance().tagsMap.get(classId) != null){
			tagsList = DataManager.getInstance().tagsMap.get(classId);
			setFilterData();
		}else{
			if(classId == 0)
				getData("classtags");
			else if(classId == 1)
				getData("ebooktags");
			else if(classId == 2)
				getData("painttags");
			else if(classId == 3)
				getData("booktags");
		}
	}
	private void getData(String urlPath){
		// The reply is delivered by calling the method named "filterCallback" on this fragment, so
		// that method must keep its name. The request is a GET with an empty JSON body.
		ConnectionManager.getInstance().send("v1", "products", urlPath, new JSONObject(), "GET", "filterCallback",MallFragment.this);
    }
    /**
     * Parses the reply into a fresh list and caches it under whatever classId is current when the
     * reply arrives.
     */
    public void filterCallback(Object data){
    	tagsList = new ArrayList<MallTagsVo>();
    	MallController.getInstance().getFilterData(data, tagsList);
    	DataManager.getInstance().tagsMap.put(classId,tagsList);
    	setFilterData();
    }
	private void getMallType(){
		// Each opening inflates a new popup view and grid, so the tag adapter is bound again every
		// time.
		view_pop = LayoutInflater.from(getActivity()).inflate(R.layout.mall_type_pop,null);
		gv_filter = (GridView) view_pop.findViewById(R.id.gv_filter);
		getFilterData();
		pop = new PopupWindow(view_pop,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);  
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable()); 
		pop.setOutsideTouchable(true);
		pop.setFocusable(true); 
		pop.showAsDropDown(layout_top);
		setPopColor();
		getTagsListener();
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {  
		    @Override  
		    public void onDismiss() {
		    	closePopupWindow();
		    }  
		 });  
	}
	
	private void getTagsListener(){
		gv_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// classId picks which shared product list is cleared and which Global tag gets the
				// chosen tag's Id; for example, classId 2 clears paintList and sets mallPaintTag.
				if(classId == 0){
					DataManager.getInstance().classList.clear();
					Global.mallCourseTag = DataManager.getInstance().tagsMap.get(classId).get(position).Id;
				}else if(classId == 1){
					DataManager.getInstance().ebookList.clear();
					Global.mallEbookTag = DataManager.getInstance().tagsMap.get(classId).get(position).Id;
				}else if(classId == 2){
					DataManager.getInstance().paintList.clear();
					Global.mallPaintTag = DataManager.getInstance().tagsMap.get(classId).get(position).Id;
				}else if(classId ==3){
					DataManager.getInstance().bookList.clear();
					Global.mallBookTag = DataManager.getInstance().tagsMap.get(classId).get(position).Id;
				}
				// Reads from tagsMap rather than tagsList, so an entry for classId must already
				// exist; the cache hit or filterCallback puts it there.
				classType = DataManager.getInstance().tagsMap.get(classId).get(position).Name;
				// Stored under the pager position, so onPageSelected can show this name again when
				// the page is revisited.
				DataManager.getInstance().tagMapName.put(pager.getCurrentItem(), classType);
				txt_type.setText(classType);
				
				BaseFragment fragment = FragmentFactory.createMallFragment(pager.getCurrentItem());
        		fragment.init(classId);
        		closePopupWindow();
			}
		});
		
	}
	private void getPopupWindow(){
		getMallType();
	}
	// dims the activity window while the filter popup is shown
	private void setPopColor(){
		WindowManager.LayoutParams params=getActivity().getWindow().getAttributes(); 
        // Dims the activity to 0.3 alpha; closePopupWindow sets it back to 1.
        params.alpha=0.3f; 
        getActivity().getWindow().setAttributes(params);
	}
	
	private void closePopupWindow() {
		if(pop != null){
			pop.dismiss();
			pop = null;
			WindowManager.LayoutParams params=getActivity().getWindow().getAttributes(); 
	        params.alpha=1f; 
	        getActivity().getWindow().setAttributes(params);
		}
	}
	/**
	 * Keeps a reference to the given list rather than a copy, so notifyDataSetChanged picks up
	 * changes to DataManager.pageList.
	 */
	class IndicatorAdapter extends FragmentPagerAdapter {
		private final List<PageVo> mList;
		public IndicatorAdapter(FragmentManager fm,List<PageVo> list) {
			super(fm);
			mList = list;
		}
		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.createMallFragment(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return mList.get(position).Name;
		}
		@Override  
        public int getCount() { 
            return mList.size();  
        }  
	}
	
	private void setFilterData(){
		// Needs gv_filter, which getMallType inflates before it loads the filter data.
		filterAdapter = new FilterAdapter(getActivity(), tagsList);
		gv_filter.setAdapter(filterAdapter);
	}
}
