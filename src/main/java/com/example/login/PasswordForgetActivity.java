/*
 * Resets a forgotten password by phone verification, then signs in with the new one. Requesting a
 * code checks the phone number, allows one request per 120 seconds tracked in oldTime, restarts
 * the TimerCode countdown and posts users/verify. Confirming checks the fields and posts the
 * phone, the MD5 of the new password and the code to users/resetpasswd. On code 200, resetPwReturn
 * saves the credentials and sends the same users/login request as LoginActivity. The reply to that
 * request, handled by loginReturn, stores the token, user info and login flags and finishes. Each
 * request names the method on this activity that ConnectionManager calls with its reply.
 */
package com.example.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.artapp.InitIMHelper;
import com.example.artapp.R;
import com.example.component.TimerCode;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.MD5;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordForgetActivity extends Activity implements View.OnClickListener {
    // 注册控件
    private ImageView imgIconUser;
    private EditText txtUsername, txtInputPw, txtInputVerify;
    private TimerCode btnTimeCode;
    private CustomFont btnOk, btnLogin;
    // 信息记录
    private String username, password, verifyCode;
    /**
     * Time in milliseconds of the last accepted code request. 0 means none, so the first tap
     * always passes, and a 622 reply resets it to 0 to allow an immediate retry.
     */
    private long oldTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_password_forget);
        // 注册控件
        assignViews();
        // The filter is installed before init(), and no saved text is restored on this screen, so
        // every typed character passes through it.
        inputFilterSpace(txtInputPw);
        // 初始化
        init();
    }

    /**
     * 注册控件
     */
    private void assignViews() {
        imgIconUser = (ImageView) findViewById(R.id.img_iconUser);
        txtUsername = (EditText) findViewById(R.id.txt_username);
        txtInputPw = (EditText) findViewById(R.id.txt_inputPw);
        txtInputVerify = (EditText) findViewById(R.id.txt_inputVerify);
        btnTimeCode = (TimerCode) findViewById(R.id.btn_timeCode);
        btnOk = (CustomFont) findViewById(R.id.btn_ok);
        btnLogin = (CustomFont) findViewById(R.id.btn_login);
    }

    /**
     * 初始化
     */
    private void init() {
        // 赋值控件的点击事件
        btnTimeCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    /**
     * 指定密文中的空格为无效字符
     *
     * @param edit 输入框
     */
    public static void inputFilterSpace(EditText edit) {
        // Same two filters as LoginActivity.inputFilterSpace: a 16-character cap first, then
        // removal of spaces from the inserted text.
        edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(16), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end,
                                       Spanned dst, int dstart, int dend) {
                // Empty insertions, as from deletions, pass through unchanged.
                if (src.length() < 1)
                    return null;
                char[] temp = src.toString().toCharArray();
                // Unfilled slots past j hold the char value 0 and are removed by trim(). For " a
                // b" the array becomes "ab" plus two zero chars, which trims to "ab".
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:// 去登录
                // 跳转到登录界面
                startActivity(new Intent(PasswordForgetActivity.this,
                        LoginActivity.class));
                // Finishing keeps this screen off the back stack once the login screen opens.
                finish();
                break;
            case R.id.btn_timeCode:// 获取验证码
                username = txtUsername.getText().toString();
                if (!TextUtils.isEmpty(username) && WordTool.isMobileNo(username)) {
                    // 判断倒计时是否过期，重新获取验证码
                    long now = System.currentTimeMillis();
                    // Taps inside the 120000 ms window are ignored without a tip. For example, a
                    // tap 50 s after the last accepted one gives 50000, which is not above 120000,
                    // so nothing happens. A tap at exactly 120 s is still ignored because the test
                    // is strict.
                    if (now - oldTime > 120 * 1000) {
                        oldTime = now;
                        // 刷新倒计时
                        this.btnTimeCode.btnLabel = getString(R.string.login_text_getcode);
                        this.btnTimeCode.totalTime = 120;
                        this.btnTimeCode.btn = this.btnTimeCode;
                        this.btnTimeCode.resetTimer();
                        // 发送获取验证码请求
                        getVerifyCode();
                    }
                } else {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
                }
                break;
            case R.id.btn_ok:// 确认

                username = txtUsername.getText().toString();
                password = txtInputPw.getText().toString();
                verifyCode = txtInputVerify.getText().toString();

                // Checks run in order and stop at the first failure. The phone is only checked for
                // presence here, not for mobile format. Since the filter caps the password at 16,
                // an accepted password has 6 to 16 characters; for example, "12345" (5 characters)
                // shows tips_resetpassword.
                if (TextUtils.isEmpty(username)) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_nopassword));
                    break;
                }
                if (password.length() < 6) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_resetpassword));
                    break;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_noidentitycode));
                    break;
                }

                // 发送密码找回
                sendResetPw();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Type 2 is sent along with the phone. Any exception while building the body is swallowed,
        // and the request goes out regardless.
        JSONObject param = new JSONObject();
        try {
            param.put("Phone", username);
            param.put("Type", 2);
        } catch (Exception e) {
        }
        ConnectionManager
                .getInstance()
                .send("v1", "users/verify", "", param, "POST",
                        "getVerifyCodeReturn", this);
    }

    /**
     * 发送获取验证码请求后，该方法会被调用 <br>
     * 注意：ConnectionManager按方法名回调，所以不能够修改当前方法名称以及参数类型
     *
     * @param response 返回值
     */
    public void getVerifyCodeReturn(Object response) {
        try {
            JSONObject jsResponse = (JSONObject) response;
            int code = jsResponse.getInt("code");
            // On 622 the countdown is disposed and oldTime cleared, so the user can ask again at
            // once. On 623 only the tip shows and the countdown keeps running. Other codes change
            // nothing.
            if (code == 622) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_622));
                btnTimeCode.dispose();
                oldTime = 0;
            } else if (code == 623) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_623));
            }
        } catch (Exception e) {
            btnTimeCode.dispose();
            TipsUtils.getInstance().showTips("获取验证码失败");
        }
    }

    /**
     * 点击找回密码按钮,发送找回密码请求
     */
    private void sendResetPw() {
        JSONObject param = new JSONObject();
        try {
            param.put("Phone", username);
            // The server receives only the MD5 of the new password. If hashing or a put throws,
            // the error is printed and the request is sent with the fields added so far.
            String md5pw = MD5.getMD5(password);
            param.put("Password", md5pw);
            param.put("Verifycode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send("v1", "users/resetpasswd", "",
                param, "POST", "resetPwReturn", this);
    }

    /**
     * 密码找回返回值<br>
     *
     * @param response 返回的返回值
     */
    public void resetPwReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            int code = object.getInt("code");
            // Codes 620, 622, 624 and 625 each show their own tip; any other non-200 code is
            // ignored.
            if (code == 620) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_620));
            } else if (code == 622) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_622));
            } else if (code == 624) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_624));
            } else if (code == 625) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_625));
            } else if (code == 200) {
                // 重置密码成功,自动登录
                SharedPreferencesUtils.putString("username", username);
                SharedPreferencesUtils.putString("password", password);
                login();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same users/login request as LoginActivity.login, but the reply goes to this
     * activity's loginReturn.
     */
    private void login() {
        JSONObject param = new JSONObject();
        try {
            param.put("Phone", username);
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
        // Unlike LoginActivity.loginReturn, this sets no Global.token and makes no device-id call;
        // the token is kept only in preferences.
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
                // Data for the previous user is cleared before the new user's values are stored. A
                // JSONException later on leaves the writes made so far in place and the screen
                // open.
                DataManager.getInstance().destroy();
                // 保存用户名与密码
                SharedPreferencesUtils.putString("username", username);
                SharedPreferencesUtils.putString("password", password);

                // 获取到Token
                JSONObject body = new JSONObject(jsResponse.getString("body"));
                String token = body.getString("token");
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
            e.printStackTrace();
        }

    }
}
