/*
 * Runs the registration screen, with views and click handlers bound by xUtils in onCreate and
 * every tap routed through onButtonClick. The phone, password and chosen identity are gathered
 * from the form and sent through ConnectionManager to request a verification code or register. The
 * replies come back to getVerifyCodeReturn and registerReturn. The registering flag is set by
 * sendRegister and cleared in registerReturn's finally block, and it blocks both a second
 * registration and leaving to the login screen. On a 200 reply the token and user data go into
 * SharedPreferences, Global and DataManager, the device id is posted, and the activity finishes.
 */
package com.example.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.example.utils.PhoneInfoSystem;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册页Activity
 */

public class RegisterActivity extends Activity {

    @ViewInject(R.id.btn_login)
    private CustomFont btnLogin;

    @ViewInject(R.id.btn_register)
    private CustomFont btnRegister;

    @ViewInject(R.id.txt_username)
    private EditText txtUsername;

    @ViewInject(R.id.txt_inputPw)
    private EditText txtInputPw;

    @ViewInject(R.id.txt_showPw)
    private CustomFont txtShowPw;

    @ViewInject(R.id.txt_inputIdentity)
    private EditText txtInputIdentity;

    /**
     * Visible only while the teacher identity is selected; the student choice hides it.
     */
    @ViewInject(R.id.register_authentication)
    private CustomFont register_authentication;

    @ViewInject(R.id.txt_inputInvite)
    private EditText txtInputInvite;

    @ViewInject(R.id.iv_identity_student)
    private ImageView ivIdentityStudent;

    @ViewInject(R.id.iv_identity_teacher)
    private ImageView ivIdentityTeacher;

    @ViewInject(R.id.tv_student)
    private CustomFont tvStudent;

    @ViewInject(R.id.tv_teacher)
    private CustomFont tvTeacher;

    /**
     * Reconfigured in getVerifyCode before every code request, and disposed by getVerifyCodeReturn
     * when the reply has code 621 or cannot be read.
     */
    @ViewInject(R.id.btn_timeCode)
    private TimerCode btnTimeCode;

    @ViewInject(R.id.txt_protocol)
    private CustomFont txtProtocol;

    /**
     * Snapshots of the form taken at click time; sendRegister and registerReturn use these copies,
     * so the stored password is the one that passed validation.
     */
    private String username;
    private String password;
    private String identityCode;

