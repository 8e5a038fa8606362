package com.example.Live.avcontrollers;

import android.content.Context;

/**
 * Keeps the live-video (Tencent AV) configuration and context state. The video itself, a
 * renderer and the camera, stays out: this is a plain stand-in for that part (see README).
 */
public class QavsdkControl {

    private static QavsdkControl instance;
    private Context context;
    private int appId;
    private String accountType;
    private String identifier;
    private String userSig;
    private boolean contextStarted;

    private QavsdkControl(Context context) {
        this.context = context;
    }

    public static void initQavsdk(Context context) {
        if (instance == null) {
            instance = new QavsdkControl(context.getApplicationContext());
        }
    }

    public static QavsdkControl getInstance() {
        return instance;
    }

    // 设置音视频账号与票据
    public void setAvConfig(int appId, String accountType, String identifier, String userSig) {
        this.appId = appId;
        this.accountType = accountType;
        this.identifier = identifier;
        this.userSig = userSig;
        contextStarted = false;
    }

    // 以当前配置启动音视频上下文，需先setAvConfig
    public void startContext() {
        contextStarted = identifier != null && userSig != null;
    }

    public boolean isContextStarted() {
        return contextStarted;
    }
}
