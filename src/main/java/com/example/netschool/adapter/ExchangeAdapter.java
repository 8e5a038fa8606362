/*
 * Lists award tiers for one subject. The row at position p needs (p+1)*100 points and pays
 * (p+1)*10 diamonds. Each row shows claimed, claimable or not reached, based on totalScore and the
 * item's award flag. Tapping a claimable amount posts the tier to the server through
 * ConnectionManager, which answers by calling submitAwareCallback on this adapter by name. uid,
 * subjectId, totalScore and handler are public fields the owner sets before binding.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ExchangeAwardVo;
import com.example.netschool.page.RankingActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TipsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeAdapter extends BaseAdapter {

	private Context context;
	private List<ExchangeAwardVo> exchageList;
	public Handler handler;
	/**
	 * Holds the tier of the last tap, which the callback reads. A second tap before the reply
	 * changes which tier gets credited.
	 */
	private int level;
	public String uid;
	public int totalScore;
	public int subjectId;
	public int videoCount;

	public ExchangeAdapter(Context context, List<ExchangeAwardVo> exchageList) {
		this.context = context;
		this.exchageList = exchageList;
	}

	public void setData(List<ExchangeAwardVo> exchageList) {
		this.exchageList = exchageList;
	}

	@Override
	public int getCount() {
		return exchageList.size();
	}

	@Override
	public Object getItem(int position) {
		return exchageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ExchangeAwardVo vo = exchageList.get(position);
		ExchangegHolder holder;
		if (convertView == null) {
			holder = new ExchangegHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_exchange_lv_item, null);
			holder.txt_score = (CustomFont) convertView.findViewById(R.id.txt_score);
			holder.txt_diamond_had = (CustomFont) convertView.findViewById(R.id.txt_diamond_had);
			holder.txt_diamond_having = (CustomFont) convertView.findViewById(R.id.txt_diamond_having);
			holder.txt_diamond_non = (CustomFont) convertView.findViewById(R.id.txt_diamond_non);
			holder.layout_diamond_non = (RelativeLayout) convertView.findViewById(R.id.layout_diamond_non);
			convertView.setTag(holder);
		} else {
			holder = (ExchangegHolder) convertView.getTag();
		}

		// For example, position 2 needs 300 points. With totalScore 350 the row counts as reached
		// and shows 30 diamonds, as claimed or claimable depending on vo.award.
		if (totalScore >= (position + 1) * 100) {
			if (vo.award) {
				holder.txt_diamond_had.setVisibility(View.VISIBLE);
				holder.txt_diamond_having.setVisibility(View.GONE);
				holder.layout_diamond_non.setVisibility(View.GONE);
				holder.txt_diamond_had.setText("已领取" + (position + 1) * 10 + "美钻");
			} else {
				holder.txt_diamond_had.setVisibility(View.GONE);
				holder.txt_diamond_having.setVisibility(View.VISIBLE);
				holder.txt_diamond_having.setText((position + 1) * 10 + "美钻");
				holder.layout_diamond_non.setVisibility(View.GONE);
			}
		} else {
			holder.txt_diamond_had.setVisibility(View.GONE);
			holder.txt_diamond_having.setVisibility(View.GONE);
			holder.layout_diamond_non.setVisibility(View.VISIBLE);
			holder.txt_diamond_non.setText((position + 1) * 10 + "美钻");
		}
		holder.txt_score.setText((position + 1) * 100 + "分");
		// The listener is attached on every bind, but txt_diamond_having is visible only on
		// claimable rows.
		holder.txt_diamond_having.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tiers are 1-based, so position 0 submits level 1.
				level = (position + 1);
				submitAward(level);
			}
		});

		return convertView;
	}

	private void submitAward(int level) {
		try {
			JSONObject ob = new JSONObject();
			ob.put("Level", level);
			ob.put("Subjectid", subjectId);
			ob.put("Uid", uid);
			// The reply is routed by the method name string with this adapter as the target, so
			// renaming submitAwareCallback cuts off the reply. If building the JSON fails, the
			// trace is printed and nothing is sent.
			ConnectionManager.getInstance().send("v1", "classes/subject", "award", ob, "POST",
					"submitAwareCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JSONObject whose "body" is a JSON string with "code". Only 200 acts: handler gets
	 * UPDTE_NET_AWARD and arg1=level, the cached money grows by level*10, and a tip shows. Other
	 * codes do nothing.
	 */
	public void submitAwareCallback(Object data) {
		try {
			JSONObject response = (JSONObject) data;
			String str = response.getString("body");
			JSONObject obj = new JSONObject(str);
			int code = obj.getInt("code");
			if (code == 200) {
				Message message = new Message();
				message.what = RankingActivity.UPDTE_NET_AWARD;
				message.arg1 = level;
				handler.sendMessage(message);
				DataManager.getInstance().userInfoVo.Money += level*10;
				TipsUtils.getInstance().showTips((level*10) +"美钻");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
