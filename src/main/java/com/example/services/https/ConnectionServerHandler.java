/*
 * Delivers each message on the main looper by reflection. handleMessage looks up a public
 * one-argument method named callbackName that takes Object on the target's class and invokes it
 * with msg.obj. Lookup and call failures are logged rather than thrown.
 */
package com.example.services.https;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.constant.Constant;

import java.lang.reflect.Method;

/**
 * Runs on the main looper and hands each reply (msg.obj) to the public method
 * callbackName(Object) of the target, found by reflection.
 */
public class ConnectionServerHandler extends Handler {

    private static final String TAG = "ConnectionServerHandler";
    private String callbackName;
    private Object target;

    /**
     * With this constructor callbackName and target stay null, so handleMessage returns without
     * doing anything.
     */
    public ConnectionServerHandler() {
        super(Looper.getMainLooper());
    }

    public ConnectionServerHandler(String callbackName, Object target) {
        super(Looper.getMainLooper());
        this.callbackName = callbackName;
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callbackName == null || target == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and the parameter type
            // must be exactly Object; a callback(String) would not match.
            Method method = target.getClass().getMethod(callbackName, Object.class);
            method.setAccessible(true);
            method.invoke(target, msg.obj);
        } catch (NoSuchMethodException e) {
            // A missing callback is logged with the class and method name so the wrong name can be
            // found.
            Log.e(TAG, Constant.MSG_ERROR_CALLBACK_METHOD + " " + target.getClass().getName() + "." + callbackName);
        } catch (Exception e) {
            Log.e(TAG, callbackName, e);
        }
    }
}
