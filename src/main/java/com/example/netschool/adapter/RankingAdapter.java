/*
 * Shows a ranking as rows of user nickname and avatar, one per TopRecordVo, with widgets cached in
 * a RankingHolder stored as the row tag.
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

public class RankingAdapter extends BaseAdapter {
	private Context context;
	private List<TopRecordVo> rankignList;

	public RankingAdapter(Context context, List<TopRecordVo> rankignList) {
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
		RankingHolder holder = null;
		TopRecordVo vo=rankignList.get(position);
		// Widgets are inflated and cached only when no recycled row is supplied. Otherwise the
		// holder found in the tag is reused.
		if (convertView == null) {
			holder= new RankingHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_video_ranking, null);
			holder.txt_name=(CustomFont) convertView.findViewById(R.id.txt_ranking_name);
			holder.img_head=(ImageView) convertView.findViewById(R.id.img_ranking_head);
			convertView.setTag(holder);
		}else{
			holder=(RankingHolder) convertView.getTag();
		}
		// Each record must carry userinfo, since both the nickname and the avatar are read from
		// it. The avatar is loaded through UserInfoUtils.updateUserHead.
		holder.txt_name.setText(vo.userinfo.Nickname);		
		UserInfoUtils.updateUserHead(holder.img_head, vo.userinfo.Avatar);
		return convertView;
	}

}
