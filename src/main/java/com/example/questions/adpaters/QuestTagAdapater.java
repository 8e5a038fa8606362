/*
 * Binds a list of QuestTagVo entries to toggleable tag buttons and records each tap in the item's
 * selected flag. getView reuses a recycled row when one is given, writes the item's tag text and
 * selected state onto its CustomFont button and stores the item as the button's tag. onClick reads
 * that item back to flip both the flag and the button. The adapter holds the caller's list itself,
 * so the flags it writes can be read by whoever owns the list.
 */
package com.example.questions.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.question.QuestTagVo;
import com.example.utils.CustomFont;

import java.util.List;

public class QuestTagAdapater extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<QuestTagVo> tagList;
	private LayoutInflater inflater;
	
	public QuestTagAdapater(Context _context,List<QuestTagVo> _tagList){
		context = _context;
		tagList = _tagList;
		inflater = LayoutInflater.from(context);
	}
	
	public void refreshList(List<QuestTagVo> _list){
		// The list is replaced rather than merged, so selections made on the old list are not
		// carried over.
		tagList = _list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public QuestTagVo getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestTagVo tagVo = getItem(position);
		CustomFont btn_item;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_tag_item, null);
			btn_item = (CustomFont) convertView.findViewById(R.id.btn_tag);
			convertView.setTag(btn_item);
		}else{
			btn_item = (CustomFont) convertView.findViewById(R.id.btn_tag);
		}
		btn_item.setOnClickListener(this);
		btn_item.setTag(tagVo);//用于记录选中的标签
		btn_item.setText(tagVo.tag);
		if(tagVo.selected){
			btn_item.setSelected(true);
		}else{
			btn_item.setSelected(false);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tag:
			QuestTagVo tagVo =(QuestTagVo) v.getTag();
			if(v instanceof CustomFont){
				// Flips the model flag and the button's look together, so no notifyDataSetChanged
				// is needed; a later getView restores the same state from the flag.
				if(tagVo.selected == true){
					tagVo.selected = false;
					((CustomFont) v).setSelected(false);
				}else{
					tagVo.selected = true;
					((CustomFont) v).setSelected(true);
				}
			}
			break;

		default:
			break;
		}
	}

}
