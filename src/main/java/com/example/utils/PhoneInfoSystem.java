/*
 * Gathers device helpers behind one instance that is created on first use. It covers screen size
 * cached in stage_w and stage_h, window and status bar heights, soft keyboard control, runtime
 * permission checks, the device id and line number, and the dialer. stage_w and stage_h stay 0
 * until initStage has run, so it must be called before they are read. getDeviceId and
 * getPhoneNumber work through the application context from UIUtils; the other methods use the
 * context, activity or view they are given.
 */
package com.example.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, keyboard, runtime permissions and phone identity.
 */
public class PhoneInfoSystem {

    // 动态权限请求码，与checkPermission的类型一致
    public static final int PRIMISSION_CODE_CAMERA = 1;
    public static final int PRIMISSION_CODE_PHOTO = 2;
    public static final int PRIMISSION_CODE_WRITE_STORAGE = 3;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PhoneInfoSystem instance;

    public int stage_w;
    public int stage_h;
    /**
     * When this is set, setInputMethState uses it; when it is null, the service is looked up from
     * the view's context on each call.
     */
    public InputMethodManager inputMeth;

    public static PhoneInfoSystem getInstance() {
        if (instance == null) {
            instance = new PhoneInfoSystem();
        }
        return instance;
    }

    // 屏幕宽高
    public void initStage(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        stage_w = dm.widthPixels;
        stage_h = dm.heightPixels;
    }

    /**
     * Reads the default display's metrics at call time, unlike stage_h, which holds the value from
     * the last initStage call.
     */
    public static int getViewHighet(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimen.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    // 显示或隐藏软键盘
    public void setInputMethState(boolean show, View view) {
        InputMethodManager imm = inputMeth;
        if (imm == null) {
            imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (show) {
            // The view takes focus first, since the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * kind 1 camera, 2 reading the gallery, 3 writing storage. True when granted; otherwise the
     * permission is requested with the matching PRIMISSION_CODE_* and the activity gets the answer
     * in onRequestPermissionsResult.
     */
    public boolean checkPermission(Activity activity, int kind) {
        String permission;
        int requestCode;
        if (kind == PRIMISSION_CODE_CAMERA) {
            permission = Manifest.permission.CAMERA;
            requestCode = PRIMISSION_CODE_CAMERA;
        } else if (kind == PRIMISSION_CODE_PHOTO) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            requestCode = PRIMISSION_CODE_PHOTO;
        } else {
            // Any kind other than 1 or 2 lands here, so kind 5 also asks for write storage, with
            // request code 3.
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestCode = PRIMISSION_CODE_WRITE_STORAGE;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only one permission is asked for per call. A false return means the caller must wait for
        // the result callback before going on.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(UIUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 本机号码，无权限或无SIM卡时为空
    public String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) UIUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    // 打开拨号界面
    public void callPhone(Context context, String number) {
        // Spaces are stripped, so "12 34 56" becomes tel:123456. ACTION_DIAL only opens the dialer
        // with the number filled in, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(" ", "")));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
