/*
 * Shows the order page for one mall product, lets the user pick a delivery address and a payment
 * method (diamond balance or a coupon), and posts the purchase. Setup runs from getContentView:
 * views are bound, listeners attached, then the product passed in the intent is rendered and,
 * depending on its kind, the address list and the user's coupons are requested. Replies return
 * through public methods whose names are passed as strings to ConnectionManager
 * (getAddressCallBack, couponCallBack, submitClassOrder, paintOrBookCallback). Handler messages
 * carrying a material entry add or subtract its price from totalPrice, which the pay button checks
 * against the balance or the chosen coupon. Courses and e-books use one POST request, paint
 * materials and books another that carries the address and comma-joined product ids and counts.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.customView.MyListView;
import com.example.mall.MallController;
import com.example.mall.adapter.MallRemarkAdapter;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.mallVo.AddressVo;
import com.example.model.mallVo.MyCouponVo;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.my.adapter.CouponAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TipsUtils;
import com.example.utils.UMengUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城订单详情(美钻支付)
 */

public class MallOrderActivity extends BaseTitleBarActivity {

    private ImageView img_goodsPic,img_status,img_flag;// 图片
    private CustomFont txt_title,txt_normal_price,txt_price,txt_total_asset,txt_price_bottom,txt_pay,txt_name,txt_tel,txt_address;// 标题
    private LinearLayout layout_pay;// 支付
    private ProductInfoVo vo;
    private MyListView lv_remark;// 备注
    private MallRemarkAdapter remarkAdapter;
    private RelativeLayout layout_selected;
    private ImageView img_address_null;// 未选择地址
    private LinearLayout layout_address,layout_style;
    private List<AddressVo> addressList = new ArrayList<>();
    private UserInfoVo userInfoVo;
    /**
     * Amount the pay button checks. For courses and e-books it is the product's SaleMoney; for
     * materials it starts at 0 and is moved only by the handler's add and reduce messages, so the
     * page shows 0 until a quantity is added.
     */
    private int totalPrice = 0;// 总价
    /**
     * Values of Message.what read by the handler below; MSG_UPDATE_PRODUCTINFO is also sent to
     * Global.mallHandler by updateStock.
     */
    public static final int MSG_UPDATE_PRODUCTINFO = 1,MSG_UPDATE_PRICEADD = 2,MSG_UPDATE_PRICEREDUCE = 3;// 更新库存,更新总价
    /**
     * Material entries of the product in the same order as the remark list, so a tapped list
     * position indexes this list directly; emptied in onDestroy.
     */
    private List<OtherInfoVo> otherList = new ArrayList<>();
    /**
     * Comma-joined ids and counts built by getProductPay from otherList in matching order, and
     * sent as Productid and Productcount.
     */
    private String productStr;// 商品id
    private String numberStr;// 商品数量
    private ImageView img_diamond_pay;// 美钻支付
    private RelativeLayout rel_diamond;// 美钻支付
    private MyListView lv_coupon;// 优惠卷支付
    private CouponAdapter couponAdapter;
    /**
     * First material entry; it sets the initial header and supplies the title for the analytics
     * events of material orders.
     */
    private OtherInfoVo materialVo;
    private LinearLayout layout_coupon;// 优惠卷支付
    private AddressVo addressVo;
    private final int course = 1, ebook = 2, paint = 3, book = 4;
    /**
     * After couponCallBack it holds only the coupons for the current mall type, in the same order
     * as the adapter's list, so a tapped coupon position indexes it directly.
     */
    private List<MyCouponVo> couponList = new ArrayList<>();// 优惠券列表
    private List<MyCouponVo> couponCourse = new ArrayList<>();
    private List<MyCouponVo> couponEbook = new ArrayList<>();
    private List<MyCouponVo> couponPaint = new ArrayList<>();
    private List<MyCouponVo> couponBook = new ArrayList<>();
    private List<MyCouponVo> couponActive = new ArrayList<>();
    /**
     * Set to the first matching coupon when coupons load and to the tapped one on click; read only
     * when payType is 1.
     */
    private MyCouponVo myCouponVo = null;// 当前选中优惠券
    /**
     * Switched to 1 only by tapping a coupon and back to 0 by tapping the diamond row.
     */
    private int payType = 0;// 0为美钻支付，1为优惠券支付

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this page in the shared activity list that finishActivity walks to close the
        // whole purchase flow; onDestroy removes it again.
        Global.activityList.add(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        userInfoVo = DataManager.getInstance().userInfoVo;
        txt_total_asset.setText(" " + userInfoVo.Money + "美钻");
        initAddressData(Global.addressVo);
    }

