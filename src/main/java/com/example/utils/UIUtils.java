/*
 * Every helper except openAlertDialog goes through getContext, which hands back the context from
 * MyApplication. Results therefore follow the application's configuration rather than any
 * activity's. string2Byte encodes text as UTF-8, and openAlertDialog builds a dialog from a
 * layout.
 */
package com.example.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.example.artapp.MyApplication;
import com.example.course.video.DensityUtil;

import java.nio.charset.Charset;

/**
 * Resources and small conversions through the application context.
 */
public class UIUtils {

    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    public static Drawable getDrawable(int resId) {
        // ContextCompat picks the right platform call for the running API level.
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static float getDimension(int resId) {
        // getDimension returns the size in pixels, scaled for the screen density, as an unrounded
        // float.
        return getContext().getResources().getDimension(resId);
    }

    public static int dip2px(float dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    // 字符串转UTF-8字节，null视为空串
    public static byte[] string2Byte(String value) {
        if (value == null) {
            return new byte[0];
        }
        // A character outside ASCII takes more than one byte: "é" gives 2.
        return value.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Shows a dialog whose whole content is the given layout; the caller looks its views up with
     * dialog.findViewById.
     */
    public static AlertDialog openAlertDialog(Activity activity, int layoutId) {
        // No parent is given, so the layout_* attributes on the layout's root are not applied when
        // it is inflated.
        View view = View.inflate(activity, layoutId, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // The dialog is shown before it is returned, so the caller can look up its views right
        // away.
        dialog.show();
        return dialog;
    }
}
