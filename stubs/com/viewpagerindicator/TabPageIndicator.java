// Small working replacement for ViewPagerIndicator's TabPageIndicator (the served 2.4.1 does not
// compile against SDK 35 and has no setTab): one tab per page title of the pager's adapter, a tap
// selects that page, the selected tab is marked, and a tab can carry a dot (see README).
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xFFE8541E;
    private static final int NORMAL_COLOR = 0xFF555555;
    private static final int DOT_COLOR = 0xFFE53935;
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int selected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page title and follows the pager from now on. */
    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = dp(12);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setCompoundDrawablePadding(dp(4));
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selected = pager.getCurrentItem();
        markTabs();
    }

    /** Sets a tab's title and shows or hides its dot. */
    public void setTab(int index, String title, boolean showDot) {
        TextView tab = (TextView) tabs.getChildAt(index);
        tab.setText(title);
        ShapeDrawable dot = null;
        if (showDot) {
            dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(DOT_COLOR);
            dot.setIntrinsicWidth(dp(6));
            dot.setIntrinsicHeight(dp(6));
        }
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
    }

    /** Gets the pager's page changes after the indicator has handled them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the pager to the page, marks its tab and tells the listener. When the pager moves it
     * calls back here, so the listener hears of each change once.
     */
    @Override
    public void onPageSelected(int position) {
        if (pager != null && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
            if (pager.getCurrentItem() == position) {
                return;
            }
        }
        selected = position;
        markTabs();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void markTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        final View tab = tabs.getChildAt(selected);
        if (tab != null) {
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
