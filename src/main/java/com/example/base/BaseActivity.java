/*
 * Base screen that gates each screen on a stored user mobile value, registers live screens with
 * ActivityCollector, and reports resume and pause to the MobclickAgent and TrackAgent analytics
 * hooks. It also owns two overlay views, a loading panel and a network tip. Subclasses show and
 * hide them by posting message codes 1 to 4 to handler, and handleMessage then adds or removes the
 * overlay inside the protected view field. Subclasses must assign view to a LinearLayout,
 * RelativeLayout or FrameLayout before calling showLoading or showNetTip, or the overlay is
 * inflated but never attached.
 */
package com.example.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.artapp.SplashActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.utils.ActivityCollector;
import com.umeng.analytics.MobclickAgent;
import com.zxinsight.TrackAgent;

public class BaseActivity extends FragmentActivity {
    /**
     * Container that overlays are added to and removed from; set by subclasses, and only the three
     * layout types checked below are handled.
     */
    protected View view;
    private View netView, loading;
    private String curClassName;
    /**
     * Codes 1 to 4 are dispatched by handleMessage; any other code sent to handler is ignored.
     */
    private final int msgType_showLoading = 1, msgType_hideLoading = 2, msgType_showNetTips = 3,
            msgType_hideNetTips = 4;
    /**
     * True only when onCreate found a user mobile value and kept the screen open; false while the
     * screen is finishing toward the splash screen.
     */
    protected boolean isactive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored mobile value, every tracked screen is closed and the app restarts at
        // SplashActivity in a fresh task with extra type "1". This screen finishes too and skips
        // registration, so it never enters ActivityCollector.
        if (TextUtils.isEmpty(DataManager.getInstance().user_mobel)) {
            ActivityCollector.finishAll();
            isactive = false;
            Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("type", "1");
            startActivity(intent);
            finish();
        } else {
            // Only the accepted path locks portrait, records the top class name used by the
            // analytics hooks, and registers with ActivityCollector.
            isactive = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getCurrentClassName();
            ActivityCollector.addActivity(this);
        }
    }

    private void getCurrentClassName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first running task the system reports and keeps its top activity's class name;
        // an empty task list would throw from get(0).
        ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
        ComponentName component = cinfo.topActivity;
        curClassName = component.getClassName();
    }

    /**
     * Posting instead of touching views directly means the change runs on the thread that created
     * handler, the activity's main thread, so callers may be on any thread.
     */
    protected void showLoading() {
        Message msg = handler.obtainMessage();
        msg.what = msgType_showLoading;
        handler.sendMessage(msg);

    }

    protected void hideLoading() {
        Message msg = handler.obtainMessage();
        msg.what = msgType_hideLoading;
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * constructing the activity.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgType_showLoading:
                    addLoading();
                    break;
                case msgType_hideLoading:
                    removeLoading();
                    break;
                case msgType_showNetTips:
                    addNetTips();
                    break;
                case msgType_hideNetTips:
                    removeNetTips();
                    break;
            }
        }
    };

    private void addLoading() {
        // A non-null loading means an overlay already exists, so repeated showLoading calls add
        // nothing until hideLoading clears it.
        if (loading == null) {
            loading = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.layout_loading, null);

            RelativeLayout loadBg = (RelativeLayout) loading.findViewById(R.id.layout_loadingBg);
            // The empty click listener consumes taps on the overlay background so they don't reach
            // the views underneath while loading.
            loadBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // If view is null or another type, loading stays inflated but detached, and because it
            // is non-null, later shows also do nothing.
            if (view != null) {
                if (view instanceof LinearLayout) {
                    ((LinearLayout) view).addView(loading);
                } else if (view instanceof RelativeLayout) {
                    ((RelativeLayout) view).addView(loading);
                } else if (view instanceof FrameLayout) {
                    ((FrameLayout) view).addView(loading);
                }
            }
        }
    }

    private void removeLoading() {
        if (loading != null) {
            if (loading.getParent() != null) {
                if (view != null) {
                    if (view instanceof LinearLayout) {
                        ((LinearLayout) view).removeView(loading);
                    } else if (view instanceof RelativeLayout) {
                        ((RelativeLayout) view).removeView(loading);
                    } else if (view instanceof FrameLayout) {
                        ((FrameLayout) view).removeView(loading);
                    }
                }
            }
        }
        // Cleared even when nothing was removed, so the next show inflates a fresh overlay.
        loading = null;
    }

    protected void showNetTip() {
        Message msg = handler.obtainMessage();
        msg.what = msgType_showNetTips;
        handler.sendMessage(msg);
    }

    protected void hideNetTip() {
        Message msg = handler.obtainMessage();
        msg.what = msgType_hideNetTips;
        handler.sendMessage(msg);
    }

    private void addNetTips() {
        // Same single-instance rule as addLoading: a second showNetTip while netView exists does
        // nothing.
        if (netView == null) {
            netView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.layout_nettips, null);
            if (view != null) {
                if (view instanceof LinearLayout) {
                    ((LinearLayout) view).addView(netView);
                } else if (view instanceof RelativeLayout) {
                    ((RelativeLayout) view).addView(netView);
                } else if (view instanceof FrameLayout) {
                    ((FrameLayout) view).addView(netView);
                }
            }
        }
    }

    private void addTips(String str) {
        // Calls hideLoading only when str is "net"; a null str throws NullPointerException.
        if (!str.equals("loading") && str.equals("net")) {
            hideLoading();
        }
    }

    private void removeNetTips() {
        if (netView != null) {
            if (netView.getParent() != null) {
                if (view != null) {
                    if (view instanceof LinearLayout) {
                        ((LinearLayout) view).removeView(netView);
                    } else if (view instanceof RelativeLayout) {
                        ((RelativeLayout) view).removeView(netView);
                    } else if (view instanceof FrameLayout) {
                        ((FrameLayout) view).removeView(netView);
                    }
                }
            }
        }
        // Reset unconditionally, matching removeLoading, so showNetTip after hideNetTip builds a
        // new tip view.
        netView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        // Analytics hooks run before super.onResume; TrackAgent gets the activity both alone and
        // with the class name recorded in onCreate.
        MobclickAgent.onResume(this);
        TrackAgent.currentEvent().onResume(this);
        TrackAgent.currentEvent().onResume(this, curClassName);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Leaves this screen's recorded class name in Global.fromAcitivtyClassName, where later
        // code can read which screen was paused last.
        Global.fromAcitivtyClassName = curClassName;
        TrackAgent.currentEvent().onPause(this);
        TrackAgent.currentEvent().onPause(this, curClassName);
        super.onPause();
    }
}
