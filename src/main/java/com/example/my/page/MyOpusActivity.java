/*
 * Shows the user's works in a grid loaded from MyOss under uid/picture/opuspic/. When the intent's
 * "boolean" extra is true, the user can select and delete them. The data list is shared by the
 * adapter and every handler step. The Handler makes loading, deletion and leaving edit mode each
 * run as a later message on the main thread. The right title button toggles between edit mode and
 * deleting the selected items. onResume appends URLs from Global.opusList when isUpdate is set.
 */
package com.example.my.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.OpusItemVo;
import com.example.my.adapter.OpusAdapater;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyOpusActivity extends BaseTitleBarActivity {

	private GridView gridview;
	private List<OpusItemVo> data;
	private OpusAdapater opusAdapter;

	public boolean change;
	private String uid;
	private List<OpusItemVo> imgUrls;
	private JSONArray deleteArr;
	public static boolean isUpdate = false;
	public static final byte MSG_GETOPUSIMAGE = 0x001;
	public static final byte MSG_GETOPUSVIDEO = 0x002;
	public static final byte MSG_DELETEOPUSIMAGE = 0x003;
	public static final byte MSG_DELETEOPUSVIDEO = 0x004;
	public static final byte MSG_CANCELEDITOR = 0x005;
	public static final byte MSG_UPDATAIMAGE = 0x006;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETOPUSIMAGE:
				updataImageOpus();
				break;
			case MSG_DELETEOPUSIMAGE:
				updataDeleteOpus();
				break;
			// Cancelling and finishing a deletion both clear the selections and leave edit mode.
			case MSG_CANCELEDITOR:
			case MSG_UPDATAIMAGE:
				resetData();
				setRightText(R.string.editer);
				opusAdapter.editer = false;
				opusAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.my_opus);
		assignViews();
		// initData must run before the change check and the adapter, because both use change and
		// uid.
		initData();
		data = new ArrayList<OpusItemVo>();
		if (change) {
			setRightText(R.string.editer);
			// In edit-capable mode, the list starts with an empty OpusItemVo at index 0, which
			// getDeleteList skips.
			data.add(new OpusItemVo());
		}
		deleteArr = new JSONArray();
		opusAdapter = new OpusAdapater(this, data, uid, change);
		gridview.setAdapter(opusAdapter);
		// Pauses image loading while the grid is scrolling and while it is flinging.
		gridview.setOnScrollListener(new PauseOnScrollListener(BitmapUtil.getImageLoader(),true,true));
		loadData();
	}

	private void loadData(){
		MyOss oss = new MyOss();
		// getOpus returns its list directly, but the grid is filled only when the posted
		// MSG_GETOPUSIMAGE is handled.
		imgUrls = oss.getOpus(uid + "/picture/opuspic/");
		Message msg = new Message();
		msg.what=MSG_GETOPUSIMAGE;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	private void resetData(){
		for(int i=0,num=data.size();i<num;i++){
			data.get(i).selected = false;
		}
	}
	
	private void checkData(String url){
		// After each removal, i and num step back so the shifted next item is checked. For
		// example, urls [a, b, b] with b remove index 1, then index 1 again, leaving [a].
		for(int i=0,num=data.size();i<num;i++){
			if(url.equals(data.get(i).url)){
				data.remove(i);
				i--;
				num--;
			}
		}
	}
	
	private void updataDeleteOpus() {
		for(int i=0,num=deleteArr.length();i<num;i++){
			try {
				// Removes every local item matching each URL in deleteArr, then posts
				// MSG_UPDATAIMAGE to leave edit mode.
				checkData(deleteArr.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message msg = new Message();
		msg.what=MSG_UPDATAIMAGE;
		handler.sendMessage(msg);
	}

	private void updataImageOpus() {
		// A null result leaves the grid unchanged; otherwise a new adapter is attached over the
		// grown list.
		if(imgUrls!=null){
			data.addAll(imgUrls);
			opusAdapter = new OpusAdapater(this, data, uid, change);
			gridview.setAdapter(opusAdapter);
		}
	}

	private void initData() {
		uid = getIntent().getStringExtra("uid");
		change = getIntent().getBooleanExtra("boolean", false);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		String rightText = getRightText();
		// The label is matched against literal texts, so those texts must equal the strings behind
		// R.string.editer and R.string.delete.
		if (rightText.equals("编辑")) {
			setRightText(R.string.delete);
			opusAdapter.editer = true;
			opusAdapter.notifyDataSetChanged();
		} else if (rightText.equals("删除")) {
			List<String> arr=getDeleteList();
			if(arr.size()==0){
				Toast.makeText(this,"请选择要删除的作品", Toast.LENGTH_SHORT).show();
			}else{
				MyOss oss = new MyOss();
				// The posted message updates the local list right after the delete starts, without
				// waiting for its outcome.
				oss.asyncDeleteOpus(arr);
				Message msg = new Message();
				msg.what=MSG_DELETEOPUSIMAGE;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}

	}

	private List<String> getDeleteList() {
		int size=data.size();
		List<String> arr = new ArrayList<String>();
		if(size > 1){
			// The loop starts at 1, so index 0 is never offered for deletion. Selected URLs go
			// both to the returned list and to deleteArr, which updataDeleteOpus reads.
			for(int i=1;i<=size-1;i++){
				if(data.get(i).selected){
					OpusItemVo itemVo=data.get(i);
					deleteArr.put(itemVo.url);
					arr.add(itemVo.url);
				}
			}
		}
		return arr;
	}

	@Override
	public View getContentView() {
		return View.inflate(this, R.layout.gridview_layout, null);
	}

	private void assignViews() {
		gridview = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isUpdate is reset before appending, so the URLs in Global.opusList are added once each
		// time the flag is set.
		if(isUpdate){
			isUpdate=false;
			OpusItemVo opusItemVo;
			for(int i = 0;i<Global.opusList.size();i++){
				opusItemVo = new OpusItemVo();
				opusItemVo.url = Global.opusList.get(i);
				data.add(opusItemVo);
			}
			opusAdapter.setList(data);
			opusAdapter.notifyDataSetChanged();
			
		}
	}
}
