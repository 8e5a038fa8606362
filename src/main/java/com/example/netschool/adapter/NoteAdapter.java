/*
 * Lists notes as rows showing each note's content and time, reusing rows through a NoteHolder kept
 * as the row tag.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.netschoolVo.NoteVo;
import com.example.utils.CustomFont;

import java.util.List;

public class NoteAdapter extends BaseAdapter {
private List<NoteVo> noteList;
private Context context;
public NoteAdapter(Context context,List<NoteVo> noteList) {
	this.context=context;
	this.noteList=noteList;
}
/**
 * Only swaps the list reference and does not redraw, so notifyDataSetChanged must follow for the
 * new data to show.
 */
public void setData(List<NoteVo> noteList){
	this.noteList=noteList;
}
@Override
public int getCount() {
	// The list must not be null, since its size is read directly.
	return noteList.size();
}

@Override
public Object getItem(int position) {
	return noteList.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	NoteHolder holder = null;
	NoteVo vo=noteList.get(position);
	// Without a recycled row, one is inflated and its two text views are stored in a new holder
	// set as the tag.
	if (convertView == null) {
	holder = new NoteHolder();
	convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_note_lv_item, null);
	holder.txt_title=(CustomFont) convertView.findViewById(R.id.txt_title);
	holder.txt_time=(CustomFont) convertView.findViewById(R.id.txt_time);
	convertView.setTag(holder);
	}else{
		holder=(NoteHolder) convertView.getTag();
	}
	// The note's content goes into the txt_title view.
	holder.txt_title.setText(vo.Content);
	holder.txt_time.setText(vo.Time); 
	return convertView;
}

}
