/*
 * Stacks the header, content and footer in one vertical LinearLayout, which is the scroll view's
 * only child. Whenever the view is scrolled to the top, touches go to the header's pull handling,
 * and onInterceptTouchEvent takes downward drags there away from the content so that handling sees
 * them. Auto-load fires from scroll changes once the bottom is reached, and the footer's own state
 * limits it to one load until stopLoadMore.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView over the view given to setView, with a pull-to-refresh header above it and a
 * load-more footer below it that loads when tapped or, with auto-load, when scrolled to.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XHeaderView mHeader;
    private final LinearLayout mContent;
    private final XFooterView mFooter;
    private IXScrollViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnableAutoLoad;
    /**
     * Raw Y of the last down event: the start of the drag measured in onInterceptTouchEvent.
     */
    private float mDownY;
    /**
     * Run by the header when a pull is released far enough; nothing happens without a listener.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    };

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mHeader = new XHeaderView(context);
        layout.addView(mHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContent = new LinearLayout(context);
        layout.addView(mContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mFooter = new XFooterView(context, new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
        layout.addView(mFooter, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A ScrollView holds a single child, so the three parts share one layout.
        addView(layout);
    }

    public void setView(View view) {
        // Replaces any earlier content.
        mContent.removeAllViews();
        mContent.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mFooter.enabled = enable;
        // GONE takes the footer out of the layout, and enabled false makes its taps do nothing.
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeader.setRefreshTime(time);
    }

    public void stopRefresh() {
        mHeader.stopRefresh();
    }

    public void stopLoadMore() {
        mFooter.stopLoading();
    }

    private void startLoadMore() {
        if (mListener != null && mFooter.startLoading()) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the move here sends the rest of the gesture to onTouchEvent. With a touch slop of
        // 8 px, a drag 10 px down at scroll 0 is taken even from a clickable child.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before the check below so that later moves in the same gesture are measured
            // from it.
            mDownY = ev.getRawY();
        }
        // A drag down at the top is a pull even when the content is too short to scroll.
        return super.onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && mEnablePullRefresh && getScrollY() == 0
                && ev.getRawY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader.onTouch(ev, mEnablePullRefresh && getScrollY() == 0, mRefresh)) {
            // The view itself does not scroll with a pull.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom is reached when scroll plus height covers the child. For a 2000 px child and
        // an 800 px view, a scroll of 1200 px gives 2000 and starts a load; while that load runs,
        // the footer refuses later calls.
        if (mEnableAutoLoad && t + getHeight() >= getChildAt(0).getHeight()) {
            startLoadMore();
        }
    }
}
