/*
 * Drives user login over HTTP and then the IM login, keeping the results in Global, DataManager
 * and SharedPreferences. Each send builds an address with ServiceURL and starts a new
 * ConnectionServerThread, passing the name of a method of this object to receive the reply.
 * initLogin checks a saved token through getUserInfoReturn, which on code 626 logs in again with
 * saved credentials through loginReturn. A successful reply on either path requests the IM
 * signature, and getUserSignReturn stores it and calls loginSuccess. loginTLS reads that signature
 * and the user info, so it needs this chain to have finished; checkDeviceId calls sendDeviceId
 * when the stored date differs from today.
 */
package com.example.services.https;

import android.os.Message;
import android.text.TextUtils;

import com.example.Live.avcontrollers.QavsdkControl;
import com.example.artapp.MyApplication;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.netschool.NetMessageManger;
import com.example.netschool.NetSchoolController;
import com.example.services.socket.ServiceManager;
import com.example.utils.GsonUtil;
import com.example.utils.MD5;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {

    // IM服务的应用ID
    private static final int SDK_APP_ID = 0;
    // IM服务的账号类型
    private static final int ACCOUNT_TYPE = 0;

    /**
     * Created lazily by getInstance; every request in this class goes through this one instance,
     * which also receives the replies.
     */
    private static ConnectionManager instance;
    /**
     * Holds only the most recently started request thread; each send replaces it, while earlier
     * threads keep running on their own.
     */
    private ConnectionServerThread connectionServerThread;

    private ConnectionManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * 建立http连接（无返回值）
     *
     * @param route  路由版本
     * @param module 模块
     * @param param  参数
     * @param data   数据
     */
    public void send(String route, String module, String param, JSONObject data) {
        ServiceURL url = new ServiceURL(route, module, param);
        String str_url = url.getURL();
        connectionServerThread = new ConnectionServerThread(str_url, data);
        connectionServerThread.start();
    }

    /**
     * 建立http连接（有返回值）
     *
     * @param route         路由版本
     * @param module        模块
     * @param param         参数
     * @param data          数据
     * @param method        GET/POST/PUT/DELETE
     * @param successCallBack 回调函数名
     * @param obj           调用的类
     */
    public void send(String route, String module, String param, JSONObject data, String method, String successCallBack, Object obj) {
        // Callers pass param already shaped for its place in the address, such as "?token=..."
        // after "users" or a bare user id after "im/sign/".
        ServiceURL url = new ServiceURL(route, module, param);
        String str_url = url.getURL();
        // One new thread per call, so the request runs off the calling thread; the reply target is
        // built inside the thread from successCallBack and obj.
        connectionServerThread = new ConnectionServerThread(method, str_url, data, successCallBack, obj);
        connectionServerThread.start();
    }

    public void down(String url, String method, Object obj) {
        // The thread switches to DOWN mode, and the method argument is passed on as the callback
        // name, not as an HTTP verb.
        connectionServerThread = new ConnectionServerThread(url, method, obj);
        connectionServerThread.start();
    }

    //登录
    public void initLogin() {
        // A saved token means an earlier login; it is checked by fetching the user with it, and
        // the reply is handled in getUserInfoReturn.
        String login_access_token = SharedPreferencesUtils.getString("token");
        if (!TextUtils.isEmpty(login_access_token)) {
            Global.token = login_access_token;
            ConnectionManager.getInstance().send("v1", "users", "?token=" + login_access_token, null, "GET", "getUserInfoReturn", ConnectionManager.this);
        }
        else
        {
            // With no saved token the client runs as a visitor, tagged "visitor" through
            // MyApplication.setTags.
            Global.token = "";
            List<String> list =new ArrayList<String>();
            list.add("visitor");
            MyApplication.setTags(list);
        }
    }

    /**
     * Sends the device id when a token is set and the stored day of month or month differs from
     * today; Date.getMonth is zero-based, hence the +1 to match deviceIdReturn. Example: stored 6
     * and 3, today 6 March gives 6 and 3, so nothing is sent; on 7 March the day differs and
     * sendDeviceId runs.
     */
    private void checkDeviceId()
    {
        Date currentDate = new Date();
        int old_day = SharedPreferencesUtils.getInt("deviceiddate");
        int old_month = SharedPreferencesUtils.getInt("deviceidmonth");

        if(!TextUtils.isEmpty(Global.token) && (currentDate.getDate()!=old_day || (currentDate.getMonth()+1)!=old_month)) {
            sendDeviceId();
        }
    }

    //获取登录信息检查token是否有效，并返回用户信息
    public void getUserInfoReturn(Object obj) {
        // obj is the code/body object built in HttpClientUtil; an unparseable reply arrives as an
        // empty object, getInt then throws, and the catch below leaves the login state unchanged.
        JSONObject json = (JSONObject) obj;
        try {
            int code = json.getInt("code");
            // Code 626 leads to a fresh login with the saved username and password, and that reply
            // goes to loginReturn instead of continuing here.
            if (code == 626) {
                String userName = SharedPreferencesUtils.getString("username");
                String password = SharedPreferencesUtils.getString("password");
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("Phone", userName);
                        // MD5加密
                        password = MD5.getMD5(password);
                        data.put("Password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    ConnectionManager.getInstance().send("v1", "users/login", "", data, "POST", "loginReturn", ConnectionManager.this);
                } else {
                    // With no saved credentials, visitor state is restored and the in-memory token
                    // cleared; the token saved in preferences is left as it is.
                    Global.isLogin = false;
                    Global.token = "";

                    List<String> list =new ArrayList<String>();
                    list.add("visitor");
                    MyApplication.setTags(list);
                }
            }
            else if (code == 200) {
                // The token is valid; checkDeviceId can run first because initLogin has already
                // copied the token into Global.token.
                checkDeviceId();
                // body holds the whole response text, so it is parsed again to reach userinfo.
                JSONObject body = new JSONObject(json.getString("body"));
                String userinfo = body.getString("userinfo");
                UserInfoVo userInfoVo = GsonUtil.json2Bean(userinfo, UserInfoVo.class);
                DataManager.getInstance().userInfoVo = userInfoVo;
                SharedPreferencesUtils.putInt("role",userInfoVo.Role);

                // The old alias and tags are removed before the "user" tag and the uid alias are
                // set.
                MyApplication.removeAlias();
                MyApplication.removeTags();
                //设置用户角色
                List<String> list =new ArrayList<String>();
                list.add("user");
                MyApplication.setTags(list);
                MyApplication.setAlias(userInfoVo.Uid);

                Global.isLogin = true;
                Global.setUserUid(userInfoVo.Uid);
                // Continues the chain by fetching the IM signature; its reply ends in
                // loginSuccess.
                ConnectionManager.this.getUserSign(userInfoVo.Uid);
            }
            else {
                // Any other code, including 500 from a failed request in HttpClientUtil, resets to
                // visitor.
                Global.isLogin = false;
                Global.token="";
                List<String> list =new ArrayList<String>();
                list.add("visitor");
                MyApplication.setTags(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //登录
    public void loginReturn(Object obj) {
        JSONObject json = (JSONObject) obj;
        try {
            int code = json.getInt("code");
            // Every non-200 code resets to visitor first; the chain below adds a tip only for 620,
            // 622, 627 and 626, so other codes such as 500 show nothing.
            if (code != 200) {
                Global.isLogin = false;
                Global.token = "";
                List<String> list = new ArrayList<String>();
                list.add("visitor");
                MyApplication.setTags(list);
            }
            if (code == 620) {
                TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_620));
            } else if (code == 622) {
                TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_622));
            } else if (code == 627) {
                TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_627));
            } else if (code == 626) {
                TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.tips_msg_626));
            } else if (code == 200) {
                // Unlike getUserInfoReturn, this reply carries a token, which is saved to
                // preferences for the next initLogin and to Global for later requests.
                JSONObject body = new JSONObject(json.getString("body"));
                String token = body.getString("token");
                SharedPreferencesUtils.putString("token", token);
                Global.token = token;
                String userinfo = body.getString("userinfo");
                UserInfoVo userInfoVo = GsonUtil.json2Bean(userinfo, UserInfoVo.class);
                DataManager.getInstance().userInfoVo = userInfoVo;
                SharedPreferencesUtils.putInt("role", userInfoVo.Role);
                Global.isLogin = true;
                Global.setUserUid(userInfoVo.Uid);
                ConnectionManager.this.getUserSign(userInfoVo.Uid);
                // Runs after Global.token is set, since checkDeviceId sends nothing while the
                // token is empty.
                checkDeviceId();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the main screen through Global.mainActivityHandler, skipped when none is
     * registered, then loads class type data; being private, it is reached only from
     * getUserSignReturn.
     */
    private void loginSuccess()
    {
        Message msg=new Message();
        msg.what= Constant.MSG_LOGINSUCCESS;
        if (Global.mainActivityHandler != null) {
            Global.mainActivityHandler.sendMessage(msg);
        }
        NetSchoolController.getInstance().getClassTypeData();
    }

    //获取用户签名
    public void getUserSign(String userId) {
        // The user id is the param placed after "im/sign/"; the reply goes to getUserSignReturn.
        ConnectionManager.getInstance().send("v1", "im/sign/", userId, null, "GET", "getUserSignReturn", ConnectionManager.this);
    }

    //返回用户签名
    public void getUserSignReturn(Object obj) {
        JSONObject json = (JSONObject) obj;
        try {
            int code = json.getInt("code");
            // Only code 200 stores the signature and completes login; any other code leaves
            // Global.user_sign unchanged and loginSuccess is not called.
            if (code == 200) {
                JSONObject body = new JSONObject(json.getString("body"));
                String sign = body.getString("sign");
                Global.user_sign = sign;
                ConnectionManager.this.loginSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs into the IM service with the uid and the signature from getUserSignReturn. On success
     * it configures QavsdkControl with the same values, starts its context, writes profile fields
     * and then joins the rooms; on failure it only shows desc.
     */
    public void loginTLS() {
        final String sign = Global.user_sign;// 服务端返回的用户签名
        final TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
        user.setIdentifier(Global.getUserUid());

// 发起登录请求
        TIMManager.getInstance().login(
                SDK_APP_ID,
                user,
                sign,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        TipsUtils.getInstance().showTips(desc);
                    }

                    @Override
                    public void onSuccess() {
                        QavsdkControl.getInstance().setAvConfig(SDK_APP_ID,String.valueOf(ACCOUNT_TYPE), Global.getUserUid(),sign);//设置票据签名
                        QavsdkControl.getInstance().startContext();
                        // Each key is "Tag_Profile_Custom_" plus the app id plus a suffix; the
                        // values come from DataManager.userInfoVo, which loginReturn or
                        // getUserInfoReturn sets.
                        ConnectionManager.this.setDefinitionField("Tag_Profile_Custom_" + SDK_APP_ID + "_vip",String.valueOf(DataManager.getInstance().userInfoVo.Userlevel));
                        ConnectionManager.this.setDefinitionField("Tag_Profile_Custom_" + SDK_APP_ID + "_role",String.valueOf(DataManager.getInstance().userInfoVo.Role));
                        ConnectionManager.this.setDefinitionField("Tag_Profile_Custom_"+SDK_APP_ID+"_sex",String.valueOf(DataManager.getInstance().userInfoVo.Sex));
                        ConnectionManager.this.setDefinitionField("Tag_Profile_Custom_"+SDK_APP_ID+"_adress",DataManager.getInstance().user_address);
                        ConnectionManager.this.setDefinitionField("Tag_Profile_Custom_"+SDK_APP_ID+"_name", DataManager.getInstance().userInfoVo.Nickname);
                        ConnectionManager.this.setDefinitionField("Tag_Profile_Custom_"+SDK_APP_ID+"_avatar",DataManager.getInstance().userInfoVo.Avatar);
                        ServiceManager.getInstance().joinMainRoom();
                        NetMessageManger.getInstance().joinNetCourse();
                    }
                });
    }

    /**
     * Shared by every setDefinitionField call; both methods are empty, so the outcome of each
     * profile write is not acted on.
     */
    TIMCallBack imCallback = new TIMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int i, String s) {
        }
    };

    //设置自定义字段
    public void setDefinitionField(String key, String value) {
        // The profile value is sent as bytes converted by UIUtils.string2Byte.
        byte[] simpleCustomBytes = UIUtils.string2Byte(value);
        TIMFriendshipManager.getInstance().setCustomInfo(key, simpleCustomBytes, imCallback);
    }

    //登录发送设备id
    public void sendDeviceId() {
        JSONObject data = new JSONObject();
        try {
            // If put throws, the request below still goes out, with an empty body.
            String sid = PhoneInfoSystem.getInstance().getDeviceId();
            data.put("Deviceid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token travels in the query string and the device id in the POST body.
        ConnectionManager.getInstance().send("v1", "users/deviceid", "?token=" + Global.token, data, "POST", "deviceIdReturn", ConnectionManager.this);
    }

    public void deviceIdReturn(Object obj)
    {
        JSONObject json=(JSONObject)obj;
        try {
            int code=json.getInt("code");
            // Only a 200 reply records today's date, so after a failed post the next checkDeviceId
            // sends the id again.
            if(code==200)
            {
                Date currentDate = new Date();
                // Stores the day of month and the 1-based month, so 6 March saves 6 and 3, the
                // form that checkDeviceId compares.
                SharedPreferencesUtils.putInt("deviceiddate",currentDate.getDate());
                SharedPreferencesUtils.putInt("deviceidmonth",currentDate.getMonth()+1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
