/*
 * Adds nothing to myPagerAdapter: the constructor passes the fragment manager and page list
 * straight to it.
 */
package com.example.questions;

import android.support.v4.app.FragmentManager;

import com.example.artapp.myPagerAdapter;
import com.example.base.BaseFragment;

import java.util.ArrayList;

/**
 * QuestionFragment 的分页适配器，按顺序给出它的各个页面（同 MainActivity 的 myPagerAdapter）。
 */
public class questionPagerAdapter extends myPagerAdapter {

	public questionPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
		super(fm, fragments);
	}
}
