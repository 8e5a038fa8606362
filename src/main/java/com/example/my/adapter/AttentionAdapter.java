/*
 * Shows a user's follow list or fan list. When that list belongs to the signed-in user, each row
 * gets a button that unfollows on the follow list or follows back on the fan list. Clicks send
 * requests through ConnectionManager naming deleteCallback or addCallback, and those methods read
 * the reply through MyFragmentController.requestState. Unfollows are matched to replies through
 * the pendingDeletes queue, so a row is removed only after the server confirms.
 */
package com.example.my.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends MyBaseAdapter<UserInfoVo> {
	/* 关注 */
	public static final byte TYPE_ATTENTION = 1;
	/* 粉丝 */
	public static final byte TYPE_FANS = 2;
	/**
	 * Owner of the list being shown; it is compared with DataManager's current user to decide
	 * whether the action button appears.
	 */
	private String uid;
	/**
	 * TYPE_ATTENTION or TYPE_FANS. Any other value shows the button without setting its text, and
	 * a click then does nothing.
	 */
	private byte type;
	private ConnectionManager manager;
	private MyFragmentController controller;
	/**
	 * First-in, first-out queue of users whose unfollow request is in flight; deleteCallback takes
	 * one entry per reply.
	 */
	private final LinkedList<UserInfoVo> pendingDeletes = new LinkedList<UserInfoVo>();

	public AttentionAdapter(List<UserInfoVo> l, String uid, byte type) {
		super(l);
		this.uid = uid;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoVo vo = (UserInfoVo) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.attention_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The button appears only on the owner's own list; on anyone else's list it is hidden and
		// no listener is set.
		if (uid.equals(DataManager.getInstance().userInfoVo.Uid)) {
			holder.btncancel.setVisibility(View.VISIBLE);
			if (type == TYPE_ATTENTION) {
				holder.btncancel.setText(R.string.has_attention);
			} else if (type == TYPE_FANS) {
				holder.btncancel.setText(R.string.add_attention);
			}
			holder.btncancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each unfollow click queues its user, and deleteCallback removes the users
					// in the order the replies arrive.
					if (type == TYPE_ATTENTION) {
						pendingDeletes.add(vo);
						deleteAttention(vo.Uid, "DELETE",
								"deleteCallback");
					} else if (type == TYPE_FANS) {
						addAttention(vo.Uid, "POST", "addCallback");
					}
				}
			});
		} else {
			holder.btncancel.setVisibility(View.GONE);
		}
		UserInfoUtils.updateUserHead(holder.rhhead, vo.Avatar);
		Drawable role = UserInfoUtils.getRole(vo.Role);
		holder.ivrole.setBackgroundDrawable(role);
		holder.tvname.setText(vo.Nickname);
		return convertView;
	}

	public class ViewHolder {
		public final RoundHead rhhead;
		public final ImageView ivrole;
		public final CustomFont tvname;
		public final CustomFont btncancel;

		public ViewHolder(View view) {
			this.rhhead = (RoundHead) view.findViewById(R.id.rh_head);
			this.ivrole = (ImageView) view.findViewById(R.id.iv_role);
			this.tvname = (CustomFont) view.findViewById(R.id.tv_name);
			this.btncancel = (CustomFont) view.findViewById(R.id.btn_cancel);
		}

	}

	/**
	 * 删除关注用户
	 * 
	 * @param uid
	 *            用户id
	 * @param method
	 *            请求方式
	 * @param funName
	 *            回调函数名
	 */
	void deleteAttention(String uid, String method, final String funName) {
		// Fetched on first use and reused for later requests.
		if (manager == null) {
			manager = ConnectionManager.getInstance();
		}
		String requestURL = RequestURLUtil.getRequestURL(Global.token, null,
				null, null, null, 0, 0);
		// The target user goes in the auid query parameter, and the DELETE carries no body.
		manager.send("v1", "users/attention",
				requestURL + "&auid=" + uid, null, method, funName, this);
	}

	/**
	 * 添加关注用户
	 * 
	 * @param uid
	 *            用户id
	 * @param method
	 *            请求方式
	 * @param funName
	 *            回调函数名
	 */
	void addAttention(String uid, String method, final String funName) {
		JSONObject obj;
		try {
			if (manager == null) {
				manager = ConnectionManager.getInstance();
			}
			// Here the target user goes in the JSON body as Auid, unlike the query parameter used
			// for unfollowing.
			obj = new JSONObject().put("Auid", uid);
			String requestURL = RequestURLUtil.getRequestURL(Global.token, null,
					null, null, null, 0, 0);
			manager.send("v1", "users/attention",
					requestURL, obj, method, funName, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加关注用户数据返回
	 * 
	 * @param obj
	 *            数据
	 */
	public void addCallback(Object obj) {
		if (controller == null) {
			controller = MyFragmentController.getInstance();
		}
		// Only the toast differs: 630 means the user is already followed, while 647, 500 and any
		// other failure all show the generic error. The list itself is left unchanged.
		int state = controller.requestState(obj);
		if (state == 200) {
			Toast.makeText(UIUtils.getContext(),
					UIUtils.getString(R.string.attention_success),
					Toast.LENGTH_SHORT).show();
		} else if (state == 630) {
			Toast.makeText(UIUtils.getContext(),
					UIUtils.getString(R.string.has_attention),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(UIUtils.getContext(),
					UIUtils.getString(R.string.attention_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取删除关注用户数据
	 * 
	 * @param obj
	 *            数据
	 */
	public void deleteCallback(Object obj) {
		if (controller == null) {
			controller = MyFragmentController.getInstance();
		}
		int state = controller.requestState(obj);
		// The queue head is taken even when the request failed, so the next reply still lines up
		// with the next queued user. Example: unfollow A, then B. If A's reply fails, A leaves the
		// queue without being removed, and B's reply removes B.
		UserInfoVo done = pendingDeletes.poll();
		if (state == 200) {
			if (done != null) {
				mList.remove(done);
			}
			notifyDataSetChanged();
		} else {
			Toast.makeText(UIUtils.getContext(),
					UIUtils.getString(R.string.change_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
