package com.example.artapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.base.BaseFragment;

import java.util.List;

/**
 * MainActivity's pager adapter: one page per fragment of the given list, in its order. A rebuild
 * makes new fragments, so a page's id is taken from the instance itself: the pager then shows the
 * new pages, not the old ones the FragmentManager keeps by position.
 */
public class myPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public myPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }
}
