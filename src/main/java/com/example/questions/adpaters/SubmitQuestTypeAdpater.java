/*
 * Shows question types as a single-choice list in which the chosen row is drawn dark with white
 * text. Each getView call inflates a fresh row, tags its layout with the QuestTypeVo and colours
 * it from that item's selected flag. A tap clears every item's flag, sets the tapped one, copies
 * its qtype into curSelectedType and calls notifyDataSetChanged so all rows are redrawn with the
 * new colours.
 */
package com.example.questions.adpaters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.question.QuestTypeVo;
import com.example.utils.CustomFont;

import java.util.List;

public class SubmitQuestTypeAdpater extends BaseAdapter implements View.OnClickListener {
	private Context _context;
	private List<QuestTypeVo> questTypeList;
	private View convertView;
	/**
	 * Holds the qtype of the last tapped type and stays 0 until a row is tapped, whatever the
	 * items' starting selected flags are.
	 */
	public int curSelectedType = 0; 
	public SubmitQuestTypeAdpater(Context context,List<QuestTypeVo> list){
		_context =context;
		questTypeList = list;
	}

	@Override
	public int getCount() {
		return questTypeList.size();
	}

	@Override
	public QuestTypeVo getItem(int position) {
		return questTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestTypeVo typeVo = getItem(position);
		// convertView is ignored and a new row is inflated on every call, so each redraw rebuilds
		// every visible row.
		convertView = View.inflate(this._context, R.layout.layout_submit_questtypeitem, null);
		CustomFont txt_type = (CustomFont) convertView.findViewById(R.id.txt_itemName);
		txt_type.setText(typeVo.name);
		RelativeLayout layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
		layout_item.setOnClickListener(this);
		layout_item.setTag(typeVo);
		if(typeVo.selected){//暗的被选中
			layout_item.setBackgroundColor(Color.parseColor("#1e2a34"));
			txt_type.setTextColor(Color.parseColor("#ffffff"));
		}else{
			layout_item.setBackgroundColor(Color.parseColor("#ffffff"));
			txt_type.setTextColor(Color.parseColor("#1e2a34"));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_item:
			QuestTypeVo _vo = (QuestTypeVo) v.getTag();
			// Clearing first leaves at most one item selected: with three types where item 0 was
			// selected, tapping item 2 leaves only item 2 true and sets curSelectedType to its
			// qtype.
			noSelectedAll();
			_vo.selected=true;
			curSelectedType = _vo.qtype;
			notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private void noSelectedAll(){
		int len = questTypeList.size();
		for (int i = 0; i < len; i++) {
			questTypeList.get(i).selected = false;
		}
	}

}
