package com.example.me.page;

import android.net.Uri;
import android.os.Bundle;

import com.example.artapp.R;
import com.example.base.BaseFragmentActivity;
import com.example.course.FineFragment;
import com.example.interfaces.OnFragmentInteractionListener;

/**
 * 美课, opened from MeFragment: hosts FineFragment, the course catalogue.
 */
public class CoursesActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {
    private FineFragment fineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        if (savedInstanceState == null) {
            fineFragment = new FineFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_courses, fineFragment).commit();
        } else {
            fineFragment = (FineFragment) getSupportFragmentManager().findFragmentById(R.id.fl_courses);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // init() fills the fragment's pager and tabs, whose views exist once onStart has run. It
        // runs once per screen, as a return from the filter picker must keep the chosen tab.
        fineFragment.init();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
