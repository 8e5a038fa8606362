/*
 * Shows one mall tab, chosen by position (0 online courses, 1 online works, 2 IMC series, 3
 * books), as a pull-to-refresh scroll view that holds a carousel, shortcut buttons and a goods
 * grid. init stores the position, logs an analytics event and loads the carousel and goods. Goods
 * come from the matching DataManager list when it is non-empty. Otherwise a paged GET request is
 * sent, and the get*Data method named as its callback points productInfoVoList at that shared list
 * and refreshes the adapter. Pull-down resets the tab's offset and pull-up advances it by limit,
 * while handler messages drive the loading spinner and the stock counts.
 */
package com.example.mall;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.customView.MyGridView;
import com.example.login.LoginActivity;
import com.example.mall.adapter.GoodsInfoGridViewAdapter;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.mall.pageView.MallAddressMangerActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.mall.pageView.MallRecordActivity;
import com.example.model.DataManager;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/** 商城模块：分了4个页面，此为每个页面的fragment*/
public class PageFragment extends BaseFragment implements  XScrollView.IXScrollViewListener, View.OnClickListener {
    /**
     * Inflated once and kept, so a later onCreateView call returns the same root instead of
     * building a new one.
     */
    private View view;
    private MyGridView gv_goods;
    private XScrollView xScrollView;
    private View scrollView;
    private LinearLayout layout_record;//兑换记录
    private LinearLayout layout_address;//收货地址
    private LinearLayout layout_recharge;//充值记录
    private LinearLayout layout_tel;//咨询客服
    private LinearLayout layout_carousel;//轮播
    private LinearLayout layout_dots_ll;
    /**
     * Used only to delay refresh and load-more work by 1000 ms. Fragment messages go to handler
     * below.
     */
    private Handler mHandler = new Handler();
    /**
     * Selects the tab and indexes the carousel type table in onCreateView, so it must stay within
     * 0 to 3.
     */
    private int position;
    private ProgressBar loading;
    private GoodsInfoGridViewAdapter adapter;
    /**
     * Page size sent with every request. Pull-up adds it to the current tab's offset.
     */
    private int limit = 10;
    /**
     * One offset per tab. Only the one matching position is read or changed.
     */
    private int classOffset = 0;
    private int ebookOffset = 0;
    private int paintOffset = 0;
    private int bookOffset = 0;
    /**
     * Holds a reference to one of the DataManager lists, not a copy, so clearing or editing it
     * changes the shared cache.
     */
    private List<ProductInfoVo> productInfoVoList;
    public static final int MSG_UPDATE_COUNT = 1;
    public static final int MSG_OPEN_LOADING = 2;
    public static final int MSG_CLOSE_LOADING = 3;

    /**
     * Receives the spinner messages from this class and the stock updates sent through
     * Global.mallHandler once a goods page is opened.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_COUNT:
                    // The cast depends on the tab: position 0 expects a ProductInfoVo in obj, and
                    // 2 and 3 expect an OtherInfoVo. Position 1 ignores the message.
                    if (position==0){
                        ProductInfoVo productInfo = (ProductInfoVo) msg.obj;
                        updateClassCount(productInfo);
                    }else if (position==2){
                        OtherInfoVo otherInfo = (OtherInfoVo) msg.obj;
                        updatePaintCount(otherInfo);
                    }else if (position==3){
                        OtherInfoVo otherInfo = (OtherInfoVo) msg.obj;
                        updateBookCount(otherInfo);
                    }
                    break;
                case MSG_OPEN_LOADING:
                    // loading is assigned only in onCreateView, so spinner messages that arrive
                    // before then are dropped.
                    if (loading!=null) {
                        loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_CLOSE_LOADING:
                    if (loading!=null) {
                        loading.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflation and lookups are guarded. The scroll setup, listeners and carousel
        // below run on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_mall_xscrollview, null);
            xScrollView=view.findViewById(R.id.xScrollView);
            loading = view.findViewById(R.id.loading);
        }
        xScrollView.setPullRefreshEnable(true);
        xScrollView.setPullLoadEnable(true);
        xScrollView.setAutoLoadEnable(false);
        xScrollView.setIXScrollViewListener( this);
        xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
        setScrollView();
        // Maps position to carousel type with the same table initData's switch uses, e.g. position
        // 2 gives 11. Any position outside 0 to 3 throws here.
        getCarousel(new int[]{15, 10, 11, 12}[position]);
        goodsListener();

        return view;
    }

    private void initData(){
        showLoading();
        // Hides carousel and dots before reloading. The check skips this while setScrollView has
        // not yet found these layouts.
        if(layout_carousel!=null&& layout_dots_ll!=null){
            layout_carousel.setVisibility(View.GONE);
            layout_dots_ll.setVisibility(View.GONE);
        }
        switch (position){
            case 0://线上课程
                getCarousel(15);
                break;
            case 1://线上作品
                getCarousel(10);
                break;
            case 2://IMC系列
                getCarousel(11);
                break;
            case 3://图书
                getCarousel(12);
                break;
        }
        // showLoading above is paired with hideLoading at the end of updateAdapter, which runs at
        // once for a cached list or after the response for a fetched one.
        getAllData();
    }

    @Override
    public void init(int position) {
        this.position = position;
        // The event name carries the tab, e.g. mall_2 for the IMC series.
        MobclickAgent.onEvent(context, "mall_"+position);
        initData();
    }
    /**
     * 获取轮播图
     * type 代表此时的轮播图是哪个 ： 15-线上课程   10-线上作品  11-IMC系列  12-图书
     */
    private void getCarousel(int type) {
        // Looks up the carousel data by type in DataManager's advertMap and hands it to
        // addRollView together with the picture and dot layouts.
        addRollView(layout_carousel, layout_dots_ll, DataManager.getInstance().advertObj.advertMap.get(type));
    }

