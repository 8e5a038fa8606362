/*
 * Hands out fragments by integer index for the course, mall and test screens. Channel, mall and
 * test fragments are built once per index and cached in static maps, so repeated calls with the
 * same index return the same instance. createFragment builds a new OneFragment on every call.
 */
package com.example.course;

import com.example.base.BaseFragment;
import com.example.mall.PageFragment;
import com.example.netschool.page.TestFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    /**
     * Keyed by index; entries are never removed, so cached fragments live as long as the class.
     */
    private static Map<Integer, BaseFragment> channelFragmentMap = new HashMap<>();
    private static Map<Integer, BaseFragment> mallFragmentMap = new HashMap<>();
    private static Map<Integer, BaseFragment> testFragmentMap = new HashMap<>();
    /**
     * The index is ignored and nothing is cached here.
     */
    public static BaseFragment createFragment(int index){
        return new OneFragment();
    }
    public static BaseFragment createChannelFragment(int index) {
        BaseFragment fragment = null;
        fragment = channelFragmentMap.get(index);
        if (fragment == null) {
            fragment = new ChannelFragment(index);
            channelFragmentMap.put(index, fragment);
        }
        return fragment;
    }
    public static BaseFragment createMallFragment(int index){
        BaseFragment fragment = null;
        fragment = mallFragmentMap.get(index);
        if (fragment == null) {
            fragment = new PageFragment();
            mallFragmentMap.put(index, fragment);
        }
        return fragment;

    }
    public static BaseFragment createTestFragment(int index){
        BaseFragment fragment = null;
        fragment = testFragmentMap.get(index);
        if (fragment == null) {
            fragment = new TestFragment();
            testFragmentMap.put(index, fragment);
        }
        return fragment;

    }


}
