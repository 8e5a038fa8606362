package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.artapp.R;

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
    private final TextView mFooter;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mEnableAutoLoad;
    private boolean mLoading;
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
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, padding, 0, padding);
        mFooter.setText(R.string.xlistview_footer_hint_normal);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(true);
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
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
        mLoading = false;
        mFooter.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooter.setText(R.string.xlistview_footer_hint_loading);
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