    public void getAllData() {
        switch (position){
            case 0://线上课程
                // An empty shared list means nothing has been fetched yet, so page one is
                // requested with the offset reset to 0. Otherwise the cached list is shown with no
                // request.
                if (DataManager.getInstance().classList.size() == 0) {
                    classOffset = 0;
                    getData(Global.mallCourseTag,"classinfo",limit,classOffset,"getMallCourseData");
                } else {
                    productInfoVoList = DataManager.getInstance().classList;
                    updateAdapter();
                }
                break;
            case 1://线上作品
                if (DataManager.getInstance().ebookList.size() == 0) {
                    ebookOffset = 0;
                    getData(Global.mallEbookTag,"ebookinfo",limit,ebookOffset,"getMallEbookData");
                } else {
                    productInfoVoList = DataManager.getInstance().ebookList;
                    updateAdapter();
                }
                break;
            case 2://IMC系列
                if (DataManager.getInstance().paintList.size() == 0) {
                    paintOffset = 0;
                    getData(Global.mallPaintTag,"paintinfo",limit,paintOffset,"getMallPaintData");
                } else {
                    productInfoVoList = DataManager.getInstance().paintList;
                    updateAdapter();
                }
                break;
            case 3://图书
                if (DataManager.getInstance().bookList.size() == 0) {
                    bookOffset = 0;
                    getData(Global.mallBookTag,"bookinfo",limit,bookOffset,"getMallBookData");
                } else {
                    productInfoVoList = DataManager.getInstance().bookList;
                    updateAdapter();
                }
                break;
        }
    }

    //获取商品数据，tag为0时不按标签筛选
    private void getData(int tag,String resource,int limitPosition,int offsetPosition,String callback) {
        // Builds the resource path with a URL-encoded colon in the query, e.g. tag 7, classinfo,
        // limit 10, offset 20 gives
        // classinfo?query=Tags%3A7&sortby=Sortid&order=desc&limit=10&offset=20. Tag 0 leaves out
        // the query part. callback names one of the get*Data methods below, and this fragment is
        // passed as its target.
        if(tag==0){
            ConnectionManager.getInstance().send("v1", "products",
                    resource +"?sortby=Sortid&order=desc"+"&limit="+limitPosition+"&offset="+offsetPosition, new JSONObject(), "GET", callback, this);
       }else  {
            ConnectionManager.getInstance().send("v1", "products",
                    resource+"?query=Tags%3A"+tag  +"&sortby=Sortid&order=desc"+"&limit="+limitPosition+"&offset="+offsetPosition, new JSONObject(), "GET", callback, this);
        }
    }

    //获取线上课程
    public void getMallCourseData(Object data) {
        productInfoVoList= DataManager.getInstance().classList;
        updateAdapter();
    }

    //获取电子书
    public void getMallEbookData(Object data) {
        // Hands the response and the shared ebookList to MallController, then shows that same
        // list.
        MallController.getInstance().getMallEbookData(data,DataManager.getInstance().ebookList);
        productInfoVoList= DataManager.getInstance().ebookList;
        updateAdapter();
    }

