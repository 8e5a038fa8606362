/*
 * Robolectric tests that drive the app's account screens through the AppHost rule against the
 * local server, as a user would with taps, typed text and the back key. Each test clears the app's
 * in-memory login, acts on the screens, and waits with runUntil for the top activity, a toast or a
 * server log line. Results are checked in three places: the app's DataManager and screen text, the
 * server's users and request log, and the alias and tags the push service keeps. SMS codes are
 * read from the server's log, because no phone receives them here.
 */
package com.example.artapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.webkit.WebView;

import com.example.login.LoginActivity;
import com.example.login.PasswordForgetActivity;
import com.example.login.RegisterActivity;
import com.example.model.DataManager;
import com.example.page.WebViewActivity;
import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs: log in, register, SMS codes, password reset, the agreement, being logged out elsewhere, push and device id. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The rule gives each test its own host: the data folder is deleted, the server starts with
     * its stub data, and afterwards every activity is destroyed and the server stops.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Expected tips come from the app's own string resources, so the checks follow the app's
     * wording rather than literal text.
     */
    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The code the server would have sent by SMS to that phone (it writes it to its log). */
    private String smsCode(String phone) {
        // Fails the test if the server logs no code for that phone within five seconds.
        assertTrue(host.runUntil(() -> host.server().log.stream().anyMatch(l -> l.startsWith("verify code for " + phone)), 5000));
        String code = null;
        for (String line : host.server().log) {
            // The last matching line wins, so a second request gives the newer code; the code is
            // the text after the line's last space. The full prefix with ": " keeps a longer
            // number that starts with the same digits from matching.
            code = line.startsWith("verify code for " + phone + ": ") ? line.substring(line.lastIndexOf(' ') + 1) : code;
        }
        return code;
    }

    private static String md5(String text) {
        try {
            // BigInteger drops leading zero bytes of the digest, so the %032x format pads the
            // result back to 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshStart() {
        // The rule's before has already run when this runs; clearing the login here keeps the app
        // from starting signed in as a user an earlier test in this process left behind.
        AppHost.freshProcess();
    }

    private LoginActivity openLogin() {
        host.launch();
        host.runUntil(MainActivity.class, 10000);
        // The Me tab opens the login screen only while nobody is signed in, which freshStart
        // ensures.
        host.click(R.id.rl_me);
        // Gives null if the login screen does not come up within three seconds.
        return host.runUntil(LoginActivity.class, 3000);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        MainActivity main = host.signIn("13800000002", "123456");
        assertNotNull(main);
        assertEquals("王老师", DataManager.getInstance().userInfoVo.Nickname);
        // the profile hub now opens instead of the login screen
        host.click(R.id.rl_me);
        // Once signed in, the Me tab shows the profile in MainActivity rather than starting the
        // login screen.
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.screenText(), host.screenText().contains("王老师"));
    }

    @Test
    public void loginShowsTheTipsForAWrongPasswordAnUnknownPhoneAndABadNumber() {
        openLogin();
        // The cases are a wrong password for a known phone, a phone without an account, and a
        // number that is not a valid phone number. Each expects a different tip, so the toast left
        // by the previous case cannot satisfy the next wait.
        String[][] cases = {{"13800000002", "654321", text(R.string.tips_msg_627)}, {"13900000009", "123456", text(R.string.tips_msg_622)},
                {"2380000000", "123456", text(R.string.tips_nophonenumber)}};
        for (String[] c : cases) {
            host.type(R.id.txt_username, c[0]);
            host.type(R.id.txt_inputPw, c[1]);
            host.click(R.id.btn_login);
            assertTrue(c[2], host.runUntil(() -> c[2].equals(host.toast()), 5000));
        }
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(DataManager.getInstance().userInfoVo);
    }

    @Test
    public void registerANewTeacherWithTheSmsCode() {
        // A fixed ANDROID_ID lets the test compare the device id that the app sends with what the
        // server stores.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        openLogin();
        host.click(R.id.txt_register);
        RegisterActivity register = host.runUntil(RegisterActivity.class, 3000);
        host.type(R.id.txt_username, "13900000001");
        host.click(R.id.btn_timeCode);
        host.type(R.id.txt_inputIdentity, smsCode("13900000001"));
        host.type(R.id.txt_inputPw, "abc12345");
        // Picking the teacher role shows the review note, and the server then stores Role 1 for
        // the account.
        host.clickText("我是老师");
        assertTrue(host.screenText().contains("老师身份需经审核认证后才能答疑"));
        host.click(R.id.btn_register);
        assertNotNull(host.runUntil(MainActivity.class, 5000));
        host.run(1000);
        JsonObject user = host.user("13900000001");
        assertEquals(1, user.get("Role").getAsInt());
        assertEquals(user.get("Uid").getAsString(), DataManager.getInstance().userInfoVo.Uid);
        assertEquals("a1b2c3d4e5f60718", user.get("Deviceid").getAsString());
        // The push alias is set to the new account's Uid.
        assertEquals(user.get("Uid").getAsString(), push()[0]);
        // a teacher's question pages
        assertTrue(host.screenText(), host.screenText().contains(text(R.string.title_tabbar_noaction)));
        host.click(R.id.rl_me);
        assertTrue(host.screenText(), host.screenText().contains(user.get("Nickname").getAsString()));
    }

    @Test
    public void registerRefusesATakenPhoneAndAWrongCode() {
        openLogin();
        host.click(R.id.txt_register);
        host.runUntil(RegisterActivity.class, 3000);
        host.type(R.id.txt_username, "13800000002");
        host.click(R.id.btn_timeCode);
        // A phone that already has an account is refused with this tip before any code is sent.
        assertTrue(host.runUntil(() -> text(R.string.tips_msg_621).equals(host.toast()), 5000));
        host.type(R.id.txt_username, "13900000004");
        host.click(R.id.btn_timeCode);
        String code = smsCode("13900000004");
        // Picks a code that always differs from the one the server sent.
        host.type(R.id.txt_inputIdentity, code.equals("000000") ? "111111" : "000000");
        host.type(R.id.txt_inputPw, "abc12345");
        host.click(R.id.btn_register);
        assertTrue(host.runUntil(() -> text(R.string.tips_msg_624).equals(host.toast()), 5000));
        // The wrong code leaves no account on the server.
        assertNull(host.user("13900000004"));
        assertTrue(host.top() instanceof RegisterActivity);
    }

    @Test
    public void getAnSmsCodeWithItsCountdown() {
        openLogin();
        host.click(R.id.txt_register);
        host.runUntil(RegisterActivity.class, 3000);
        host.type(R.id.txt_username, "13900000002");
        host.click(R.id.btn_timeCode);
        smsCode("13900000002");
        // The countdown has started and ticked down on the register screen.
        assertTrue(host.runUntil(() -> host.screenText().contains("倒计时118秒"), 3000));
        // for a reset: a phone that has no account is refused and the countdown stops
        host.click(R.id.btn_login);
        host.runUntil(LoginActivity.class, 3000);
        host.click(R.id.txt_forgetPw);
        host.runUntil(PasswordForgetActivity.class, 3000);
        host.type(R.id.txt_username, "13900000003");
        host.click(R.id.btn_timeCode);
        assertTrue(host.runUntil(() -> text(R.string.tips_msg_622).equals(host.toast()), 5000));
        // The get-code label returning means the countdown stopped after the refusal.
        assertTrue(host.runUntil(() -> host.screenText().contains(text(R.string.login_text_getcode)), 3000));
        host.type(R.id.txt_username, "13800000003");
        host.click(R.id.btn_timeCode);
        // A phone that has an account gets a six-digit code.
        assertTrue(smsCode("13800000003").matches("\\d{6}"));
    }

    @Test
    public void resetAForgottenPasswordThenBeLoggedIn() {
        openLogin();
        host.click(R.id.txt_forgetPw);
        host.runUntil(PasswordForgetActivity.class, 3000);
        host.type(R.id.txt_username, "13800000001");
        host.click(R.id.btn_timeCode);
        host.type(R.id.txt_inputVerify, smsCode("13800000001"));
        host.type(R.id.txt_inputPw, "newpass99");
        host.click(R.id.btn_ok);
        // A successful reset signs the user in and goes straight to the main screen.
        assertNotNull(host.runUntil(MainActivity.class, 5000));
        host.run(1000);
        assertEquals("小画家", DataManager.getInstance().userInfoVo.Nickname);
        assertEquals("10001", push()[0]);
        host.click(R.id.rl_me);
        assertTrue(host.screenText(), host.screenText().contains("小画家"));
        // The server keeps the password's MD5 as hex; the comparison ignores case, since the
        // stored hex may be in either case.
        assertTrue(host.user("13800000001").get("Password").getAsString().equalsIgnoreCase(md5("newpass99")));
    }

    @Test
    public void readTheUserAgreement() {
        openLogin();
        host.click(R.id.txt_register);
        host.runUntil(RegisterActivity.class, 3000);
        host.click(R.id.txt_protocol);
        assertNotNull(host.runUntil(WebViewActivity.class, 3000));
        // Checks the URL the page's WebView last loaded.
        assertEquals("http://common.artapp.example/configure/agreement.html", shadowOf(host.find(WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void beSentToLoginWhenTheAccountLogsInElsewhere() {
        host.signIn("13800000001", "123456");
        // The IM service forcing this account offline stands in for a login on another phone.
        TIMManager.getInstance().forceOffline();
        assertNotNull(host.runUntil(LoginActivity.class, 3000));
        assertEquals(text(R.string.tips_kick), host.toast());
        assertNull(DataManager.getInstance().userInfoVo);
    }

    /** The alias and tags that the push service keeps for this phone. */
    private String[] push() {
        String[] kept = new String[2];
        // The callback records the alias and the tags; if it never comes, both entries stay null.
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), null, null, (code, alias, tags) -> {
            kept[0] = alias;
            kept[1] = tags.toString();
        });
        // Gives the callback time to arrive on the main looper.
        host.run(100);
        return kept;
    }

    /** Lets the app run until the server has heard nothing from it for a second: every reply is in. */
    private void settle() {
        // Each round runs one second and repeats only if the log grew meanwhile, up to ten seconds
        // in all: a log that goes from 12 to 14 lines gets another round, and one that stays at 14
        // ends the wait.
        long end = System.currentTimeMillis() + 10000;
        int heard;
        do {
            heard = host.server().log.size();
            host.run(1000);
        } while (heard != host.server().log.size() && System.currentTimeMillis() < end);
    }

    private long deviceIdPosts() {
        // Counts the device-id uploads the server has received so far.
        return host.server().log.stream().filter(l -> l.startsWith("POST app.demo.example/v1/users/deviceid")).count();
    }

    @Test
    public void pushAliasAndTagsFollowTheLoginAndTheDeviceIdIsSentOnceADay() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        openLogin();
        // Before any login, the push service carries only the visitor tag.
        assertEquals("[visitor]", push()[1]);
        host.type(R.id.txt_username, "13800000001");
        host.type(R.id.txt_inputPw, "123456");
        host.click(R.id.btn_login);
        host.runUntil(MainActivity.class, 5000);
        host.run(1000);
        assertEquals("10001", push()[0]);
        // the login's tag "user" gives way to the classes the user bought (NetSchoolController)
        assertEquals("[class_1, class_2]", push()[1]);
        assertEquals(1, deviceIdPosts());
        assertEquals("a1b2c3d4e5f60718", host.user("13800000001").get("Deviceid").getAsString());
        // the next start the same day checks the stored login and sends no device id again
        host.launch();
        // The IM sign request for 10001 shows that the app restored the stored login on this
        // start.
        host.runUntil(() -> host.server().log.stream().anyMatch(l -> l.startsWith("GET app.demo.example/v1/im/sign/10001")), 10000);
        settle();
        assertEquals(1, deviceIdPosts());
        TIMManager.getInstance().forceOffline();
        host.runUntil(LoginActivity.class, 3000);
        settle();
        // After the user is forced off, the alias is cleared to an empty string and the visitor
        // tag returns.
        assertEquals("", push()[0]);
        assertEquals("[visitor]", push()[1]);
        // one who has bought no class keeps the tag "user"
        host.type(R.id.txt_username, "13800000004");
        host.type(R.id.txt_inputPw, "123456");
        host.click(R.id.btn_login);
        host.runUntil(MainActivity.class, 5000);
        settle();
        assertEquals("[user]", push()[1]);
    }
}