    @Override
    public View getContentView() {
        // Order matters: views must be bound before listeners are attached and before initData
        // writes product, address and price text into them.
        view = LayoutInflater.from(this).inflate(R.layout.activity_mall_order, null);
        initView();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        // 地址选择
        img_address_null = (ImageView) view.findViewById(R.id.img_address_null);
        layout_pay = (LinearLayout) view.findViewById(R.id.layout_pay);
        layout_address = (LinearLayout) view.findViewById(R.id.layout_address);
        layout_selected = (RelativeLayout) view.findViewById(R.id.layout_selected);
        // 商品信息
        img_goodsPic = (ImageView) view.findViewById(R.id.img_goodsPic);
        img_status = (ImageView) view.findViewById(R.id.img_status);
        img_flag = (ImageView) view.findViewById(R.id.img_flag);// 折扣标签
        txt_title = (CustomFont) view.findViewById(R.id.txt_title);
        txt_normal_price = (CustomFont) view.findViewById(R.id.txt_normal_price);
        txt_price = (CustomFont) view.findViewById(R.id.txt_price);
        txt_total_asset = (CustomFont) view.findViewById(R.id.txt_total_asset);
        txt_price_bottom = (CustomFont) view.findViewById(R.id.txt_price_bottom);
        txt_pay = (CustomFont) view.findViewById(R.id.txt_pay);
        // 地址
        txt_name = (CustomFont) view.findViewById(R.id.txt_name);
        txt_tel = (CustomFont) view.findViewById(R.id.txt_tel);
        txt_address = (CustomFont) view.findViewById(R.id.txt_address);
        layout_style  = (LinearLayout) view.findViewById(R.id.layout_style);
        lv_remark = (MyListView) view.findViewById(R.id.lv_remark);
        lv_coupon = (MyListView) view.findViewById(R.id.lv_coupon);
        img_diamond_pay = (ImageView) view.findViewById(R.id.img_diamond_pay);
        layout_coupon = (LinearLayout) view.findViewById(R.id.layout_coupon);
        rel_diamond = (RelativeLayout) view.findViewById(R.id.rel_diamond);

        lv_remark.setFocusable(false);
        lv_coupon.setFocusable(false);
    }
    private void initListener() {
        img_address_null.setOnClickListener(this);
        layout_pay.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        rel_diamond.setOnClickListener(this);
        // Tapping a material row re-renders the header with that entry's name, prices and image;
        // totalPrice is not changed here.
        lv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OtherInfoVo vo = otherList.get(position);
                 initPaintOrBook(vo);
            }
        });
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Choosing a coupon switches to coupon payment, clears the diamond row's mark and
            // highlights the row through the adapter's cur_position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payType = 1;
                myCouponVo = couponList.get(position);
                img_diamond_pay.setBackgroundResource(R.mipmap.icon_coupon_unselected);
                if (position != couponAdapter.cur_position) {
                    couponAdapter.cur_position = position;
                }else if (position != couponAdapter.cur_position){
                    couponAdapter.cur_position = -1;
                }
                couponAdapter.notifyDataSetChanged();
            }
        });
    }
    private void initData() {
        setRightButtonVisibility(View.GONE);
        setTitle("订单详情");
        userInfoVo = DataManager.getInstance().userInfoVo;
        // Diamond payment is the default, matching payType 0.
        img_diamond_pay.setBackgroundResource(R.mipmap.icon_coupon_selected);
        // initProductInfo loads vo from the intent, and the Typeid check below depends on it.
        initProductInfo();
        if (vo.Typeid != 0 && vo.Typeid != 1) {// 教程、电子画册无地址
            getAddress();
        }else {
            hideAddress();
        }
        // Coupons are requested for every product kind, alongside the address request.
        getCouponData();
    }
    private void getAddress() {
        showLoading();
        // Asks for up to 100 addresses of the current user; Uid%3A is the URL-encoded form of
        // "Uid:" in the query filter. The reply goes to getAddressCallBack.
        ConnectionManager.getInstance().send("v1", "products","address?" + "query=" + "Uid%3A" + DataManager.getInstance().userInfoVo.Uid + "&" + "limit=" +100, new JSONObject(), "GET", "getAddressCallBack", this);
    }
    public void getAddressCallBack(Object obj){
        // A 500 result from the parser or an empty list both show the no-address prompt; otherwise
        // getDefaultAddress picks one and hides the loading view itself.
        if (MallController.getInstance().getAdressData(obj, this.addressList) == 500 || addressList.size() == 0) {
            showNullAddress();
            hideLoading();
        }else{
            getDefaultAddress(addressList);
        }
    }
    /**
     * 获取优惠券
     */
    private void getCouponData() {
        ConnectionManager.getInstance().send("v1", "products", "mycoupon?" + "token=" + Global.token + "&" + "limit=" + -1,new JSONObject(), "GET", "couponCallBack", this);
    }
    public void couponCallBack(Object obj){
        // praseCoupon fills couponList with every coupon; filterCouponByType splits it by coupon
        // type and empties it, and the switch refills it with just the group for the current mall
        // type. Mall flag 0 takes coupon Type 3, 1 takes 4, 2 takes 2, 3 takes 1. Example: coupons
        // of Type 3, 1, 3 on a course page leave couponList with the two Type 3 coupons at
        // positions 0 and 1.
        MallController.getInstance().praseCoupon(obj,couponList);
        filterCouponByType();
        // Any other flag leaves couponList empty and sets no coupon adapter.
        switch (Global.mallTypeFlag) {
            case 0:
                couponList.addAll(couponCourse);
                initCouponAdapter(couponCourse);
                break;
            case 1:
                couponList.addAll(couponEbook);
                initCouponAdapter(couponEbook);
                break;
            case 2:
                couponList.addAll(couponPaint);
                initCouponAdapter(couponPaint);
                break;
            case 3:
                couponList.addAll(couponBook);
                initCouponAdapter(couponBook);
                break;
        }
    }
    /**
     * 根据商品类型筛选可用的优惠券
     */
    private void filterCouponByType(){
        // Groups are cleared first so a repeated reply does not add duplicates; coupons whose Type
        // is not 1 to 4 are dropped.
        couponCourse.clear();
        couponEbook.clear();
        couponPaint.clear();
        couponBook.clear();
        int lg = couponList.size();
        for (int i = 0; i < lg; i++) {
            MyCouponVo vo = couponList.get(i);
            switch (vo.CouponInfo.Type) {
                case 1:
                    couponBook.add(vo);
                    break;
                case 2:
                    couponPaint.add(vo);
                    break;
                case 3:
                    couponCourse.add(vo);
                    break;
                case 4:
                    couponEbook.add(vo);
                    break;
            }
        }
        // Emptied so the caller can refill it with a single group.
        couponList.clear();
    }
    private void initCouponAdapter(List<MyCouponVo> list) {
        if (list.size() == 0) {
            layout_coupon.setVisibility(View.GONE);
        } else {
            layout_coupon.setVisibility(View.VISIBLE);
            // The first coupon is stored as the current one, but cur_position stays -1 and payType
            // stays 0, so nothing is highlighted and diamond payment remains selected until a row
            // is tapped.
            myCouponVo = list.get(0);
            // The adapter is built once around the passed list; later calls only refresh it,
            // relying on that same list object having been refilled.
            if (couponAdapter == null) {
                couponAdapter = new CouponAdapter(this, list);
                couponAdapter.type = 0;
                couponAdapter.cur_position = -1;

                lv_coupon.setAdapter(couponAdapter);
                updateRemarkAdapter();
            }else{
                couponAdapter.notifyDataSetChanged();
            }
        }
    }
    private void initProductInfo() {
        // The product comes serialized in the intent under "productInfoVo"; when it is absent
        // nothing is rendered here.
        vo = (ProductInfoVo) getIntent().getSerializableExtra("productInfoVo");
        if (vo != null) {
            // The layout choice follows Global.mallTypeFlag, while address and payment paths
            // elsewhere follow vo.Typeid; both use 0 for course, 1 for e-book, 2 for paint
            // material and 3 for study material, per the case comments.
            switch (Global.mallTypeFlag) {
                case 0:// 视频
                case 1:// 电子画册
                    initCourseOrEbook();
                    layout_style.setVisibility(View.GONE);
                    break;
                case 2:// 绘画材料
                case 3:// 学习资料
                    layout_style.setVisibility(View.VISIBLE);
                    // The first entry of the matching list sets the header, and all entries fill
                    // the remark list.
                    if (Global.mallTypeFlag == 2) {
                        materialVo = vo.paintInfos.get(0);
                        if (materialVo != null) {
                            initPaintOrBook(materialVo);
                            setRemarkData(vo.paintInfos);
                        }
                    }else if(Global.mallTypeFlag == 3){
                        materialVo = vo.bookInfos.get(0);
                        if (materialVo != null) {
                            initPaintOrBook(materialVo);
                            setRemarkData(vo.bookInfos);
                        }
                    }
                    break;
            }
        }

    }
    /**
     * 教程和电子画册
     */
    private void initCourseOrEbook() {
        // totalPrice is fixed to the sale price, since a course or e-book is bought as a single
        // item.
        totalPrice = vo.SaleMoney;
        txt_title.setText(vo.Name);
        txt_normal_price.setText("原价：" + vo.NormalMoney + "美钻");
        // ORs in the strike-through flag so the original price shows crossed out while the paint
        // keeps its other flags.
        txt_normal_price.getPaint().setFlags(txt_normal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txt_price.setText("现价：" + vo.SaleMoney + "美钻");
        txt_pay.setText(totalPrice + "美钻");
        txt_price_bottom.setText(totalPrice + "美钻");
        txt_total_asset.setText(userInfoVo.Money + "美钻");
        BitmapUtil.downloadImage(img_goodsPic, vo.Image);
        // The discount badge appears only when the sale price differs from the normal price;
        // resource 0 clears the background.
        if (vo.NormalMoney != vo.SaleMoney) {
            img_flag.setBackgroundResource(R.mipmap.mall_purchase);
        }else {
            img_flag.setBackgroundResource(0);
        }
    }
    /**
     * 学习资料和绘画材料
     * @param info
     */
    private void initPaintOrBook(OtherInfoVo info) {
        txt_title.setText(info.Name);
        txt_normal_price.setText("原价：" + info.NormalMoney + "美钻");
        txt_normal_price.getPaint().setFlags(txt_normal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txt_price.setText("现价：" + info.SaleMoney + "美钻");
        // Shows the running totalPrice, not this entry's price, so switching rows changes the
        // header but not the amount due.
        txt_pay.setText(totalPrice + "美钻");
        txt_price_bottom.setText(totalPrice + "美钻");
        txt_total_asset.setText(userInfoVo.Money + "美钻");
        BitmapUtil.downloadImage(img_goodsPic,info.Image);
        if (info.NormalMoney != info.SaleMoney) {
            img_flag.setBackgroundResource(R.mipmap.mall_purchase);
        }else {
            img_flag.setBackgroundResource(0);
        }
    }
    private void setRemarkData(List<OtherInfoVo> list) {
        // otherList gets its own list of the entries, but it and the adapter hold the same
        // OtherInfoVo objects, so per-item state such as productNumber read in getProductPay is
        // the same through both.
        otherList.addAll(list);
        if (remarkAdapter == null) {
            remarkAdapter = new MallRemarkAdapter(this, list);
            lv_remark.setAdapter(remarkAdapter);
            remarkAdapter.handler = handler;
        }else{
            remarkAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The address area has three states: hidden when no address is needed, the no-address prompt,
     * and the filled address row; each helper sets both views so only one of them shows.
     */
    private void hideAddress() {
        img_address_null.setVisibility(View.GONE);
        layout_address.setVisibility(View.GONE);
    }
    private void showAddress() {
        img_address_null.setVisibility(View.GONE);
        layout_address.setVisibility(View.VISIBLE);
    }
    private void showNullAddress() {
        img_address_null.setVisibility(View.VISIBLE);
        layout_address.setVisibility(View.GONE);
    }
    /**
     * Created on the main thread, so messages are handled there and may update views. Each message
     * carries an OtherInfoVo in obj. Example: an entry with SaleMoney 30 added twice and reduced
     * once moves totalPrice 0 to 30 to 60 to 30.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_UPDATE_PRODUCTINFO:// 更新备注
                    OtherInfoVo infoVo = (OtherInfoVo) message.obj;
                    initPaintOrBook(infoVo);
                    break;
                case MSG_UPDATE_PRICEADD:
                    OtherInfoVo _infoVo_add = (OtherInfoVo) message.obj;
                    updateAddPrice(_infoVo_add);
                    break;
                case MSG_UPDATE_PRICEREDUCE:
                    OtherInfoVo _infoVo_reduce = (OtherInfoVo) message.obj;
                    updateReducePrice(_infoVo_reduce);
                    break;
            }
        }
    };
    private void updateAddPrice(OtherInfoVo vo) {
        // Adds one unit of the entry's sale price; these labels show the bare number without the
        // diamond suffix used elsewhere.
        totalPrice = totalPrice += vo.SaleMoney;
        txt_pay.setText(totalPrice + "");
        txt_price_bottom.setText(totalPrice + "");
    }
    private void updateReducePrice(OtherInfoVo vo) {
        // Subtracts one unit; totalPrice follows the messages as sent, with no lower bound applied
        // here.
        totalPrice = totalPrice -= vo.SaleMoney;
        txt_pay.setText(totalPrice + "");
        txt_price_bottom.setText(totalPrice + "");
    }
    private void updateRemarkAdapter() {
        // 教程和电子画册没有备注列表
        if (remarkAdapter == null) {
            return;
        }
        remarkAdapter.notifyDataSetChanged();
    }
    /**
     * 显示地址
     */
    private void getDefaultAddress(List<AddressVo> list) {
        // Picks the first address with Isdefault == 1, else the first in the list, and stores the
        // choice in Global.addressVo so onRestart can redraw it. Example: three addresses flagged
        // 0, 1, 1 select the second.
        boolean hasDefault = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).Isdefault == 1) {
                addressVo = list.get(i);
                Global.addressVo = addressVo;
                initAddressData(addressVo);
                hasDefault = true;
                break;
            }
        }
        if (!hasDefault) {
            if (list.size() > 0) {
                addressVo = list.get(0);
                Global.addressVo = addressVo;
                initAddressData(addressVo);
            }else{
                showNullAddress();
            }
        }
        // Hides the loading view started by getAddress in both outcomes.
        hideLoading();
    }
    private void initAddressData(AddressVo _addressVo) {
        // Only paint and study material orders show an address; for other types the call does
        // nothing, keeping the hidden state set in initData.
        if (vo.Typeid == 2 || vo.Typeid == 3) {
            if (_addressVo == null) {
                showNullAddress();
            }else{
                // A non-null address is also kept in addressVo, which the pay check and
                // submitOreder read.
                addressVo = _addressVo;
                if (addressVo != null) {
                    showAddress();
                    txt_name.setText(_addressVo.Name);
                    txt_tel.setText(_addressVo.Phone);
                    txt_address.setText(_addressVo.Address);
                }
            }
        }
    }
    // 监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the empty prompt and the filled row open the selection page; the chosen address
            // is picked up in onRestart.
            case R.id.img_address_null:
            case R.id.layout_address:// 选择地址
                openSelectedPage();
                break;
            case R.id.rel_diamond:// 美钻支付
                // Going back to diamond payment removes the coupon highlight, when there are
                // coupons. myCouponVo keeps its value but is not read while payType is 0.
                payType = 0;
                img_diamond_pay.setBackgroundResource(R.mipmap.icon_coupon_selected);
                if (couponAdapter != null) {
                    couponAdapter.cur_position = -1;
                    couponAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.layout_pay:// 支付
                // Each failed check shows a tip or dialog and breaks out of this Typeid switch, so
                // no request is sent. Materials also need an address and a non-zero total, checked
                // after the payment check.
                switch (vo.Typeid) {
                    case 0:// 课程
                    case 1:// 电子画册
                        if (payType == 0) {// 美钻支付
                            // Example: a balance of 50 against a total of 80 opens the recharge
                            // dialog instead of paying.
                            if (userInfoVo.Money < totalPrice) {
                                payFail();
                                break;
                            }
                        }else{// 优惠券支付
                            // With a coupon the order goes ahead only if the coupon's Money covers
                            // the total; a coupon worth 30 against a total of 40 is refused.
                            if (totalPrice > myCouponVo.CouponInfo.Money) {
                                TipsUtils.getInstance().showTips("优惠券金额不足！");
                                break;
                            }
                        }
                        showLoading();
                        sendCourseOrEbook();
                        break;
                    case 2:// 绘画材料
                    case 3:// 学习资料
                        if (payType == 0) {
                            if (userInfoVo.Money < totalPrice) {
                                payFail();
                                break;
                            }
                        }else{
                            if (totalPrice > myCouponVo.CouponInfo.Money) {
                                TipsUtils.getInstance().showTips("优惠券金额不足！");
                                break;
                            }
                        }
                        if(addressVo == null){
                            TipsUtils.getInstance().showTips(getString(R.string.mall_address_null_tip));
                            break;
                        }
                        if(totalPrice == 0){
                            TipsUtils.getInstance().showTips("未选择任何商品");
                            break;
                        }
                        showLoading();
                        // getProductPay must run first because submitOreder sends the strings it
                        // builds.
                        getProductPay();
                        submitOreder();
                        break;
                }
                break;
        }
    }
    private void getProductPay(){
        // Joins the id and count of every entry with productNumber above 0, in list order.
        // Example: entries (Id 5, count 2), (Id 9, count 0), (Id 12, count 1) give productStr
        // "5,12" and numberStr "2,1".
        boolean flag = true;
        int lg = otherList.size();
        for (int i = 0; i < lg; i++) {
            OtherInfoVo vo = otherList.get(i);
            if (vo.productNumber > 0) {
                if (flag) {
                    productStr = vo.Id + "";
                    numberStr = vo.productNumber + "";
                    flag = false;
                }else{
                    productStr = productStr + "," + vo.Id;
                    numberStr = numberStr + "," + vo.productNumber;
                }
            }
        }
    }
    private void sendCourseOrEbook() {
        if (payType == 0) {// 不用优惠券
            if (vo.Typeid == 0) {// 教程
                // products/class
                getCourseOrEbook("products", "class?token=", "&classid=","");
            }else if(vo.Typeid == 1){// 电子画册
                // products/ebook
                getCourseOrEbook("products", "ebook?token=", "&ebookid=","");
            }
        } else {// 用优惠券
            if (vo.Typeid == 0) {// 教程
                // products/class/coupon
                getCourseOrEbook("products/class", "coupon?token=", "&classid=","&couponid=" + myCouponVo.Id);
            }else if(vo.Typeid == 1){// 电子画册
                // products/ebook/coupon
                getCourseOrEbook("products/ebook", "coupon?token=", "&ebookid=","&couponid=" + myCouponVo.Id);
            }
        }
        // The analytics start event is sent when the request is queued, before any reply arrives.
        UMengUtils.onEventValue(this,"pay_start",vo.Maintitle, vo.Maintitle);
    }
    private void getCourseOrEbook(String type1, String type2, String type3, String type4) {
        // Joins the parts into the path; a course paid with a coupon posts to products/class with
        // "coupon?token=<token>&classid=<id>&couponid=<couponId>", and the reply goes to
        // submitClassOrder.
        ConnectionManager.getInstance().send("v1", type1, type2 + Global.token + type3 + vo.Id + type4, new JSONObject(), "POST", "submitClassOrder", this);
    }
    public void submitClassOrder(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // The reply wraps the server response as a JSON string under "body", whose own "code"
            // decides the outcome.
            String jsonStr = jsonObject.getString("body");
            JSONObject json = new JSONObject(jsonStr);
            int code = json.getInt("code");
            hideLoading();
            // On success the pay button is disabled, the local balance drops by the sale price
            // only for diamond payment, Global.ClassBuy is set, and updateStock returns at once
            // because course and e-book pages have no material entries.
            if (code == 200) {// 成功
                buyBtnFalse();
                if (vo.Typeid == 0) {// 教程支付成功提示
                    payClassSuccess();
                }else{
                    paySuccess();// 支付成功提示
                }
                if (payType == 0) {
                    // 更新可用美钻
                    DataManager.getInstance().userInfoVo.Money -= vo.SaleMoney;
                }
                Global.ClassBuy = true;
                updateStock();
                UMengUtils.onEventValue(this,"pay_end",vo.Maintitle, vo.Maintitle);
            }else{
                // Codes other than 200 and 634 end here with no message, after the loading view
                // was hidden.
                if (code == 634) {// 美钻不足
                    payFail();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void payClassSuccess() {
        // Dialog that back cannot dismiss; its only button asks the main activity to open the
        // course area and then closes every page in the shared list.
        android.support.v7.app.AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        LayoutInflater inflaterSignOut = LayoutInflater.from(this);
        View viewSignOut = inflaterSignOut.inflate(R.layout.pay_class_success_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final android.support.v7.app.AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        dialogSignOut.setCancelable(false);
        CustomFont txt_class = (CustomFont) viewSignOut.findViewById(R.id.txt_class);
        txt_class.setOnClickListener(new View.OnClickListener() {
            /**
             * 我的课程
             */
            @Override
            public void onClick(View v) {
                // When the main activity's handler is absent, only the pages are closed.
                if (Global.mainActivityHandler != null) {
                    Message message = new Message();
                    message.what = MainActivity.MSG_OPENNETSCHOOL;
                    Global.mainActivityHandler.sendMessage(message);
                }
                dialogSignOut.dismiss();
                finishActivity();
            }
        });
    }
    private void submitOreder() {
        JSONObject object = new JSONObject();
        try {
            // The body carries the chosen address and the product strings; the two payment
            // branches differ only in the request path and the couponid query part.
            object.put("Address", addressVo.Address);
            object.put("Name", addressVo.Name);
            object.put("Phone", addressVo.Phone);
            object.put("Remark", "");
            if (payType == 0) {
                object.put("Productcount",numberStr);
                object.put("Productid", productStr);
                if (vo.Typeid == 2) {
                    getPaintOrBook("products", "paint", "",object);// products/paint
                }else if (vo.Typeid == 3) {
                    getPaintOrBook("products", "book","", object);// products/book
                }
            }else{
                object.put("Productcount",numberStr);
                object.put("Productid", productStr);
                if (vo.Typeid == 2) {
                    getPaintOrBook("products/paint/coupon", "multi","&couponid=" + myCouponVo.Id, object);// products/paint/coupon
                }else if (vo.Typeid == 3) {
                    getPaintOrBook("products/book/coupon", "multi","&couponid=" + myCouponVo.Id, object);// products/book/coupon
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void getPaintOrBook(String type1, String type2, String type3, JSONObject object) {
        // Example: a study-material order with a coupon posts to products/book/coupon with
        // "multi?token=<token>&couponid=<couponId>"; replies go to paintOrBookCallback.
        ConnectionManager.getInstance().send("v1", type1, type2 + "?token=" + Global.token + type3,object, "POST", "paintOrBookCallback", this);
        // materialVo's title labels the analytics event, matching the pay_end event sent from the
        // callback.
        UMengUtils.onEventValue(this,"pay_start",materialVo.Maintitle, materialVo.Maintitle);
    }
    // 绘画材料、学习资料下单返回
    public void paintOrBookCallback(Object obj){
        try {
            JSONObject jsonObject = (JSONObject) obj;
            String jsonStr = jsonObject.getString("body");
            JSONObject json = new JSONObject(jsonStr);
            int code = json.getInt("code");
            hideLoading();
            if (code == 200) {// 成功
                buyBtnFalse();
                paySuccess();// 支付成功提示
                if (payType == 0) {
                    // 更新可用美钻
                    DataManager.getInstance().userInfoVo.Money -= totalPrice;
                }
                updateStock();
                UMengUtils.onEventValue(this,"pay_end",materialVo.Maintitle, materialVo.Maintitle);
            }else{
                // 634 opens the recharge dialog and 650 shows a failure tip; other codes show
                // nothing.
                if (code == 634) {// 美钻不足
                    payFail();
                }else if (code == 650) {
                    TipsUtils.getInstance().showTips("购买失败！");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 支付失败
     */
    private void payFail() {
        // Cancelable dialog whose recharge button opens the recharge page and closes the dialog,
        // leaving this order page open; onRestart rereads the balance on return.
        android.support.v7.app.AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        LayoutInflater inflaterSignOut = LayoutInflater.from(this);
        View viewSignOut = inflaterSignOut.inflate(R.layout.fragment_mall_pay_fail_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final android.support.v7.app.AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        CustomFont txt_recharge = (CustomFont) viewSignOut.findViewById(R.id.txt_recharge);// 充值
        txt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayPage();// 充值
                dialogSignOut.dismiss();

            }
        });
    }
    /**
     * 支付成功
     */
    private void paySuccess() {
        // Dialog that back cannot dismiss; both buttons navigate and then close every page in the
        // shared list. The see-more button is hidden for paint and study material orders.
        android.support.v7.app.AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        LayoutInflater inflaterSignOut = LayoutInflater.from(this);
        View viewSignOut = inflaterSignOut.inflate(R.layout.fragment_mall_pay_success_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final android.support.v7.app.AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        dialogSignOut.setCancelable(false);
        CustomFont txt_scan = (CustomFont) viewSignOut.findViewById(R.id.txt_scan);// 查看更多
        CustomFont txt_right = (CustomFont) viewSignOut.findViewById(R.id.txt_right);// 购买记录
        if (vo.Typeid == 2 || vo.Typeid == 3) {
            txt_scan.setVisibility(View.GONE);
        }
        txt_scan.setOnClickListener(new View.OnClickListener() {// 查看更多
            @Override
            public void onClick(View v) {
                openProductDetails();// 查看更多
                dialogSignOut.dismiss();
                finishActivity();
            }
        });
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordPage();
                dialogSignOut.dismiss();
                finishActivity();
            }
        });
    }
    /**
     * 查看商品详情
     */
    private void openProductDetails() {
        // Opens vo.RealUrl through ShareWebViewUtil, passing Maintitle.
        ShareWebViewUtil.gotoHtml(this,vo.RealUrl, vo.Maintitle);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared address selection globals to -1 and drops this page from the shared
        // list so finishActivity no longer reaches it.
        Global.mallAddressFlag = -1;
        Global.mallAddressPosition = -1;
        otherList.clear();
        Global.activityList.remove(this);
    }
    /**
     * 更新库存
     */
    private void updateStock(){
        // 教程和电子画册没有库存
        if (otherList.isEmpty()) {
            return;
        }
        // Only the first material entry is reported, and only when its count is above 0 and
        // Global.mallHandler exists, as a MSG_UPDATE_PRODUCTINFO message.
        OtherInfoVo stockVo = otherList.get(0);
        if(stockVo.productNumber > 0 && Global.mallHandler!=null) {
            Message message = new Message();
            message.what = MSG_UPDATE_PRODUCTINFO;
            message.obj = stockVo;
            Global.mallHandler.sendMessage(message);
        }
    }
    /**
     * 选择地址
     */
    private void openSelectedPage() {
        Intent selected = new Intent(this, MallAddressSelectedActivity.class);
        startActivity(selected);
    }
    /**
     * 充值
     */
    private void openPayPage() {
        Intent pay = new Intent(this, MallRechargeActivity.class);
        startActivity(pay);
    }
    /**
     * 购买记录
     */
    private void openRecordPage() {
        Intent record = new Intent(this, MallRecordActivity.class);
        startActivity(record);
    }
    private void buyBtnFalse() {
        // Disabling the button after a successful reply keeps a further tap from posting the same
        // order again; the black background marks it inactive.
        layout_pay.setClickable(false);
        layout_pay.setBackgroundColor(Color.BLACK);
    }

    private void finishActivity() {
        // finish() only requests closing and onDestroy, which removes entries, runs later, so the
        // list keeps its size during this loop; this page is closed too, since onCreate added it.
        int size = Global.activityList.size();
        for (int i = 0; i < size; i++) {
            Global.activityList.get(i).finish();
        }
    }
}
