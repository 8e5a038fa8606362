/*
 * Backs a BaseAdapter with a list: the count and items come from the list, and each row's id is
 * just its position.
 */
package com.example.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list; subclasses only write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public MyBaseAdapter(List<T> list) {
        mList = list;
    }

    /**
     * Nothing is redrawn here; the caller must call notifyDataSetChanged after swapping lists.
     */
    public void setList(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
