/*
 * Lets the user pick one of four payment methods and pay the given price with it. getContentView
 * inflates the layout once, and initData reads the price and whether the recharge-card row is
 * offered. Row clicks set payType (0 Alipay, 1 WeChat, 2 bank, 3 recharge card) and swap the
 * selection images. The pay button disables itself and dispatches on payType; server requests go
 * through ConnectionManager, whose string argument names the public method here that receives the
 * reply. WeChat payments go from getWechatData through handler to the WeChat SDK, whose results
 * come back through onNewIntent to onReq and onResp.
 */
package com.example.artapp.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.alipay.PayUtils;
import com.example.model.DataManager;
import com.example.model.mallVo.OrderInfoVo;
import com.example.model.mallVo.PayArgsVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.TipsUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseTitleBarActivity implements View.OnClickListener, IWXAPIEventHandler {
	
	private RelativeLayout layout_alipay, layout_wechat, layout_cyber_bank, layout_art;
	private ImageView img_alipay, img_wechat, img_cyber_bank, img_art;
	private CustomFont btn_pay;
	private final String mMode = "01";
	/**
	 * WeChat API handle, created and registered in onCreate and used again by onNewIntent and to
	 * send the payment request.
	 */
	private IWXAPI api;
	private int flag = 0;
	private float price;
	private PayArgsVo payArgsVo;
	private PayUtils pay;
	/**
	 * Selected method: 0 Alipay, 1 WeChat, 2 bank, 3 recharge card; starts at 0, matching the
	 * Alipay row that initData marks as selected.
	 */
	private int payType = 0;
	private static final int MSG_OPEN_WXPAYACTIVITY = 1;
	private static final String TN_URL_01 = "http://203.0.113.84:8091/sim/getacptn";
	private Handler mallHandler;
	/**
	 * Filled by getWechatData and read by handler when it builds the WeChat request; starts as an
	 * empty object.
	 */
	private OrderInfoVo orderInfoVo = new OrderInfoVo();
	private boolean artPay;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Lets the WeChat SDK deliver a result carried by the launching intent to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}
		
	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, which the SDK then parses as
		// in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public View getContentView() {
		// Views are inflated and bound only on the first call, but the title and initData run on
		// every call, so the images are reset to the Alipay selection each time.
		if(view == null){
			view = LayoutInflater.from(this).inflate(R.layout.activity_mall_recharge_pay, null);
			layout_alipay = (RelativeLayout)view.findViewById(R.id.layout_alipay);
			layout_wechat = (RelativeLayout)view.findViewById(R.id.layout_wechat);
			layout_cyber_bank = (RelativeLayout)view.findViewById(R.id.layout_cyber_bank);
			layout_art = (RelativeLayout)view.findViewById(R.id.layout_art);
			img_alipay = (ImageView)view.findViewById(R.id.img_alipay);
			img_wechat = (ImageView)view.findViewById(R.id.img_wechat);
			img_cyber_bank = (ImageView)view.findViewById(R.id.img_cyber_bank);
			img_art = (ImageView)view.findViewById(R.id.img_art);
			btn_pay = (CustomFont)view.findViewById(R.id.btn_pay);
			layout_alipay.setOnClickListener(this);
			layout_wechat.setOnClickListener(this);
			layout_cyber_bank.setOnClickListener(this);
			layout_art.setOnClickListener(this);
			btn_pay.setOnClickListener(this);
		}
		setTitle("支付方式");
		initData();
		return view;
	}
	
	/**
	 * Requires extras on the intent, since a missing bundle throws here. "key" decides whether the
	 * recharge-card row shows. "price" (default 0) is an int stored as a float, and Global.diamond
	 * gets ten times it, so a price of 6 gives 60.
	 */
	protected void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		artPay = bundle.getBoolean("key");
		price = bundle.getInt("price", 0);
		Global.diamond = (int)price * 10;
		if (artPay == true) {
			layout_art.setVisibility(View.VISIBLE);
		}else if (artPay == false) {
			layout_art.setVisibility(View.GONE);
		}
		img_alipay.setBackgroundResource(R.mipmap.mall_selected);
		img_wechat.setBackgroundResource(R.mipmap.mall_unselected);
		img_cyber_bank.setBackgroundResource(R.mipmap.mall_unselected);
		img_art.setBackgroundResource(R.mipmap.mall_unselected);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.layout_alipay:
			payType = 0;
			img_alipay.setBackgroundResource(R.mipmap.mall_selected);
			img_wechat.setBackgroundResource(R.mipmap.mall_unselected);
			img_cyber_bank.setBackgroundResource(R.mipmap.mall_unselected);
			img_art.setBackgroundResource(R.mipmap.mall_unselected);
			break;
		case R.id.layout_wechat:
			payType = 1;
			img_alipay.setBackgroundResource(R.mipmap.mall_unselected);
			img_wechat.setBackgroundResource(R.mipmap.mall_selected);
			img_cyber_bank.setBackgroundResource(R.mipmap.mall_unselected);
			img_art.setBackgroundResource(R.mipmap.mall_unselected);
			break;
		case R.id.layout_art:
			payType = 3;
			img_alipay.setBackgroundResource(R.mipmap.mall_unselected);
			img_wechat.setBackgroundResource(R.mipmap.mall_unselected);
			img_cyber_bank.setBackgroundResource(R.mipmap.mall_unselected);
			img_art.setBackgroundResource(R.mipmap.mall_selected);
			break;
		case R.id.layout_cyber_bank:
			payType = 2;
			img_alipay.setBackgroundResource(R.mipmap.mall_unselected);
			img_wechat.setBackgroundResource(R.mipmap.mall_unselected);
			img_cyber_bank.setBackgroundResource(R.mipmap.mall_selected);
			img_art.setBackgroundResource(R.mipmap.mall_unselected);
			break;
		case R.id.btn_pay :
			// Stays disabled until the chosen flow ends, so a second tap cannot start another
			// payment.
			btn_pay.setEnabled(false);
			if (payType == 0) {
				aliPayPay();
			}else if (payType == 1) {
				weChatPay();
			}else if (payType == 2) {
				cyberBankPay();
			}else if (payType == 3) {
				artPay();
			}
			break;
		default:
			break;
		}
	}
	
	private void aliPayPay() {
		showLoading();
		// Token and price travel in the query string with an empty JSON body; "getAliPayPay" is
		// the method that receives the reply.
		ConnectionManager.getInstance().send("v1", "products/alipay", "order?token=" + Global.token + "&price=" + price, new JSONObject(), "POST", "getAliPayPay", this);
	}
	
	public void getAliPayPay(Object data){
		String info = null;
		try {
			// The reply's "body" field is itself a JSON string, parsed again to reach the
			// "OrderInfo" string that PayUtils.pay receives.
			String jsonStr = ((JSONObject)data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if (ob.equals("null")) {
				hideLoading();
				TipsUtils.getInstance().showTips(getResources().getString(R.string.data_null_tip));
				return;
			} else {
				info = ob.getString("OrderInfo");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pay = new PayUtils(this);
		payArgsVo = new PayArgsVo();
		pay.pay(info);
		hideLoading();
		btn_pay.setEnabled(true);
	}
	
	private void weChatPay() {
		showLoading();
		// Same request shape as aliPayPay, on the WeChat product path, answered by getWechatData.
		ConnectionManager.getInstance().send("v1", "products/wxpay", "order?token=" + Global.token + "&price=" + price, new JSONObject(), "POST", "getWechatData", this);
	}
	
	public void getWechatData(Object data){
		try {
			String jsonStr = ((JSONObject)data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if (ob.equals("null")) {
				hideLoading();
				TipsUtils.getInstance().showTips(getResources().getString(R.string.data_null_tip));
				return;
			} else {
				// OrderInfo is mapped onto OrderInfoVo with Gson; the message below lets handler,
				// which runs on the thread that created this activity, build and send the request.
				orderInfoVo = GsonUtil.json2Bean(ob.getString("OrderInfo"), OrderInfoVo.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = MSG_OPEN_WXPAYACTIVITY;
		handler.sendMessage(msg);
	}

	/**
	 * Copies the server's prepay fields into a PayReq; packageValue is the fixed value that WeChat
	 * app payment expects. Errors are logged and shown as a toast, and in either case loading
	 * hides and the pay button is enabled again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN_WXPAYACTIVITY:
				hideLoading();
				try {
					PayReq req = new PayReq();
					req.appId = orderInfoVo.appid;
					req.prepayId = orderInfoVo.prepayid;
					req.partnerId = orderInfoVo.partnerid;
					req.nonceStr = orderInfoVo.noncestr;
					req.timeStamp = orderInfoVo.timestamp;
					req.packageValue = "Sign=WXPay";
					req.sign = orderInfoVo.sign;
					api.sendReq(req);
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
					Toast.makeText(PayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				hideLoading();
				btn_pay.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Called by the WeChat SDK through handleIntent; both callbacks only show a tip.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
		TipsUtils.getInstance().showTips("onReq1");
	}
	
	@Override
	public void onResp(BaseResp baseResp) {
		TipsUtils.getInstance().showTips("onReq2");
	}
	
	/**
	 * Asks for a recharge card code in a dialog. An empty entry shows a tip and leaves the dialog
	 * open; otherwise the code is sent as {"Code": text} and the dialog closes at once without
	 * waiting for the reply, which getRechargeCardData handles. Cancel also closes it and
	 * re-enables the pay button.
	 */
	private void artPay() {
		final AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(PayActivity.this);
    	View viewSignOut = LayoutInflater.from(PayActivity.this).inflate(R.layout.fragment_mall_charge_art_dialog, null);
    	buildeSignOut.setView(viewSignOut);
    	final AlertDialog dialogSignOut = buildeSignOut.create();
    	dialogSignOut.show();
    	CustomFont txtSubmit = (CustomFont)viewSignOut.findViewById(R.id.txt_submit);
    	CustomFont txtCancelSignOut = (CustomFont)viewSignOut.findViewById(R.id.txt_cancel);
    	final EditText editText = (EditText) viewSignOut.findViewById(R.id.editText1);
    	txtSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String priceStr = editText.getText().toString();
				if (priceStr.length() == 0) {
					TipsUtils.getInstance().showTips(getString(R.string.mall_recharge_card_null));
				}else {
					try {
						JSONObject object = new JSONObject();
						object.put("Code", priceStr);
						ConnectionManager.getInstance().send("v1", "products", "rechargecard?token=" + Global.token, object, "POST", "getRechargeCardData", PayActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dialogSignOut.dismiss();
					btn_pay.setEnabled(true);
				}
			}
		});
    	txtCancelSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSignOut.dismiss();
				btn_pay.setEnabled(true);
			}
		});
	}

	/**
	 * Only a body with code 200 shows the success tip and sets the user's Money to the returned
	 * "total"; other codes change nothing and show nothing.
	 */
	public void getRechargeCardData(Object data){
		try {
			String jsonStr = ((JSONObject)data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if (ob.getInt("code") == 200) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_recharge_card_success));
				DataManager.getInstance().userInfoVo.Money = ob.getInt("total");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void cyberBankPay() {
		btn_pay.setEnabled(true);
	}
	
}
