/*
 * Lists the user's delivery addresses and opens the add-address screen. Every onResume fetches up
 * to 100 addresses for the current user by GET. The reply arrives in getAddress, which lets
 * MallController fill addressList and then shows either the list or the empty text. The list
 * adapter posts delete and default events to this activity's handler, which edits addressList in
 * place and redraws.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.mall.adapter.AddressMangerListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallAddressMangerActivity extends BaseTitleBarActivity implements View.OnClickListener {
	public static final int MSG_TYPE_DELTE = 1;
	public static final int MSG_TYPE_DEFAULT = 2;
	private LinearLayout layout_add_address; // 添加新地址
	private CustomFont txt_null_data; // 暂无地址数据
	private ListView lv_address; // 地址列表
	private List<AddressVo> addressList = new ArrayList<AddressVo>();
	private AddressMangerListViewAdapter adapter;
	/**
	 * arg1 of each message carries an address Id, not a list position.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TYPE_DELTE:
				upDeleteData(msg.arg1);
				break;
			case MSG_TYPE_DEFAULT:
				defaultAddress(msg.arg1);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Reloading here also refreshes the list after returning from the add-address screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showLoading();
		getData();
	}
	@Override
	public View getContentView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_mall_address_manger, null);
		initView();
		initListener();
		initData();
		return view;
	}

	private void initView() {
		layout_add_address = (LinearLayout) view.findViewById(R.id.layout_add_address);
		txt_null_data = (CustomFont) view.findViewById(R.id.txt_null_data);
		lv_address = (ListView) view.findViewById(R.id.lv_address);
		setRightButtonVisibility(View.GONE);
	}

	private void initListener() {
		layout_add_address.setOnClickListener(this);
	}

	private void initData() {
		setTitle("地址管理");
	}
	@Override
	public void onClickRightButton() {
	}
	/**
	 * 隐藏数据
	 */
	private void hideLvData(){
		lv_address.setVisibility(View.GONE);
		txt_null_data.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示数据
	 */
	private void showLvData(){
		lv_address.setVisibility(View.VISIBLE);
		txt_null_data.setVisibility(View.GONE);
	}
	@Override
	public void onClickLeftButton() {
		finish();
	}
	/**
	 * 获取地址信息
	 */
	private void getData(){
		showLoading();
		// The query is Uid%3A, a percent-encoded colon, followed by the user id, with a limit of
		// 100 records.
		ConnectionManager.getInstance().send("v1", "products", "address?query="
				+"Uid%3A"+DataManager.getInstance().userInfoVo.Uid+"&limit=100", new JSONObject(), "GET","getAddress", this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_add_address:
			Intent intent = new Intent(this,MallAddNewAddressActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("addressSize", addressList.size());  //把数组长度传到新增地址，判断新增的是否为默认地址
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public void getAddress(Object data){
		MallController.getInstance().getAdressData(data, addressList);
		updateData();
	}
	/**
	 * 更新数据
	 */
	private void updateData(){
		if (addressList.size()==0) {
			hideLoading();
			hideLvData();
		}else {
			showLvData();
			updateAdapter();
			hideLoading();
		}
	}
	/**
	 * 刷新。
	 */
	private void updateAdapter(){
		// The first call creates the adapter and hands it the handler; later calls pass the list
		// again and ask the view to redraw.
		if(adapter == null){
			adapter = new AddressMangerListViewAdapter(this, addressList);
			lv_address.setAdapter(adapter);
			adapter.handler = handler;
		}else{
			adapter.setData(addressList);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 删除数据
	 */
	private void upDeleteData(int addressId){
		int size=addressList.size();
		// Only the first entry with a matching Id is removed, and the loop stops at once, so the
		// shifted indices are never read. Any match also clears Global.addressVo.
		for(int i=0;i<size;i++){
			if (addressId==addressList.get(i).Id) {
				addressList.remove(i);
				Global.addressVo = null;
				break;
			}
		}
		updateData();
	}
	
	/**
	 * 默认地址
	 */
	private void defaultAddress(int addressId){
		int size=addressList.size();
		// Every entry is rewritten: the match gets Isdefault 1 and all others 0, so Ids 5 and 8
		// with addressId 8 end as 0 and 1; with no match all become 0.
		for(int i=0;i<size;i++){
			if (addressId==addressList.get(i).Id) {
				addressList.get(i).Isdefault=1;
			}else {
				addressList.get(i).Isdefault=0;
			}
		}
		updateAdapter();
	}
}
