/*
 * Adds an XHeaderView as the first header and an XFooterView as the footer, and routes the list's
 * touch and scroll events to them. Touches go to the header first, which decides whether they are
 * a pull. The footer starts a load on a tap, or when an idle scroll ends on the last row. Both
 * report to the IXListViewListener, and the caller ends each operation with stopRefresh or
 * stopLoadMore.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a pull-to-refresh header, always its first header view, and a load-more footer
 * that loads when tapped or, with auto-load, when the list is scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final XHeaderView mHeader;
    private final XFooterView mFooter;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnableAutoLoad;
    /**
     * Handed to the header, which runs it when a pull is released; nothing happens without a
     * listener.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new XHeaderView(context);
        // The header is not selectable, so its row takes no clicks or selection.
        addHeaderView(mHeader, null, false);
        mFooter = new XFooterView(context, new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
        setPullLoadEnable(true);
        // The list's own scroll events come here. The overridden setOnScrollListener stores the
        // caller's listener instead, and both scroll methods below pass events on to it.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mFooter.enabled = enable;
        // Removing first keeps the footer from being added twice.
        removeFooterView(mFooter);
        if (enable) {
            addFooterView(mFooter, null, false);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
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
        // startLoading refuses while the footer is disabled or already loading, so onLoadMore
        // fires once until stopLoadMore.
        if (mListener != null && mFooter.startLoading()) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader.onTouch(ev, mEnablePullRefresh && getFirstVisiblePosition() == 0, mRefresh)) {
            // The list itself neither scrolls nor clicks with a pull.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer: 10 items give 12 rows, so the footer at
        // position 11 must be visible.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
