/*
 * Lists results as rows of name, time and score, reusing rows through a ViewHolder built from the
 * inflated layout and kept as the row tag.
 */
package com.example.netschool.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.netschoolVo.ResultVo;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class ResultAdapter extends MyBaseAdapter<ResultVo> {

	public ResultAdapter(List<ResultVo> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultVo resultVo = (ResultVo) getItem(position);
		ViewHolder vh;
		// A new row is inflated only when no recycled one is given, and the holder constructor
		// looks up its three text views once.
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.result_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvtitle.setText(resultVo.getName());
		vh.tvtime.setText(resultVo.getTime());
		// The score goes through String.valueOf, so setText always receives text.
		vh.tvscore.setText(String.valueOf(resultVo.getScore()));
		return convertView;
	}
	  public class ViewHolder {
	        public final CustomFont tvtitle;
	        public final CustomFont tvscore;
	        public final CustomFont tvtime;
	        public final View root;

	        public ViewHolder(View root) {
	            tvtime = (CustomFont) root.findViewById(R.id.tv_time);
	            tvtitle = (CustomFont) root.findViewById(R.id.tv_title);
	            tvscore = (CustomFont) root.findViewById(R.id.tv_score);
	            this.root=root;
	        }
		}

}
