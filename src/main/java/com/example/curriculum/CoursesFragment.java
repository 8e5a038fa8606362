/*
 * Two-tab screen: a class tab with an advert carousel, a category strip and a product grid, and a
 * live tab with a pull-to-refresh list of live items. init and the radio listener pick the tab and
 * load its data. Products come from DataManager.classMap, keyed by category, and are requested
 * only when that key is empty. The send calls name requestAllCallback or requestClassifyCallback,
 * which parse the response into classMap and show it only if that category is still selected. Live
 * items are cached in liveList and fetched again when the list is empty or after a pull refresh.
 */
package com.example.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.curriculum.adapter.ClassAdapter;
import com.example.curriculum.adapter.LiveAdapter;
import com.example.customView.MyGridView;
import com.example.mall.MallController;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.model.DataManager;
import com.example.model.Live.LiveItemVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.netschool.page.LiveInfoActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.view.HorizontalListView;
import com.example.view.XListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CoursesFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * These fields are filled by x.view().inject in onCreateView and are null before it runs.
     */
    @ViewInject(R.id.radio)
    private RadioGroup radio;
    @ViewInject(R.id.fl_class)
    private FrameLayout fl_class;
    @ViewInject(R.id.fl_live)
    private FrameLayout fl_live;
    @ViewInject(R.id.rb_class)
    private RadioButton rb_class;
    @ViewInject(R.id.rb_video)
    private RadioButton rb_video;
    @ViewInject(R.id.ll_carousel)
    private LinearLayout ll_carousel; // 轮播图
    @ViewInject(R.id.ll_dots)
    private LinearLayout ll_dots; // 轮播图底部按钮
    @ViewInject(R.id.hlvSimpleList)
    private HorizontalListView hlvSimpleList; // 课堂分类
    @ViewInject(R.id.my_grid)
    private MyGridView myGrid; // 课堂内容列表
    @ViewInject(R.id.xlistview)
    private XListView xlistview; // 推课列表
    @ViewInject(R.id.iv_live_hint)
    private ImageView iv_live_hint;

    /**
     * Selected category position and key into DataManager.classMap; 0 means all products. Both
     * product callbacks compare it with the requested key to decide whether to show the response.
     */
    private int index = 0; // 课堂分类
    private int classifyIndex; // category key of the last category request
    /**
     * Delays the pull-refresh reload. It is tied to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Products currently in the grid. Grid clicks index into this list, so it must match the
     * adapter last set.
     */
    private List<ProductInfoVo> mList;
    private List<LiveItemVo> liveList; // 直播列表
    /**
     * Set by onRefresh so that getLiveData fetches again even when liveList already holds items;
     * getLiveData clears it.
     */
    private boolean refresh; // 是否为刷新数据

    /**
     * Parallel arrays for the category strip: entry i is the icon and label for category key i.
     * TagAdapter takes its count from iconArray.
     */
    private int[] iconArray;
    private String[] nameArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.courses_layout, null);
        // Injection must come before setOnListener, which registers listeners on the injected
        // views.
        x.view().inject(this, view);
        setOnListener();

        return view;
    }

    @Override
    public void init() {
        super.init();
        // gotoMall is a one-shot flag: it forces the class tab and is reset at once. Otherwise,
        // whichever tab is checked is reloaded.
        if (Global.gotoMall) {
            Global.gotoMall = false;
            rb_class.setChecked(true);
            showFragment(fl_class, fl_live);
            // initData runs before setHeadData because TagAdapter reads both arrays.
            initData();
            setHeadData();
            getAllData();
        } else if (rb_class.isChecked()) {
            showFragment(fl_class, fl_live);
            initData();
            setHeadData();
            getAllData();
        } else {
            showFragment(fl_live, fl_class);
            getLiveData();
        }
    }

    private void initData() {
        // Filled once, with eleven icons; position 0 is the all-products entry.
        if (iconArray == null || iconArray.length == 0) {
            iconArray = new int[]{R.mipmap.icon_video_all, R.mipmap.icon_video_school_test, R.mipmap.icon_video_exam,
                    R.mipmap.icon_video_sketch, R.mipmap.icon_video_color, R.mipmap.icon_video_speed,
                    R.mipmap.icon_video_design, R.mipmap.icon_video_calligraphy, R.mipmap.icon_video_canvas,
                    R.mipmap.icon_video_country, R.mipmap.icon_video_animation};
        }
        if (nameArray == null || nameArray.length == 0) {
            nameArray = UIUtils.getStringArray(R.array.video_classify_list);
        }
    }

    private void showFragment(FrameLayout shown, FrameLayout hidden) {
        shown.setVisibility(FrameLayout.VISIBLE);
        // GONE rather than INVISIBLE, so the other frame takes no layout space.
        hidden.setVisibility(FrameLayout.GONE);
    }

    // 设置轮播图和课堂分类
    private void setHeadData() {
        // The carousel uses the adverts stored under key 15 of advertMap.
        addRollView(ll_carousel, ll_dots, DataManager.getInstance().advertObj.advertMap.get(15));
        hlvSimpleList.setAdapter(new TagAdapter());
    }

    // 课堂适配器
    public void setAdapter() {
        // A new adapter is built each time mList changes.
        myGrid.setAdapter(new ClassAdapter(mList));
    }

    private void setLiveData() {
        // Reverses the empty-list state that requestCallback sets.
        xlistview.setVisibility(View.VISIBLE);
        iv_live_hint.setVisibility(View.GONE);
        xlistview.setAdapter(new LiveAdapter(liveList));
    }

    private void openLiveInfo(LiveItemVo itemVo) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        // The tapped live item is passed to LiveInfoActivity under the "object" key.
        intent.putExtra("object", itemVo);
        startActivity(intent);
    }

    private void setOnListener() {
        // Choosing the class tab repeats init's class steps; the other handled id shows the live
        // tab.
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_class:
                        showFragment(fl_class, fl_live);
                        initData();
                        setHeadData();
                        getAllData();
                        break;
                    case R.id.rb_live:
                        showFragment(fl_live, fl_class);
                        getLiveData();
                        break;
                }
            }
        });
        // 课堂内容的适配器设置点击事件
        myGrid.setFocusable(false);
        // Opens the product page for the tapped product from mList, after setting
        // Global.mallTypeFlag to 0.
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到商品详情页面
                Intent intent = new Intent(context, GoodsInfoWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goodsInfoVo", mList.get(position));
                Global.mallTypeFlag = 0;
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 课堂分类点击事件
        hlvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index is set before the request so the callbacks can tell whether this category
                // is still selected when the response arrives.
                index = position;
                if (index == 0) {
                    getAllData();
                } else {
                    getClassifyData(index);
                }
            }
        });

        // 推课列表
        xlistview.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, which is why onLoadMore is empty.
        xlistview.setPullLoadEnable(false);
        xlistview.setAutoLoadEnable(false);
        xlistview.setXListViewListener(this);
        xlistview.setRefreshTime(TimeUtils.getDate("HH:mm"));

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of liveList, so 1 is subtracted; e.g. position 1 opens
                // liveList[0]. Positions outside the list are ignored.
                position = position - 1;
                if (position >= 0 && position < liveList.size())
                    openLiveInfo(liveList.get(position));
            }
        });
    }

    // 获取到所有商品数据, 先判断之前是否已经加载过了，有的话则可直接显示已有的数据，没有的话要请求所有商品的数据
    private void getAllData() {
        // Shows the cached list for the current index when it has items. Otherwise index goes back
        // to 0 and all products are requested, e.g. returning to the tab with an uncached category
        // 3 selected loads everything instead.
        if (DataManager.getInstance().classMap.get(index) == null ||
                DataManager.getInstance().classMap.get(index).size() == 0) { // 之前所拥有数据为空，则请求所有商品数据
            index = 0;
            // The response goes to requestAllCallback, which stores it under key 0.
            ConnectionManager.getInstance().send("v1", "products/classinfo?sortby=Sortid&order=desc&limit=-1", null, null, "GET", "requestAllCallback", this);
        } else {
            mList = DataManager.getInstance().classMap.get(index);
            setAdapter();
        }
    }

    // 获取分类数据, 类似上面，先判断之前是否已经加载过
    private void getClassifyData(int index) {
        if (DataManager.getInstance().classMap.get(index) == null ||
                DataManager.getInstance().classMap.get(index).size() == 0) { // 之前所拥有数据为空，则请求该分类的商品数据
            // classifyIndex records which key the response belongs to, since
            // requestClassifyCallback receives only the response.
            classifyIndex = index;
            ConnectionManager.getInstance().send("v1", "products/classinfo?query=Tags%3A" + index + "&sortby=Sortid&order=desc&limit=-1", null, null, "GET", "requestClassifyCallback", this);
        } else {
            mList = DataManager.getInstance().classMap.get(index);
            setAdapter();
        }
    }

    // 获取直播列表数据
    private void getLiveData() {
        // Fetches when nothing is cached or a refresh was asked for. The flag is cleared before
        // sending, so the next visit uses the cache.
        if ((liveList == null || liveList.size() == 0) || refresh) {
            refresh = false;
            ConnectionManager.getInstance().send("v1", "live/list", "?query=Active%3A1&sortby=Sortid&order=desc&limit=-1", null, "GET", "requestCallback", this);
        } else {
            setLiveData();
        }
    }

    // 获取到分类数据的回调
    public void requestClassifyCallback(Object object) {
        // 解析商品数据
        MallController.getInstance().getMallCourseData(object, classifyIndex);
        // getMallCourseData stores the parsed list in classMap under classifyIndex, and it is read
        // back here when that category is still selected.
        if (index == classifyIndex) {
            mList = DataManager.getInstance().classMap.get(index);
            setAdapter();
        }
    }

    // 获取到全部商品数据的回调
    public void requestAllCallback(Object object) {
        // 解析商品所有数据
        MallController.getInstance().getMallCourseData(object, 0);
        // The response is cached under key 0 either way, but shown only while all products is
        // still selected.
        if (index == 0) {
            mList = DataManager.getInstance().classMap.get(0);
            setAdapter();
        }
    }

    public void requestCallback(Object object) {
        // A null or empty result shows the hint image instead of the list.
        liveList = CourseController.getInstance().parseLiveList(object);
        if (liveList != null && liveList.size() != 0) {
            setLiveData();
        } else {
            iv_live_hint.setVisibility(View.VISIBLE);
            xlistview.setVisibility(View.GONE);
        }
        // Ends the pull-refresh animation in every case, including loads not started by a pull.
        xlistview.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // The reload starts after 2000 ms. refresh is set inside the runnable so that getLiveData
        // fetches even when a list is cached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh = true;
                getLiveData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Holds a row's views in its tag so getView skips findViewById when the row is reused.
     */
    class ViewHolder {
        ImageView classify;
        CustomFont name;
    }

    class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from iconArray, so nameArray needs at least as many entries.
            return iconArray.length;
        }

        @Override
        public Object getItem(int position) {
            return iconArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is none to recycle.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.class_classify_item, null);
                holder.classify = (ImageView) convertView.findViewById(R.id.classify);
                holder.name = (CustomFont) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.classify.setImageDrawable(UIUtils.getDrawable(iconArray[position]));
            holder.name.setText(nameArray[position]);
            return convertView;
        }
    }
}
