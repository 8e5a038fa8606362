/*
 * Wraps the given image pages in a PagerAdapter, wires a tap on each page to the listener and
 * lights the dot at the selected position. Automatic paging runs through the roll runnable posted
 * on this view. startRoll begins it, detaching removes it, and attaching again resumes it if
 * startRoll has been called.
 */
package com.example.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;

import java.util.List;

/**
 * The advert carousel: shows the given pages, moves on to the next one every few seconds while it
 * is on screen, marks the current page's dot and reports a tap on a page.
 */
public class RollViewPager extends ViewPager {

    public interface OnViweClickListener {
        void viewClickListener(ImageView view);
    }

    /**
     * Milliseconds between automatic page changes.
     */
    private static final long ROLL_DELAY = 4000;
    private final List<View> dots;
    /**
     * Set by startRoll so that onAttachedToWindow knows whether to resume.
     */
    private boolean rolling;
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter().getCount();
            // Paging wraps around: with 3 pages, page 2 moves to 0. With one page or none, the
            // runnable is not reposted, so rolling stops.
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count);
                postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public RollViewPager(Context context, List<View> dots, final List<ImageView> pages,
                         final OnViweClickListener listener) {
        super(context);
        this.dots = dots;
        for (final ImageView page : pages) {
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.viewClickListener(page);
                }
            });
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, so the view returned by instantiateItem is the object
                // compared here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots are matched to pages by index.
                for (int i = 0; i < RollViewPager.this.dots.size(); i++) {
                    RollViewPager.this.dots.get(i).setBackgroundResource(i == position ? R.mipmap.dot_focus : R.mipmap.dot_normal);
                }
            }
        });
    }

    public void startRoll() {
        rolling = true;
        // Removing first keeps repeated calls from queueing more than one roll.
        removeCallbacks(roll);
        postDelayed(roll, ROLL_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            removeCallbacks(roll);
            postDelayed(roll, ROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posting while the view is off screen.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
