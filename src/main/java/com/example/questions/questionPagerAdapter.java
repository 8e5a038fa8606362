package com.example.questions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.base.BaseFragment;

import java.util.ArrayList;

/**
 * QuestionFragment 的分页适配器，按顺序给出它的各个页面。
 * initTabs 每次都新建页面，所以页面的 id 取自实例本身：重建后 ViewPager 显示的是新页面，
 * 而不是 FragmentManager 里按位置留下的旧页面。
 */
public class questionPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> fragments;

	public questionPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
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
