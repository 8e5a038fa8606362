/*
 * Lists notices with title, content and time, and for teachers also shows edit and revoke controls
 * on each row. Edit clicks are passed to the handler given to the constructor. Revoke sends a
 * DELETE request for the notice through the ConnectionManager singleton and names deleteCallback
 * for the reply. The clicked notice is kept in the notticeVo field until deleteCallback removes
 * it, which happens only when the reply code is 200.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.netschoolVo.NotticeVo;
import com.example.netschool.page.NotticeFragment;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotticeAdapter extends MyBaseAdapter<NotticeVo>implements View.OnClickListener {

	private boolean isTeacher;
	private Context context;
	private Handler handler;
	private ConnectionManager manager;
	/**
	 * Notice whose revoke request was sent last. Each revoke click overwrites it, so
	 * deleteCallback removes whichever notice was clicked most recently.
	 */
	private NotticeVo notticeVo;

	public NotticeAdapter(Context context,Handler handler,List<NotticeVo> list,boolean isTeacher) {
		super(list);
		this.context=context;
		this.handler=handler;
		this.isTeacher=isTeacher;
		this.manager=ConnectionManager.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotticeVo notticeVo = (NotticeVo) getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.nottice_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvtitle.setText(notticeVo.getTitle());
		vh.tvcontent.setText(notticeVo.getContent());
		vh.tvtime.setText(notticeVo.getTime());
		vh.tvtitle.setText(notticeVo.getTitle());
		/*通过身份是辅导老师还是普通学生选择性化进行视图显示*/
		if(isTeacher){
			// Teachers see the editor controls. The edit view carries the row position and the
			// revoke view carries the notice itself, and onClick reads both back from the tags.
			vh.layouteditor.setVisibility(View.VISIBLE);
			vh.tveditor.setOnClickListener(this);;
			vh.tvrevoke.setOnClickListener(this);;
			
			vh.tveditor.setTag(position);
			vh.tvrevoke.setTag(notticeVo);
		}else{
			// Non-teachers get the editor controls taken out of the layout with GONE.
			vh.layouteditor.setVisibility(View.GONE);
		}
		return convertView;
	}
	  public class ViewHolder {
	        public final CustomFont tvtitle;
	        public final CustomFont tvcontent;
	        public final CustomFont tveditor;
	        public final CustomFont tvrevoke;
	        public final LinearLayout layouteditor;
	        public final CustomFont tvtime;
	        public final View root;

	        public ViewHolder(View root) {
	            tvtitle = (CustomFont) root.findViewById(R.id.tv_title);
	            tvcontent = (CustomFont) root.findViewById(R.id.tv_content);
	            tveditor = (CustomFont) root.findViewById(R.id.tv_editor);
	            tvrevoke = (CustomFont) root.findViewById(R.id.tv_revoke);
	            layouteditor = (LinearLayout) root.findViewById(R.id.layout_editor);
	            tvtime= (CustomFont) root.findViewById(R.id.tv_time);
	            this.root=root;
	        }
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_editor:
		    // Edit is forwarded to the handler as EDITOR_NOTTICE, with the row position in obj.
		    int index=(Integer) v.getTag();
			Message msg=handler.obtainMessage();
			msg.obj=index;
			msg.what=NotticeFragment.EDITOR_NOTTICE;
			handler.sendMessage(msg);
			break;
		case R.id.tv_revoke:
			// The notice is remembered in the field so deleteCallback knows which one to remove
			// once the request returns.
			notticeVo = (NotticeVo) v.getTag();
			manager.send("v1", "classes/teacher/notice",String.valueOf(notticeVo.getId()), null, "DELETE", "deleteCallback", this);
			break;

		default:
			break;
		}
	}
	/* 删除公告回调 */
	public void deleteCallback(Object object) {
		try {
			JSONObject jsonObject = (JSONObject) object;
			// A reply with code 200 removes the remembered notice and redraws. Any other code
			// shows a failure toast. A reply without a code only has its JSONException printed.
			if (jsonObject.getInt("code") == 200) {
				mList.remove(notticeVo);
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
