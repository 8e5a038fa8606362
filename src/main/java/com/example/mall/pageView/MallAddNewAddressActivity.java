/*
 * Lets the user add a new delivery address or edit an existing one, depending on the "flag" extra
 * (0 add, 1 edit). onCreate runs initData, which binds the views and calls initAddressFlag to read
 * the extras and prefill the fields from a passed AddressVo. Submit validates the fields and sends
 * a POST or PUT through ConnectionManager, naming addAddress or editOldAddress as the reply
 * handler on this activity. A successful add is also saved to the local database and set as
 * Global.addressVo. Leaving asks for confirmation first.
 */
package com.example.mall.pageView;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MallAddNewAddressActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_return; // 返回
	private CustomFont btn_submit; // 新增
	private EditText edit_name; // 收件人
	private EditText edit_phone; // 电话
	private EditText edit_details; // 详细地址
	private int addressId; // 编辑的id
	private int flag; // 用来判断是新增还是修改，0新增，1修改
	private int isDefault; // 是否默认
	private AddressVo addressVo; // 从地址管理页面传进来的信息
	private String uid; // 用户id
	private int addressSize; //  从上一个页面传过来的，判断添加的是不是默认地址
	private String name; // 收货人
	private String phone; // 电话
	private String address; // 详细地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_address_edit);
		initData();
	}

	private void initData() {
		uid = DataManager.getInstance().userInfoVo.Uid;
		img_return = (ImageView) findViewById(R.id.img_return);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_details = (EditText) findViewById(R.id.edit_details);
		btn_submit = (CustomFont) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		img_return.setOnClickListener(this);
		initAddressFlag();
	}

	/**
	 * 根据地址管理页面传过来的值，判断是新增还是编辑
	 */
	private void initAddressFlag() {
		Intent intent = getIntent();
		addressVo = (AddressVo) intent.getSerializableExtra("addressVo");
		flag = intent.getIntExtra("flag", 0);
		// The "position" extra holds the address id used in the edit request path, not a list
		// index.
		addressId = intent.getIntExtra("position", 0);
		isDefault = intent.getIntExtra("isDefault", 0);
		// addressSize is the number of addresses the caller already has; 0 makes a new address the
		// default.
		addressSize = intent.getIntExtra("addressSize", 0);
		if (addressVo!=null) {
			edit_name.setText(addressVo.Name);
			edit_phone.setText(addressVo.Phone);
			edit_details.setText(addressVo.Address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			getBackTip();
			break;
		case R.id.btn_submit:
			name = edit_name.getText().toString();
			phone = edit_phone.getText().toString();
			address = edit_details.getText().toString();
			// Checks run in this order and only the first failure shows a tip: name, name length
			// over 10, phone, phone format, address length over 100, empty address. A
			// 101-character address gets the length tip.
			if (name.equals("") || WordTool.getSpecialcharacter(name)) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_name_tip));
			} else if (name.length()>10) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_name_limit));
			} else if (phone.equals("")) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_phone_tip));
			} else if(!WordTool.isMobileNo(phone)){
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_phone_error));
			} else if(address.length()>100){
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_details_limit));
			} else if (address.equals("")) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_details_tip));
			} else {
				// With flag 0, the first address (addressSize 0) is sent as default with Isdefault
				// 1 and later ones with 0; a flag other than 0 or 1 sends nothing.
				if (flag==0) {
					if (addressSize==0) {
						sendAddAddress(1);
					}else if(addressSize>0){
						sendAddAddress(0);
					}
				} else if(flag==1){
					sendEditAddress();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 向服务器发送添加地址
	 */
	private void sendAddAddress(int isDefault) {
		// This parameter shadows the isDefault field. It is copied into the field so keepSqlData
		// stores the value that was sent.
		this.isDefault = isDefault;
		JSONObject object = new JSONObject();
		try {
			object.put("Address", address);
			object.put("Name", name);
			object.put("Phone",phone);
			object.put("Isdefault", isDefault);
			object.put("Uid", uid);
			ConnectionManager.getInstance().send("v1", "products/address",
					"", object, "POST", "addAddress", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改地址
	 */
	private void sendEditAddress() {
		JSONObject object = new JSONObject();
		try {
			object.put("Address", address);
			object.put("Name", name);
			object.put("Phone",phone);
			// isDefault here is the value passed in the "isDefault" extra, so an edit keeps the
			// caller's default setting.
			object.put("isDefault", isDefault);
			object.put("Uid", uid);
			// Edits go out as PUT on products/<addressId>, the address id from the "position"
			// extra.
			ConnectionManager.getInstance().send("v1", "products",
					addressId+"", object, "PUT", "editOldAddress", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 新增地址返回数据
	 * @param data
	 */
	public void addAddress(Object data){
		try {
			// The reply's body is itself a JSON string and is parsed a second time; id is read
			// before the code check, so a body without id ends in the catch with no tip and the
			// screen stays open.
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject result = new JSONObject(jsonStr);
			int code = result.getInt("code");
			int id = result.getInt("id");
			// Only code 200 saves and closes; other codes leave the form open without a message.
			if (code == 200) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_add_tip));
				keepSqlData(id);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 编辑地址返回数据
	 * @param data
	 */
	public void editOldAddress(Object data){
		try {
			JSONObject result = new JSONObject(((JSONObject) data).getString("body"));
			if (result.getInt("code") == 200) {
				TipsUtils.getInstance().showTips(getString(R.string.mall_address_edit_tip));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// A first Back press shows the discard dialog and is consumed; repeated events from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getBackTip();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
	/**
	 * 放弃编辑弹框
	 */
	private void getBackTip() {
		AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
		final View viewSignOut = LayoutInflater.from(this).inflate(R.layout.mall_address_delte_dialog, null);
		buildeSignOut.setView(viewSignOut);
		final AlertDialog dialogSignOut = buildeSignOut.create();
		dialogSignOut.show();
		CustomFont txt_tip = (CustomFont) viewSignOut.findViewById(R.id.txt_tip);
		CustomFont txt_cancel = (CustomFont) viewSignOut.findViewById(R.id.txt_cancel);
		CustomFont txt_submit = (CustomFont) viewSignOut.findViewById(R.id.txt_submit);
		txt_tip.setText("你确定放弃编辑吗？");
		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes the activity and the dialog; cancel only closes the dialog.
				finish();
				dialogSignOut.dismiss();
			}
		});
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSignOut.dismiss();
			}
		});
	}
	/**
	 * 把服务器返回的id存入到sqlite去
	 * @param id
	 */
	private void keepSqlData(int id){
		// Builds the saved record from the fields last submitted and the server id; IsSelect
		// starts at 0.
		AddressVo addressVo = new AddressVo();
		addressVo.Isdefault = isDefault;
		addressVo.Phone = phone;
		addressVo.Name = name;
		addressVo.Address = address;
		addressVo.Id = id;
		addressVo.Uid = uid;
		addressVo.IsSelect = 0;
		RrmsDbManager.getInstance().saveAddress(addressVo);
		Global.addressVo = addressVo;
	}
	
}
