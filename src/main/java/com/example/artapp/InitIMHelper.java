/*
 * Sets up the instant messaging and live video SDKs and keeps the user logged in to them. initIM
 * must run first. It initializes the video control, configures TIMManager, registers a user status
 * listener and fills the static TLS login and account helpers that the getters return. When the
 * user signature expires, refreshSig fetches a new one from the server for the stored uid, and
 * getUserSignReturn logs in again and restarts the video context. When the user is forced offline,
 * loginOutIM logs out and clears cached data, then a static Handler shows a tip and opens the
 * login screen.
 */
package com.example.artapp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.Live.avcontrollers.QavsdkControl;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSLoginHelper;

public class InitIMHelper {
    private static InitIMHelper initIMHelper;
    private static TLSLoginHelper loginHelper;
    private static TLSAccountHelper accountHelper;

    /**
     * Lazily creates one shared instance; the TLS helpers are static and are filled by initIM, not
     * by this call.
     */
    public static InitIMHelper getInstance() {
        if (initIMHelper == null) {
            initIMHelper = new InitIMHelper();
        }
        return initIMHelper;
    }

    private InitIMHelper() {
    }


    /**
     * 获取 TLSLoginHelper
     */
    public static TLSLoginHelper getLoginHelper() {
        // Null until initIM has run initTls.
        return loginHelper;
    }

    /**
     * 获取 TLSAccountHelper
     */
    public static TLSAccountHelper getAccountHelper() {
        return accountHelper;
    }

    public void initIM(Context context) {
        QavsdkControl.initQavsdk(context);


        //初始化 sdk配置 之前 建议先调用下面这句代码，屏蔽掉sdk内部的一些配置
        TIMManager.getInstance().disableBeaconReport();
        TIMManager.getInstance().init(context);

        //初始化用户状态变化的监听器
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {

            //被踢下线
            @Override
            public void onForceOffline() {
                // Logs out first. Data is cleared and the login screen opened whether or not
                // logout succeeds.
                loginOutIM();
            }

            //用户登录票据已经过期
            @Override
            public void onUserSigExpired() {
                refreshSig();
            }
        });
        initTls(context);
        setIMUserField();
    }

    private void setIMUserField() {
        List<String> list = new ArrayList<>();
        list.add("Tag_Profile_Custom_1400010716_vip");//vip级别
        list.add("Tag_Profile_Custom_1400010716_role");//角色
        list.add("Tag_Profile_Custom_1400010716_sex");//性别
        list.add("Tag_Profile_Custom_1400010716_adress");//地址
        list.add("Tag_Profile_Custom_1400010716_name");//姓名
        list.add("Tag_Profile_Custom_1400010716_avatar");//头像
        // Registers the six custom profile tags listed above with the friendship settings.
        TIMManager.getInstance().initFriendshipSettings(2L, list);
    }

    private void initTls(Context context) {
        /**
         * 初始化 LoginHelper
         */
        loginHelper = TLSLoginHelper.getInstance().init(context, 1400010716L, 5646, appVer);
        // Both helpers get a 5000 ms timeout; 5 * 1000 below is the same value.
        loginHelper.setTimeOut(5000);
        /**
         * 初始化 AccountHelper
         */
        accountHelper = TLSAccountHelper.getInstance().init(context, 1400010716L, 5646, appVer);
        accountHelper.setTimeOut(5 * 1000);
    }

    //版本信息
    private static String appVer = "1.0";

    public void refreshSig() {
        String userId = SharedPreferencesUtils.getString("uid");
        // Without a stored uid nothing is requested, and the expired signature stays expired.
        if (!TextUtils.isEmpty(userId)) {
            getUserSign(userId);
        }
    }

    private void getUserSign(String uid) {
        // Asynchronous GET of im/sign/ for the uid. The reply handler is named here as the string
        // getUserSignReturn together with this instance, so the string must stay in step with the
        // method name.
        ConnectionManager.getInstance().send("v1",
                "im/sign/", uid, null, "GET",
                "getUserSignReturn", this);
    }

    public void getUserSignReturn(Object msg) {

        // The reply must be a JSONObject whose body field is itself a JSON string, e.g. code 200
        // with body "{"sign":"..."}", hence the second parse. Other codes are ignored.
        JSONObject jo = (JSONObject) msg;
        try {
            int code = jo.getInt("code");
            if (code == 200) {
                JSONObject jb = new JSONObject(jo.getString("body"));
                String sign = jb.getString("sign");

                // The uid is read again from preferences instead of being carried through the
                // request.
                String userId = SharedPreferencesUtils.getString("uid");
                reLoginIM(userId, sign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void reLoginIM(final String identify, final String userSig) {

        final TIMUser user = new TIMUser();
        // Uses the same numeric account type and app id as initTls, here converted to strings.
        user.setAccountType(String.valueOf(5646));
        user.setAppIdAt3rd(String.valueOf(1400010716));
        user.setIdentifier(identify);

        //发起登录请求
        TIMManager.getInstance().login(
                1400010716,
                user,
                userSig,//用户帐号签名
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                        //初始化直播
                        QavsdkControl.getInstance().setAvConfig(1400010716, "5646", identify,
                                userSig);
                        QavsdkControl.getInstance().startContext();
                    }
                });
    }

    private void loginOutIM() {
        //登出操作
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                loginOut();
            }

            @Override
            public void onSuccess() {
                loginOut();
            }
        });
    }

    private void loginOut() {
        //退出登录
        DataManager.getInstance().destroy();
        Message msg = new Message();
        // Hands the UI work to the static handler, which runs on the looper of the thread that
        // loaded this class.
        handler.sendMessage(msg);
    }

    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If no main context is recorded, the data is still cleared but no tip is shown and no
            // navigation happens.
            if (Global.mainContext != null) {
                TipsUtils.getInstance().showTips(Global.mainContext.getString(R.string.tips_kick));
                Intent intent = new Intent(Global.mainContext, LoginActivity.class);
                // CLEAR_TOP finishes any activities above an existing LoginActivity in the task
                // instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Global.mainContext.startActivity(intent);
            }
        }
    };
}
