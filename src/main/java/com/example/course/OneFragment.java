/*
 * Shows a single text view whose text is the index passed to init; onCreateView must run before
 * init, because init writes to the view that onCreateView creates.
 */
package com.example.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.BaseFragment;

public class OneFragment extends BaseFragment {
    private TextView textView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(context);
        return textView;
    }

    @Override
    public void init(int index) {
        textView.setText("测试：    index = "+index);
        super.init(index);
    }
}
