/*
 * Shows an exit confirmation popup after dimming the host window step by step, and undims the
 * window when the popup closes. show() sets Global.isShowExitPop and starts a Handler loop that
 * lowers the window alpha to 0.4, then calls showpopupWindow. showpopupWindow inflates the layout
 * and binds both buttons through xUtils injection. The exit button reports to analytics, asks
 * TIMManager to log out and ends the process. The other button dismisses the popup, and the
 * dismiss listener restores the alpha and clears the flag.
 */
package com.example.animations;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.artapp.R;
import com.example.constant.Global;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BouncePopupWindow {
    private Context context;

    private PopupWindow popupWindow;
    @ViewInject(R.id.iv_enter)
    private ImageView iv_enter;
    @ViewInject(R.id.iv_exit)
    private ImageView iv_exit;

    private View view;

    private Window window;
    /**
     * Current dim level; show() resets it to 1.0 so that each showing dims from full brightness.
     */
    private float alpha;


    public BouncePopupWindow(Context context, Window window, View parent) {
        super();
        this.context = context;
        this.window = window;
        this.view = parent;
        alpha = 1.0f;
    }

    /**
     * Bound by x.view().inject in showpopupWindow, so clicks arrive only after the popup has been
     * built.
     */
    @Event(value = {R.id.iv_exit, R.id.iv_enter}, type = View.OnClickListener.class)
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                MobclickAgent.onKillProcess(context);
                exitIM();
                // Ends the process at once; exitIM's callbacks are empty, so nothing waits on
                // them.
                System.exit(0);
                break;
            case R.id.iv_enter:
                // Dismissing runs the listener set in showpopupWindow, which undims the window.
                popupWindow.dismiss();
                break;
        }
    }

    private void exitIM() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });

    }

    public void show() {
        Global.isShowExitPop = true;
        alpha = 1.0f;
        // Steps of 0.02 every 5 ms: going from 1.0 to 0.4 takes about 30 steps before the popup
        // appears.
        handler.sendEmptyMessageDelayed(0, 5);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showpopupWindow() {

        View view = View.inflate(context, R.layout.popwindow_exit, null);
        x.view().inject(this, view);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        //=======popWindow设置相关=========
        BitmapDrawable background = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupWindow_anim_style);

        popupWindow.showAtLocation(this.view, Gravity.TOP, 0, 0);

        // 窗口关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the window is reset here. The alpha field is reset when show() is called
                // again.
                backgroundAlpha(window, 1f);
                Global.isShowExitPop = false;
            }
        });
    }

    public static void backgroundAlpha(Window window, float bgAlpha) {
        // Changes only the alpha in the window's current attributes; setAttributes must be called
        // for the change to take effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }


    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds this
     * object; construct it on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            alpha = alpha - 0.02f;
            backgroundAlpha(window, alpha);
            if (alpha > 0.4f) {
                handler.sendEmptyMessageDelayed(0, 5);
            } else if (alpha <= 0.4f) {
                // Reached once alpha is at or below 0.4; every show() builds a new PopupWindow.
                showpopupWindow();
            }

        }
    };
}