    //获取IMC
    public void getMallPaintData(Object data) {
        MallController.getInstance().getMallPaintData(data,DataManager.getInstance().paintList);
        productInfoVoList= DataManager.getInstance().paintList;
        updateAdapter();
    }
    //获取图书
    public void getMallBookData(Object data) {
        MallController.getInstance().getMallBookData(data,DataManager.getInstance().bookList);
        productInfoVoList= DataManager.getInstance().bookList;
        updateAdapter();
    }

    /**
     * 设置scrollView及控件
     */
    private void setScrollView() {
        if (scrollView==null) {
            // Content views are inflated and looked up once. Later calls reuse the stored
            // references.
            scrollView = LayoutInflater.from(context).inflate(R.layout.mall_scroll_view, null);
            gv_goods = (MyGridView) scrollView.findViewById(R.id.gv_goods);
            layout_record = (LinearLayout) scrollView.findViewById(R.id.layout_record);
            layout_address = (LinearLayout) scrollView.findViewById(R.id.layout_address);
            layout_recharge = (LinearLayout) scrollView.findViewById(R.id.layout_recharge);
            layout_tel = (LinearLayout) scrollView.findViewById(R.id.layout_tel);
            layout_carousel = (LinearLayout) scrollView.findViewById(R.id.layout_picture);
            layout_dots_ll = (LinearLayout) scrollView.findViewById(R.id.layout_dots);
            xScrollView.setView(scrollView);
        }
        // Click listeners are set again on every call, including when the views are reused.
        gv_goods.setFocusable(false);
        layout_record.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        layout_recharge.setOnClickListener(this);
        layout_tel.setOnClickListener(this);
    }

    private void showLoading() {
        // Spinner changes go through handler instead of the ProgressBar itself, so they run in the
        // order they were posted.
        Message loadingMsg = new Message();
        loadingMsg.what = MSG_OPEN_LOADING;
        handler.sendMessage(loadingMsg);
    }

    private void hideLoading() {
        Message loadingMsg = new Message();
        loadingMsg.what = MSG_CLOSE_LOADING;
        handler.sendMessage(loadingMsg);
    }

