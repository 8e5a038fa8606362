package com.example.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.artapp.R;

/**
 * The pull-to-refresh header of XListView and XScrollView: a hint and the last update time, shown
 * as far as it is pulled down. Let go past its full height, it starts a refresh and stays open
 * until stopRefresh.
 */
class XHeaderView extends LinearLayout {
    private final TextView hint;
    private final TextView time;
    private int visibleHeight;
    private int fullHeight;
    private float lastY = -1;
    private boolean pulling;
    private boolean refreshing;

    XHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        hint = new TextView(context);
        hint.setText(R.string.xlistview_header_hint_normal);
        time = new TextView(context);
        addView(hint);
        addView(time);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are laid out from the bottom, so only the pulled-out part of them shows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        fullHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), visibleHeight);
    }

    private void setVisibleHeight(int height) {
        visibleHeight = Math.max(0, height);
        requestLayout();
    }

    /**
     * Follows a touch on the owner, whose top is shown when atTop: a drag down there pulls the
     * header out. True when the event belongs to the pull, and the owner must not scroll with it.
     */
    boolean onTouch(MotionEvent ev, boolean atTop, Runnable onRefresh) {
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY == -1 ? 0 : y - lastY;
                lastY = y;
                if (!atTop || (visibleHeight == 0 && dy <= 0)) {
                    return false;
                }
                pulling = true;
                setVisibleHeight(visibleHeight + (int) (dy / 2));
                if (!refreshing) {
                    hint.setText(visibleHeight > fullHeight ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (!refreshing && visibleHeight > fullHeight) {
                    refreshing = true;
                    hint.setText(R.string.xlistview_header_hint_loading);
                    onRefresh.run();
                }
                setVisibleHeight(refreshing ? fullHeight : 0);
                return true;
        }
        return false;
    }

    void stopRefresh() {
        refreshing = false;
        hint.setText(R.string.xlistview_header_hint_normal);
        setVisibleHeight(0);
    }

    void setRefreshTime(String text) {
        time.setText(getContext().getString(R.string.xlistview_header_last_time) + text);
    }
}
