package com.example.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.artapp.R;

/**
 * The load-more footer of XListView and XScrollView: a tap asks its owner to load; while enabled
 * it loads once until stopLoading.
 */
class XFooterView extends TextView {
    boolean enabled = true;
    private boolean loading;

    XFooterView(Context context, final Runnable onTap) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(R.string.xlistview_footer_hint_normal);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap.run();
            }
        });
    }

    /** True when a load starts now: enabled and not loading already. */
    boolean startLoading() {
        if (!enabled || loading) {
            return false;
        }
        loading = true;
        setText(R.string.xlistview_footer_hint_loading);
        return true;
    }

    void stopLoading() {
        loading = false;
        setText(R.string.xlistview_footer_hint_normal);
    }
}