    private void updateClassCount(ProductInfoVo productInfo){
        int size = DataManager.getInstance().classList.size();
        for (int i = 0; i < size; i++) {
            ProductInfoVo productInfoVo = DataManager.getInstance().classList.get(i);
            // Stock is a String here, so it is parsed, lowered by one and written back, e.g. "5"
            // becomes "4". The loop has no break, so every entry with this Id is lowered and the
            // adapter is refreshed for each.
            if(productInfo.Id==productInfoVo.Id){
                int stock=Integer.valueOf(productInfoVo.Stock);
                productInfoVo.Stock=String.valueOf(stock - 1);
                adapter.setData(DataManager.getInstance().classList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updatePaintCount(OtherInfoVo otherInfo){
        int size = DataManager.getInstance().paintList.size();
        for (int i = 0; i < size; i++) {
            // Compares only the first entry of each item's paintInfos. Stock is numeric here and
            // drops by the ordered productNumber, e.g. 5 - 2 = 3, and the loop stops at the first
            // match.
            OtherInfoVo otherInfoVo = DataManager.getInstance().paintList.get(i).paintInfos.get(0);
            if (otherInfo.Id == otherInfoVo.Id) {
                otherInfoVo.Stock = otherInfoVo.Stock - otherInfo.productNumber;
                adapter.setData(DataManager.getInstance().paintList);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void updateBookCount(OtherInfoVo otherInfo){
        int size = DataManager.getInstance().bookList.size();
        for (int i = 0; i < size; i++) {
            // Same as the paint case but without a break, so every book whose first bookInfos
            // entry matches is lowered.
            OtherInfoVo otherInfoVo = DataManager.getInstance().bookList.get(i).bookInfos.get(0);
            if (otherInfo.Id == otherInfoVo.Id) {
                otherInfoVo.Stock = otherInfoVo.Stock - otherInfo.productNumber;
                adapter.setData(DataManager.getInstance().bookList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateAdapter() {
        // The first call creates the adapter on the current list, and later calls swap the list
        // in. The spinner is hidden either way.
        if (adapter == null) {
            adapter = new GoodsInfoGridViewAdapter(context,productInfoVoList);
            gv_goods.setAdapter(adapter);
        } else {
            adapter.setData(productInfoVoList);
            adapter.notifyDataSetChanged();
        }
        hideLoading();
    }

    /**
     * 商品页面的监听事件
     */
    private void goodsListener() {
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, GoodsInfoWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The grid position is used directly as an index into productInfoVoList, so the
                // adapter must show that same list.
                bundle.putSerializable("goodsInfoVo", productInfoVoList.get(i));
                intent.putExtras(bundle);
                // Publishes handler before the detail page opens, so messages sent to
                // Global.mallHandler reach handleMessage of this fragment.
                Global.mallHandler=handler;
               startActivity(intent);
            }
        });
    }

    /**
     * 下拉刷新，从第一页重新加载
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restores the page size and, below, the current tab's offset, so the request asks
                // for page one again.
                limit=10;
                if (productInfoVoList != null) {
                    // Because productInfoVoList refers to a DataManager list, this empties the
                    // shared cache for the tab before page one is fetched again.
                    productInfoVoList.clear();
                }
                if(position==0){
                    classOffset = 0;
                    getData(Global.mallCourseTag,"classinfo",limit,classOffset,"getMallCourseData");
                }else if(position==1){
                    ebookOffset = 0;
                    getData(Global.mallEbookTag,"ebookinfo",limit,ebookOffset,"getMallEbookData");
                }else if(position==2){
                    paintOffset = 0;
                    getData(Global.mallPaintTag,"paintinfo",limit,paintOffset,"getMallPaintData");
                }else if(position==3){
                    bookOffset = 0;
                    getData(Global.mallBookTag,"bookinfo",limit,bookOffset,"getMallBookData");
                }
                // The refresh header is stopped right after the request is sent, not when its
                // response arrives.
                xScrollView.stopRefresh();
                xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
            }
        }, 1000);
    }


    /**
     * 下滑时更新的位置，做分页
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(position==0){
                    // Each pull-up moves the offset before the request is sent, e.g. 0, 10, 20, so
                    // the next page follows the last one.
                    classOffset += limit;
                    getData(Global.mallCourseTag,"classinfo",limit,classOffset,"getMallCourseData");
                }else if(position==1){
                    ebookOffset += limit;
                    getData(Global.mallEbookTag,"ebookinfo",limit,ebookOffset,"getMallEbookData");
                }else if(position==2){
                    paintOffset += limit;
                    getData(Global.mallPaintTag,"paintinfo",limit,paintOffset,"getMallPaintData");
                }else if(position==3){
                    bookOffset += limit;
                    getData(Global.mallBookTag,"bookinfo",limit,bookOffset,"getMallBookData");
                }
                xScrollView.stopLoadMore();
            }
        }, 1000);
    }

    //scrollView的监听事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_address:
                // The address, record and recharge pages each need Global.isLogin. Without it, the
                // login screen opens instead.
                if (!Global.isLogin){
                    isLogin();
                }else {
                    Intent intent_address = new Intent(context, MallAddressMangerActivity.class);
                    startActivity(intent_address);
                }
                break;
            case R.id.layout_record:
                if (!Global.isLogin){
                    isLogin();
                }else {
                Intent intent_record = new Intent(context, MallRecordActivity.class);
                startActivity(intent_record);}
                break;
            case R.id.layout_recharge:
                if (!Global.isLogin){
                    isLogin();
                }else {
                Intent intent_recharge = new Intent(context, MallRechargeActivity.class);
                startActivity(intent_recharge);}
                break;
            case R.id.layout_tel:
                // Contacting customer service needs no login.
                callPhone();
                break;
        }
    }

   private void isLogin(){
       Intent loginRecord = new Intent(context, LoginActivity.class);
       startActivity(loginRecord);
   }

    private void callPhone(){
        // Builds a dialog from fragment_mall_call_tell. Tapping its image dials through
        // PhoneInfoSystem with the fragment's context, then closes the dialog.
        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(getContext());
        View viewSignOut = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mall_call_tell, null);
        buildeSignOut.setView(viewSignOut);
        final AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        ImageView img_tel = viewSignOut.findViewById(R.id.img_tel);
        img_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneInfoSystem phoneinfo = new PhoneInfoSystem();
                phoneinfo.callPhone(getContext(),"400 000 0000");
               dialogSignOut.dismiss();
            }
        });

    }
}
