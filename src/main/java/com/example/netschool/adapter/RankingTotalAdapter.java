/*
 * Shows the points ranking, one row per TopRecordVo, with nickname, total points, avatar and a
 * rank badge picked by row position. Widgets are cached in a RankingTotalHolder kept as the row
 * tag.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.utils.CustomFont;
import com.example.utils.UserInfoUtils;

import java.util.List;

/* 积分排行适配器*/
public class RankingTotalAdapter extends BaseAdapter {
	/**
	 * Rank badges indexed by position, with first place at index 0. The array has five entries, so
	 * rows are limited to positions 0 through 4.
	 */
	int[] img={R.mipmap.icon_ranking_first,R.mipmap.icon_ranking_secord,R.mipmap.icon_ranking_three,R.mipmap.icon_ranking_four,R.mipmap.icon_ranking_five};
	private Context context;
	private List<TopRecordVo> rankignList;

	public RankingTotalAdapter(Context context, List<TopRecordVo> rankignList) {
		this.context = context;
		this.rankignList = rankignList;
	}

	@Override
	public int getCount() {
		return rankignList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankignList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingTotalHolder holder = null;
		TopRecordVo vo=rankignList.get(position);
		if (convertView == null) {
			holder= new RankingTotalHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_ranking_total_lv_item, null);
			holder.txt_name=(CustomFont) convertView.findViewById(R.id.txt_ranking_name);
			holder.txt_score=(CustomFont) convertView.findViewById(R.id.txt_ranking_score);
			holder.img_ranking=(ImageView) convertView.findViewById(R.id.img_ranking);
			holder.img_head=(ImageView) convertView.findViewById(R.id.img_ranking_head);
			convertView.setTag(holder);
		}else{
			holder=(RankingTotalHolder) convertView.getTag();
		}
		holder.txt_name.setText(vo.userinfo.Nickname);
		// The total is followed by the points suffix. For example, a total of 85 shows as 85分.
		holder.txt_score.setText(vo.total+"分");
		// The badge comes from img[position], so the list may hold at most five records; position
		// 5 would fall outside the array's range.
		holder.img_ranking.setBackgroundResource(img[position]);
		UserInfoUtils.updateUserHead(holder.img_head, vo.userinfo.Avatar);
		return convertView;
	}

}
