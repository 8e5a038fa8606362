/*
 * Signs a user in with phone number and password. onCreate restores saved credentials into the
 * fields, installs a space-stripping filter on the password and records the top activity class
 * name, which onPause publishes to Global. A tap on login validates the input, then login() posts
 * the MD5 of the password to users/login through ConnectionManager, which later invokes
 * loginReturn. On code 200 that callback clears DataManager, saves credentials, token, uid and
 * role, sets the global login flags, refreshes the IM signature and finishes. The other two links
 * replace this screen with the register or password-reset screen.
 */
package com.example.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.artapp.InitIMHelper;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.MD5;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    // 界面控件
    private EditText txtUsername, txtInputPw;
    private CustomFont btnLogin, txtRegister, txtForgetPw;
    // 获取到的用户名与密码
    private String username, password;
    /**
     * Top activity class name, read once in onCreate and copied into Global.fromAcitivtyClassName
     * on every pause.
     */
    private String curClassName;

    private InputFilter filter = new InputFilter.LengthFilter(16) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source.equals(" "))
                return "";
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // 注册控件
        assignViews();
        // 初始化控件
        init();
        // Installed after init(), so the password restored from preferences is not filtered.
        // setFilters only affects later edits.
        inputFilterSpace(txtInputPw);
        // 获取当前的Activity类名称
        getCurrentClassName();
    }

    /**
     * 指定密文中的空格为无效字符
     *
     * @param edit 输入框
     */
    public static void inputFilterSpace(EditText edit) {
        // Filters run in array order. LengthFilter(16) first caps the field at 16 characters, then
        // the second filter removes every space from the inserted text, so a pasted "ab c" becomes
        // "abc".
        edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end,
                                       Spanned dst, int dstart, int dend) {
                // An empty insertion, as from a deletion, is accepted unchanged.
                if (src.length() < 1)
                    return null;
                char[] temp = src.toString().toCharArray();
                // result is as long as the input, so slots past j keep the char value 0. trim()
                // strips those because it removes every character at or below a space: "ab c"
                // gives "abc" plus one zero char, which trims to "abc".
                char[] result = new char[temp.length];
                int j = 0;
                for (int i = 0; i < temp.length; i++) {
                    if (temp[i] != ' ') {
                        result[j++] = temp[i];
                    }
                }
                return String.valueOf(result).trim();
            }
        }});
    }


    /**
     * 获取当前Activity的类名称
     */
    private void getCurrentClassName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        // Only the top task is requested, and get(0) needs the returned list to be non-empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        //栈顶activity信息
        ActivityManager.RunningTaskInfo cinfo = runningTaskInfoList.get(0);

        ComponentName component = cinfo.topActivity;
        //获取栈顶的activity名
        curClassName = component.getClassName();
    }

    /**
     * 注册控件
     */
    private void assignViews() {
        txtUsername = (EditText) findViewById(R.id.txt_username);
        txtInputPw = (EditText) findViewById(R.id.txt_inputPw);
        btnLogin = (CustomFont) findViewById(R.id.btn_login);
        txtRegister = (CustomFont) findViewById(R.id.txt_register);
        txtForgetPw = (CustomFont) findViewById(R.id.txt_forgetPw);
    }

    /**
     * 初始化
     */
    private void init() {
        // 赋值事件
        btnLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtForgetPw.setOnClickListener(this);
        // 获取用户名与密码
        String _username = SharedPreferencesUtils.getString("username");
        if (!TextUtils.isEmpty(_username)) {
            txtUsername.setText(_username);
        }

        String _password = SharedPreferencesUtils.getString("password");
        if (!TextUtils.isEmpty(_password)) {
            txtInputPw.setText(_password);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录当前Activity名称
        Global.fromAcitivtyClassName = curClassName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:// 登录
                // Checks run in order: phone present and in mobile format, password present, then
                // password format. Only the first failure shows its tip, and nothing is sent
                // unless every check passes.
                username = txtUsername.getText().toString();
                password = txtInputPw.getText().toString();
                // 判断用户名
                if (!TextUtils.isEmpty(username) && WordTool.isMobileNo(username)) {
                    // 判断密码
                    if (!TextUtils.isEmpty(password)) {
                        // 验证密码是否有效
                        if (WordTool.isPassword(password)) {
                            // 开始登录
                            login();
                        } else {
                            // This is the same tip string that loginReturn shows for server code
                            // 627.
                            TipsUtils.getInstance().showTips(getString(R.string.tips_msg_627));
                        }
                    } else {
                        TipsUtils.getInstance().showTips(getString(R.string.tips_nopassword));
                    }
                } else {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
                }
                break;
            case R.id.txt_register:// 立即注册
                // finish() removes the login screen, so pressing back from the register screen
                // does not return here.
                startActivity(new Intent(LoginActivity.this,
                        RegisterActivity.class));
                finish();
                break;
            case R.id.txt_forgetPw:// 忘记密码？
                startActivity(new Intent(LoginActivity.this,
                        PasswordForgetActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks that the user left without signing in; a successful loginReturn sets 2
            // instead. The key event still goes on to the default handling afterwards.
            Global.loginState = 1;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * 发送登录请求
     */
    private void login() {
        JSONObject param = new JSONObject();
        try {
            param.put("Phone", username);
            // If a JSON put or the MD5 step throws, the error is only printed. The request is
            // still sent with whatever fields were added before the failure.
            String md5Pw = MD5.getMD5(password);
            param.put("Password", md5Pw);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send("v1", "users/login", "", param,
                "POST", "loginReturn", this);
    }

    /**
     * 登录请求返回后被调用 <br>
     * 注意：ConnectionManager按方法名回调，所以不能够修改当前方法名称以及参数类型
     *
     * @param response 返回值
     */
    public void loginReturn(Object response) {
        // The response is cast without a check, so ConnectionManager must pass a JSONObject. Codes
        // 620, 622, 626 and 627 each show their own tip. Any other code except 200 does nothing.
        JSONObject jsResponse = (JSONObject) response;
        try {
            int code = jsResponse.getInt("code");
            if (code == 620) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_620));
            } else if (code == 622) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_622));
            } else if (code == 627) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_627));
            } else if (code == 626) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_626));
            } else if (code == 200) {
                // Clears data held for any previous user before the new user's details are stored.
                DataManager.getInstance().destroy();
                // 保存用户名与密码
                SharedPreferencesUtils.putString("username", username);
                SharedPreferencesUtils.putString("password", password);

                // 获取到Token
                JSONObject body = new JSONObject(jsResponse.getString("body"));
                String token = body.getString("token");
                Global.token = token;
                ConnectionManager.getInstance().sendDeviceId();

                SharedPreferencesUtils.putString("token", token);
                // 保存用户相关的信息
                UserInfoVo userInfo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
                SharedPreferencesUtils.putString("uid", userInfo.Uid);
                DataManager.getInstance().userInfoVo = userInfo;
                SharedPreferencesUtils.putInt("role", userInfo.Role);
                // 标志状态
                Global.isLogin = true;
                Global.loginState = 2;
                InitIMHelper.getInstance().refreshSig();
                finish();
            }
        } catch (JSONException e) {
            // Parse failures are only printed; the user sees no tip.
            e.printStackTrace();
        }

    }

    private void sendDeviceId(String token) {
        JSONObject param = new JSONObject();
        try {
            String sid = PhoneInfoSystem.getInstance().getDeviceId();
            param.put("Deviceid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send("v1", "users/deviceid", "?token="+token, param,
                "POST", "deviceIdReturn", this);
    }

    public void deviceIdReturn(Object object) {
        JSONObject response = (JSONObject) object;
        try {
            response.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