    /**
     * getVerifyCode only sends a request when now minus this value is at least 20 * 60 * 1000 =
     * 1,200,000 ms.
     */
    private long oldTime;//记录上次刷新时间
    /**
     * Sent as Role in the register request; changed only by the student and teacher taps.
     */
    private int identity = 2; //1:老师 2:学生
    /**
     * Copied into btnTimeCode.totalTime on every code request.
     */
    private int INDENTITY_TIME = 120;
    /**
     * True from sendRegister until registerReturn finishes, success or failure.
     */
    private boolean registering;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register);
        // Must follow setContentView: the @ViewInject fields are resolved from the inflated layout
        // and stay null until this runs, and the @Event click binding is set up here too.
        x.view().inject(this);

        // The filter is attached before the phone is prefilled; it only affects the password
        // field.
        inputFilterSpace(txtInputPw);
        showProtocol();
        getPhoneNumber();
        registering = false;
    }

    /**
     * xUtils calls this for each view id listed in the annotation.
     */
    @Event(value = {R.id.btn_login, R.id.btn_timeCode,
            R.id.iv_identity_student,R.id.tv_student,R.id.iv_identity_teacher,R.id.tv_teacher,
            R.id.txt_showPw,R.id.btn_register, R.id.txt_protocol })
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // While a registration is in flight the login tap is ignored, so the activity is
                // not finished before registerReturn runs.
                if (!registering) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.btn_timeCode:
                getVerifyCode();
                break;
            case R.id.iv_identity_student:
            case R.id.tv_student:
                // Both options are greyed first so only the tapped one ends up highlighted.
                resetIdentity();
                ivIdentityStudent.setImageResource(R.mipmap.icon_login_identityselected);
                tvStudent.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
                identity = 2;
                register_authentication.setVisibility(View.GONE);
                break;
            case R.id.iv_identity_teacher:
            case R.id.tv_teacher:
                resetIdentity();
                ivIdentityTeacher.setImageResource(R.mipmap.icon_login_identityselected);
                tvTeacher.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
                identity = 1;
                register_authentication.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_showPw:
                showHidePassWord();
                break;
            case R.id.btn_register:
                if (registering) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_registering));
                    break;
                }
                username = txtUsername.getText().toString();
                password = txtInputPw.getText().toString();
                identityCode = txtInputIdentity.getText().toString();

                // Checks run in order and only the first failure shows a tip. For example,
                // password "abc12" passes the empty check but fails the six-character minimum. The
                // phone is not checked with isMobileNo here, unlike in getVerifyCode.
                if (TextUtils.isEmpty(username)) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
                } else if (TextUtils.isEmpty(password)) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_nopassword));
                } else if (password.length() < 6) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_resetpassword));
                } else if (TextUtils.isEmpty(identityCode)) {
                    TipsUtils.getInstance().showTips(getString(R.string.tips_noidentitycode));
                } else {
                    sendRegister();
                }
                break;
            case R.id.txt_protocol:
                // Opens the registration agreement page in the app's web view helper.
                ShareWebViewUtil.gotoHtml(this, "http://common.artapp.example/configure/agreement.html", null);
                break;
        }
    }

    public void getVerifyCode() {
        username = txtUsername.getText().toString();
        //判断电话号码是否正确
        if (!TextUtils.isEmpty(username) && WordTool.isMobileNo(username)) {
            long now = System.currentTimeMillis();
            if (now - oldTime >= 20 * 60 * 1000) {
                btnTimeCode.totalTime = INDENTITY_TIME;
                btnTimeCode.btn = btnTimeCode;
                btnTimeCode.btnLabel = getString(R.string.login_text_getcode);
                // The countdown starts at the tap, before the request goes out, so the button is
                // locked even while the request is pending.
                btnTimeCode.resetTimer();
                requestVerifyCode();
            }
        } else {
            TipsUtils.getInstance().showTips(getString(R.string.tips_nophonenumber));
        }
    }

    private void requestVerifyCode() {
        // Type 1 goes with the phone number; a failed put is swallowed and the request is sent
        // anyway. The string argument matches the name of the public getVerifyCodeReturn method
        // that handles the reply.
        JSONObject param = new JSONObject();
        try {
            param.put("Phone", username);
            param.put("Type", 1);
        } catch (Exception e) {
        }
        ConnectionManager.getInstance().send("v1", "users/verify", "", param, "POST",
                "getVerifyCodeReturn", RegisterActivity.this);
    }

    private void showHidePassWord() {
        String str = txtShowPw.getText().toString();
        // The label text decides the state: if it currently reads "show", the label flips to
        // "hide", and the other way round.
        if (str.equals(getString(R.string.register_text_showpw))) {
            txtShowPw.setText(getString(R.string.register_text_hidepw));
            txtInputPw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            txtShowPw.setText(getString(R.string.register_text_showpw));
            txtInputPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        txtInputPw.setSelection(txtInputPw.getText().length());
    }

    private void getPhoneNumber() {
        String phone = PhoneInfoSystem.getInstance().getPhoneNumber();
        // The field is filled only when the device reports a non-empty number; otherwise it is
        // left as the layout set it.
        if (!TextUtils.isEmpty(phone)) {
            txtUsername.setText(phone);
        }
    }

    /**
     * 限制长度为16并去除输入中的空格
     */
    public static void inputFilterSpace(final EditText edit) {
        // Filters run in array order, so LengthFilter(16) caps the length first and the anonymous
        // filter then removes spaces from what it lets through.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        String str = null;
                        // An empty source, as with deletions, returns null, which keeps the change
                        // as typed.
                        if (source.length() < 1) {
                            str = null;
                        } else {
                            // Non-space characters are packed to the front. For source "a b":
                            // tempR becomes ['a','b','\0'], String.valueOf gives "ab\0", and trim
                            // removes the trailing '\0', leaving "ab".
                            char[] tempC = source.toString().toCharArray();
                            char[] tempR = new char[tempC.length];
                            int j = 0;
                            for (int i = 0; i < tempC.length; i++) {
                                if (tempC[i] != ' ' ) {
                                    tempR[j] = tempC[i];
                                    j++;
                                }
                            }
                            str = String.valueOf(tempR).trim();
                        }
                        return str;
                    }
                }});
    }

    /**
     * 默认全不选中
     */
    private void resetIdentity() {
        // Puts both identity options back to the unselected icon and grey text.
        ivIdentityStudent.setImageResource(R.mipmap.icon_login_identitynormal);
        tvStudent.setTextColor(getResources().getColor(R.color.color_text_gray));
        ivIdentityTeacher.setImageResource(R.mipmap.icon_login_identitynormal);
        tvTeacher.setTextColor(getResources().getColor(R.color.color_text_gray));
    }

    /**
     * 注册协议
     */
    private void showProtocol() {
        // Cleared first so the two appends below do not add to text from the layout.
        txtProtocol.setText("");
        SpannableString str1 = new SpannableString(getString(R.string.register_protocol1));
        SpannableString str2 = new SpannableString(getString(R.string.register_protocol2));
        // The span covers all of str2, so only the second part is drawn in blue.
        str2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_2e81fc)),
                0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProtocol.append(str1);
        txtProtocol.append(str2);
    }

    /**
     * Handles the reply to requestVerifyCode. Code 621 shows its tip and stops the countdown; 623
     * shows its tip and leaves the countdown running; any other code shows nothing.
     */
    public void getVerifyCodeReturn(Object object) {
        try {
            JSONObject jsOb;
            jsOb = (JSONObject) object;
            int code;
            code = jsOb.getInt("code");
            if (code == 621) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_621));
                btnTimeCode.dispose();
            } else if (code == 623) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_623));
            }
        } catch (Exception e) {
            // Reached when the reply is not a JSONObject or has no int "code"; the countdown is
            // stopped so the user can ask again.
            btnTimeCode.dispose();
            TipsUtils.getInstance().showTips("获取验证码失败");
        }
    }

    private void sendRegister() {
        // Set before building the request, so a second tap shows the "registering" tip instead of
        // sending again.
        registering = true;
        JSONObject param = new JSONObject();
        try {
            param.put("Phone", username);
            // Only the MD5 of the password is sent; the plain text stays in the password field.
            String md5Pw = MD5.getMD5(password);
            param.put("Password", md5Pw);
            param.put("Role", identity);
            // Reads the code field again rather than using identityCode; both hold the same text
            // at this point.
            param.put("Verifycode", txtInputIdentity.getText().toString());
        } catch (Exception e) {
        }
        ConnectionManager.getInstance().send("v1", "users/register", "", param, "POST",
                "registerReturn", RegisterActivity.this);
    }

    /**
     * Handles the register reply. Codes 621, 624 and 625 show their own tips; 200 signs the user
     * in; any other code changes nothing.
     */
    public void registerReturn(Object object) {
        try {
            JSONObject jsOb;
            jsOb = (JSONObject) object;
            int code;
            code = jsOb.getInt("code");
            if (code == 621) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_621));
            } else if (code == 624) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_624));
            } else if (code == 625) {
                TipsUtils.getInstance().showTips(getString(R.string.tips_msg_625));
            } else if (code == 200) {
                // The body arrives as a string holding JSON, so it is parsed a second time.
                JSONObject body = new JSONObject(jsOb.getString("body"));
                String token = body.getString("token");
                UserInfoVo userInfo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
                if (userInfo == null) {
                    // A missing user object is thrown as a JSONException, so it ends in the same
                    // failure tip and nothing below runs or is stored.
                    throw new JSONException("userinfo");
                }
                // Called before any new value is saved, so the userInfoVo assigned further down is
                // kept.
                DataManager.getInstance().destroy();
                SharedPreferencesUtils.putString("username", username);
                SharedPreferencesUtils.putString("password", password);

                // Set before sendDeviceId, though that request also receives the token directly
                // and sends it in its query string.
                Global.token = token;
                //发送deviceid
                sendDeviceId(token);
                SharedPreferencesUtils.putString("token", token);
                SharedPreferencesUtils.putString("uid", userInfo.Uid);
                DataManager.getInstance().userInfoVo = userInfo;
                SharedPreferencesUtils.putInt("role", userInfo.Role);
                Global.isLogin = true;
                Global.loginState = 2;
                InitIMHelper.getInstance().refreshSig();
                finish();
            }
        } catch (Exception e) {
            TipsUtils.getInstance().showTips("注册失败");
        }  finally {
            // Runs for every outcome, including exceptions, so the user can try again after a
            // failed attempt.
            registering = false;
        }
    }

    private void sendDeviceId(String token) {
        JSONObject param = new JSONObject();
        try {
            // If the put fails the error is only printed, and the request is still sent without a
            // device id.
            param.put("Deviceid", PhoneInfoSystem.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token goes in the query string as "?token=...", and the reply is handled by
        // deviceIdReturn.
        ConnectionManager.getInstance().send("v1", "users/deviceid", "?token=" + token,
                param, "POST", "deviceIdReturn", RegisterActivity.this);
    }

    public void deviceIdReturn(Object object) {
        JSONObject jsOb = (JSONObject) object;
        try {
            // The reply is only read for its code; a missing code is printed and nothing is shown
            // to the user.
            int code = jsOb.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
