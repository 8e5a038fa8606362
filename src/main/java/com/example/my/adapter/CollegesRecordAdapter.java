/*
 * Lists subscribed colleges, each with a name, a cover image and a cancel button. A button click
 * sends a DELETE for that college's collection record. cancelCallback, named in the request,
 * reports the result with a tip and on success posts SUBSCRIBE_CANCEL with the college to the
 * public handler.
 */
package com.example.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.model.course.task.CollegesVo;
import com.example.my.page.SubscribeActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.TipsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegesRecordAdapter extends MyBaseAdapter<CollegesVo>
		implements View.OnClickListener {
	/**
	 * Must be assigned by the owner before a cancellation succeeds, because cancelCallback sends
	 * to it directly.
	 */
	public Handler handler;
	private List<CollegesVo> mList;
	private Context context;
	/**
	 * The college from the most recent click; the success message carries this one, whichever
	 * reply it answers.
	 */
	private CollegesVo collegesVo;
	public CollegesRecordAdapter(List<CollegesVo> mList, Context context) {
		super(mList);
		this.mList = mList;
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CollegesVo college = mList.get(position);

		ViewColleges holder;
		if (view == null) {
			view = View.inflate(context, R.layout.colleges_lv_record_item, null);
			holder = new ViewColleges(view);
			view.setTag(holder);
		} else {
			holder = (ViewColleges) view.getTag();
		}
		holder.txt_title.setText(college.SchoolInfo.Name);
		BitmapUtil.downloadImage(holder.img_head, college.SchoolInfo.Cover);
		holder.txt_subscribe.setOnClickListener(this);
		// The row's college is stored in the button's tag so the one shared listener knows which
		// college was clicked.
		holder.txt_subscribe.setTag(college);
		return view;
	}

	@Override
	public void onClick(View v) {
		CollegesVo tag=(CollegesVo) v.getTag();
		collegesVo=tag;
		ConnectionManager.getInstance().send("v1", "users/collect",
				"by?token=" + Global.token + "&typeid=4&contentid="
				+ tag.SchoolInfo.Id, new JSONObject(),
				"DELETE", "cancelCallback", this);
	}
	public void cancelCallback(Object obj) {
		try {
			// The result code is read from inside the body string, not from the reply's top level.
			String result = ((JSONObject) obj).getString("body");
			int code = new JSONObject(result).getInt("code");
			if (code == 200) {
				TipsUtils.getInstance().showTips(
						context.getString(R.string.colleges_subscribe_cancel));
				Message msg=new Message();
				msg.what=SubscribeActivity.SUBSCRIBE_CANCEL;
				msg.obj=collegesVo;
				handler.sendMessage(msg);
			} else {
				TipsUtils.getInstance().showTips(
						context.getString(R.string.colleges_subscribe_cancel_fail));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
