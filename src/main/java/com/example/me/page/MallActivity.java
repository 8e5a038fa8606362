/*
 * Puts a MallFragment into fl_mall and calls its init once, in onStart, when the fragment's views
 * exist.
 */
package com.example.me.page;

import android.net.Uri;
import android.os.Bundle;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.mall.MallFragment;

/**
 * 商城：hosts MallFragment, the shop with its category tabs.
 */
public class MallActivity extends BaseActivity implements OnFragmentInteractionListener {
    private MallFragment mallFragment;
    /**
     * This flag belongs to the activity instance, so a recreated screen calls init again on its
     * restored fragment.
     */
    private boolean inited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        // After a recreation the FragmentManager restores the fragment, so it is looked up first;
        // adding again would stack a second copy.
        mallFragment = (MallFragment) getSupportFragmentManager().findFragmentById(R.id.fl_mall);
        if (mallFragment == null) {
            mallFragment = new MallFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mall, mallFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's views exist from here on; init fills the tabs once.
        if (!inited) {
            inited = true;
            mallFragment.init();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
