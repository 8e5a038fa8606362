/*
 * Hosts the home screen: a ViewPager of QuestionFragment, CoursesFragment, StudyFragment and
 * MeFragment, driven by four bottom tab buttons, plus a network banner, a push broadcast receiver
 * and a start-page advert download. The setup in onCreate (init, fragment list, adapter, first
 * page, advert request, login init) runs again through the handler when onNewIntent asks for it.
 * The handler, input view and activity are published in Global so other code can post messages
 * here. Tab changes go through setViewPageCurSelected. Advert data flows getAdverts →
 * advertCallback → checkStartImage → down → downloadFile, which records the saved start image in
 * the local database.
 */
package com.example.artapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.animations.BouncePopupWindow;
import com.example.base.BaseFragment;
import com.example.base.BaseFragmentActivity;
import com.example.base.BaseViewPager;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.curriculum.CoursesFragment;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.login.LoginActivity;
import com.example.me.MeFragment;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.my.MyFragmentController;
import com.example.questions.QuestionFragment;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOssService;
import com.example.study.StudyFragment;
import com.example.utils.FileUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.XUtils.XUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序的主Activity
 * MainActivity
 *
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnFragmentInteractionListener {
    private BaseViewPager mainViewpager;
    private RelativeLayout rl_comment, rl_courses, rl_study, rl_me;
    private ImageView iv_comment, iv_courses, iv_study, iv_me;
    private View line_comment, line_courses, line_study, line_me;
    /**
     * Published through Global.mainActivityInputView in onCreate and onResume, and cleared in
     * onDestroy only while it still points at this view.
     */
    private InputView layoutInputView;
    /**
     * Network banner; shown when Global.isNet is false and hidden otherwise, from onResume and
     * from the MSG_SHOWNETTIPS and MSG_HIDENETTIPS messages. It also serves as the anchor view for
     * the exit popup.
     */
    private RelativeLayout layout_net;

    public static final int MSG_SHOWNETTIPS = 0x02;
    public static final int MSG_HIDENETTIPS = 0x03;
    public static final int MSG_OPENMALL = 0x04;
    public static final int MSG_OPENNETSCHOOL = 0x05;
    private static final int MSG_PUSH = 0x06;
    private static final int MSG_NEWINTENT = 0x07;

    /**
     * Index of the last requested tab. It is set even when the request is turned into a login
     * redirect, so it can differ from the page actually shown.
     */
    public int _page = 0;
    /**
     * The order matters: a tab index is also a pager position and a list index, and advertCallback
     * casts element 0 to QuestionFragment.
     */
    private List<BaseFragment> fragments;
    /**
     * The advert fields below are filled by checkStartImage and read later by down, which may run
     * from onRequestPermissionsResult after the permission prompt.
     */
    private AdvertVo storedAdvert;
    private AdvertVo advertVo;
    private String downUrl;
    private String savaPath;


    /**
     * Other code reaches this handler through Global.mainActivityHandler, so each message code
     * handled here must be unique across the MSG_ constants and the Constant codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Rebuilds the screen the same way onCreate does, with new fragment instances and
                // a new adapter, for an intent that onNewIntent marked with comeintype "1".
                case MSG_NEWINTENT:
                    init();
                    fragments = new ArrayList<>();
                    fragments.add(new QuestionFragment());
                    fragments.add(new CoursesFragment());
                    fragments.add(new StudyFragment());
                    fragments.add(new MeFragment());
                    mainViewpager.setAdapter(new myPagerAdapter(getSupportFragmentManager(),
                            fragments));
                    // Selecting page 0 after the adapter is set lets setViewPageCurSelected call
                    // init on the new QuestionFragment.
                    onPageSelected(0);
                    getAdverts();
                    ConnectionManager.getInstance().initLogin();
                    break;
                case MSG_PUSH:
                    PushVo pushVo = (PushVo) msg.obj;
                    break;
                case MSG_SHOWNETTIPS://网络状态提示
                    // Re-reads Global.isNet instead of always showing the banner, so a stale
                    // "show" message does not cover a restored connection.
                    if (!Global.isNet) {
                        layout_net.setVisibility(View.VISIBLE);
                    } else {
                        layout_net.setVisibility(View.GONE);
                    }
                    break;
                case MSG_HIDENETTIPS://隐藏网络提示
                    layout_net.setVisibility(View.GONE);
                    break;

                // Senders post these Constant codes, so they must not collide with the MSG_
                // constants above.
                case Constant.MSG_LOGINSUCCESS:
                    loginSuccess();
                    break;
                // Both open messages pass scroll=false, so the pager jumps straight to the tab
                // with no animation.
                case MSG_OPENMALL:
                    setViewPageCurSelected(1, false);
                    break;
                case MainActivity.MSG_OPENNETSCHOOL:
                    setViewPageCurSelected(2, false);
                    break;
                case Constant.MSG_OPENPHOTO:
                    openCommentPhotos();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        assignViews();
        setOnClick();
        init();
        fragments = new ArrayList<>();
        fragments.add(new QuestionFragment());
        fragments.add(new CoursesFragment());
        fragments.add(new StudyFragment());
        fragments.add(new MeFragment());
        mainViewpager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        onPageSelected(0);
        getAdverts();
        ConnectionManager.getInstance().initLogin();
        // Publishes this instance for static access. onResume publishes it again, so the newest
        // resumed MainActivity is the one Global points at.
        Global.mainActivityHandler = handler;
        Global.mainActivityInputView = layoutInputView;
        Global.mainContext = this;
    }

    private void assignViews() {
        layout_net = (RelativeLayout) findViewById(R.id.layout_net);
        mainViewpager = (BaseViewPager) findViewById(R.id.main_viewpager);
        layoutInputView = (InputView) findViewById(R.id.layout_inputView);
        // 底部button
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_courses = (RelativeLayout) findViewById(R.id.rl_courses);
        rl_study = (RelativeLayout) findViewById(R.id.rl_study);

        rl_me = (RelativeLayout) findViewById(R.id.rl_me);

        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_courses = (ImageView) findViewById(R.id.iv_courses);
        iv_study = (ImageView) findViewById(R.id.iv_study);
        iv_me = (ImageView) findViewById(R.id.iv_me);
        // line
        line_comment = findViewById(R.id.line_comment);
        line_courses = findViewById(R.id.line_courses);
        line_study = findViewById(R.id.line_study);
        line_me = findViewById(R.id.line_me);

    }

    private void setOnClick() {
        rl_comment.setOnClickListener(this);
        rl_courses.setOnClickListener(this);

        rl_study.setOnClickListener(this);
        rl_me.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Checks the network state again on every resume and handles the result of a login started
     * from this screen.
     */
    protected void onResume() {
        super.onResume();
        // Registers this instance again in case another MainActivity replaced the Global
        // references while this one was in the background.
        Global.mainActivityHandler = handler;
        Global.mainActivityInputView = layoutInputView;
        if (Global.isNet) {
            layout_net.setVisibility(View.GONE);
            UserInfoVo userInfoVo = DataManager.getInstance().userInfoVo;
        } else {
            layout_net.setVisibility(View.VISIBLE);
        }

        // Runs only when the previous activity was LoginActivity and loginState is not 0. State 1
        // just reselects page 0. State 2 also reloads the stored user info and replaces the
        // receiver first.
        if (!TextUtils.isEmpty(Global.fromAcitivtyClassName)
                && Global.fromAcitivtyClassName.equals(LoginActivity.class.getName()) && Global.loginState != 0) {
            if (Global.loginState == 1) {
                // loginState is reset only after onPageSelected(0), because setViewPageCurSelected
                // checks for state 1 or 2 on page 0 to call loginSuccess and init(1) on the first
                // fragment.
                onPageSelected(0);
                Global.loginState = 0;
            } else if (Global.loginState == 2) {
                initUserInfo();
                registerMessageReceiver();
                onPageSelected(0);
                Global.loginState = 0;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A comeintype value of "1" rebinds the Global references to this instance. It then queues
        // the rebuild instead of running it inside onNewIntent.
        if (intent != null && intent.hasExtra("comeintype")) {
            String type = intent.getStringExtra("comeintype");
            if (type.equals("1")) {
                Global.mainActivityHandler = handler;
                Global.mainActivityInputView = layoutInputView;
                Global.mainContext = this;
                Message message = new Message();
                message.what = MSG_NEWINTENT;
                handler.sendMessage(message);
            }
        }

        PushVo pushVo = intent.getParcelableExtra("push");
        if (pushVo != null) {
            int page = pushVo.getPage();
            if (page != 0) {
                // Only push targets 3 and 5 are forwarded to the handler as MSG_PUSH. Page 0 and
                // every other value are ignored.
                if (page == 3 || page == 5) {
                    Message message = handler.obtainMessage();
                    message.obj = pushVo;
                    message.what = MSG_PUSH;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Shared by onCreate and the MSG_NEWINTENT rebuild. The server URLs are set up first, then
     * OSS, the input method manager for PhoneInfoSystem, the user info and the push receiver.
     */
    private void init() {
        /** 设置Constant的url */
        Constant.initNetUrl();
        MyOssService.initOssService(this.getApplicationContext());
        PhoneInfoSystem.getInstance().inputMeth = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initUserInfo();
        registerMessageReceiver();
    }

    /**
     * Copies the role and token from shared preferences into Global. A non-empty uid also resets
     * the push alias and tags.
     */
    private void initUserInfo() {
        /** 初始化用户信息 */
    	int role = SharedPreferencesUtils.getInt("role");
    	// A stored role of -1 is replaced with 2 before it is put into Global.Role.
    	if(role == -1){
    		role = 2;
    	}
        Global.Role = role;

        String token = SharedPreferencesUtils.getString("token");
        Global.token = token;

        String uid = SharedPreferencesUtils.getString("uid");
        // With a stored uid, the uid becomes the push alias and the tags become {"user"}. Without
        // one, a user signature is requested for whatever Global.getUserUid() currently returns.
        if (!TextUtils.isEmpty(uid)) {
            Global.setUserUid(uid);
            // The remove calls are queued on MyApplication's handler before the set calls, so the
            // old alias and tags are cleared before the new ones are applied.
            MyApplication.removeAlias();
            MyApplication.removeTags();

            MyApplication.setAlias(uid);
            List<String> tags = new ArrayList<String>();
            tags.add("user");
            MyApplication.setTags(tags);
        } else {
            /** 获取签名 */
            ConnectionManager.getInstance().getUserSign(Global.getUserUid());
        }
    }

    /**
     * Only one receiver instance is kept registered. registerMessageReceiver replaces it and
     * onDestroy unregisters it.
     */
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Called from init and from onResume after a state-2 login. Unregistering the previous
     * receiver first stops repeated calls from leaving several receivers registered.
     */
    public void registerMessageReceiver() {
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Uses the highest priority constant, so this receiver is placed ahead of lower-priority
        // receivers when an ordered broadcast of this action is delivered.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Reacts only to MESSAGE_RECEIVED_ACTION and reads the message and extras strings from the
     * intent.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }

    public void getAdverts() {
        // 如果广告存在则不请求数据
        if (DataManager.getInstance().advertObj.advertMap.size() == 0
                && !Global.isRequestAdvert) {
            // The flag is set before the request is sent, so clicks that arrive while the request
            // is pending do not start a second request.
            Global.isRequestAdvert = true;
            ConnectionManager.getInstance().send("v1",
                    "adverts/mulit?classes=1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,18,19,20", null, null, "GET",
                    "advertCallback", this);
        }
    }

    /**
     * A parse result of 200 counts as success. Only then does the first fragment get its advert
     * data and the start-page adverts get checked.
     */
    public void advertCallback(Object object) {
        if (MyFragmentController.getInstance().parseAdverts(object) == 200) {
            // The fragments list can still be null or empty, for example when the callback arrives
            // before the list is built.
            if (fragments != null && fragments.size() > 0) {
                QuestionFragment questionFragment = (QuestionFragment) fragments.get(0);
                questionFragment.setAdvertData();
            }
            // 获取启动广告
            checkStartImage(DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_START_PAGE));
        }
        // Cleared on every response, success or not, so the next tab click can request again while
        // the advert map stays empty.
        Global.isRequestAdvert = false;
    }

    private void checkStartImage(List<AdvertVo> startAdvert) {
        if (startAdvert != null) {
            // The last element of the list is used as the start advert.
            advertVo = startAdvert.get(startAdvert.size() - 1);
            if (advertVo != null) {
                downUrl = advertVo.getPicture();
                // Every start advert is saved to the same start.jpg in the cache directory, so a
                // new download overwrites the previous image.
                savaPath = FileUtil.getCacheDirPath() + "start.jpg";

                // 获取本地的广告
                storedAdvert = RrmsDbManager.getInstance().getAdvert(Constant.TYPE_START_PAGE);
                // Without write permission nothing is downloaded here. down() runs later from
                // onRequestPermissionsResult if a matching result grants it.
                boolean hasWriteStoragePermission = PhoneInfoSystem.getInstance().checkPermission(
                        this, PhoneInfoSystem.PRIMISSION_CODE_WRITE_STORAGE);
                if (hasWriteStoragePermission) {
                    down();
                }
            }
        }
    }

    /**
     * Decides between insert and update from the stored record. For example, a stored id of 7 and
     * a new id of 9 starts an update download, while both being 7 starts nothing.
     */
    private void down() {
        // 第一次下载 直接下载并存入数据库
        if (storedAdvert == null) {
            downloadFile(downUrl, savaPath, true, advertVo);
        } else
            // 和数据库里存在的图片ID不同 下载并更新
            if (!(advertVo.getId() == storedAdvert.getId())) {
                downloadFile(downUrl, savaPath, false, advertVo);
            }
    }

    // 动态权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // Only grantResults[0] is checked for this request code, and the advert fields set earlier
        // by checkStartImage are reused.
        if (requestCode == PhoneInfoSystem.PRIMISSION_CODE_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                down();
            }
        }
    }

    /**
     * 下载图片
     */
    private void downloadFile(String urlStr, String path, boolean isNewAdvert, final AdvertVo advertVo) {
        // Only a successful download touches the database. After a failure the stored record stays
        // as it was, so a later check compares against the old id and tries again.
        XUtil.DownLoadFile(urlStr, path, new CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // true inserts a record for a first-time advert, and false updates the existing
                // start-page record to the new id.
                if (isNewAdvert) {
                    RrmsDbManager.getInstance().saveAdvert(advertVo);
                } else {
                    RrmsDbManager.getInstance().updateAdvert(advertVo);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onClick(View view) {
        // Each tab tap also retries the advert request. getAdverts itself returns early once
        // adverts exist or a request is pending.
        getAdverts();
        switch (view.getId()) {
            case R.id.rl_comment:
                setViewPageCurSelected(0, false);
                break;
            case R.id.rl_courses:
                setViewPageCurSelected(1, false);
                break;
            case R.id.rl_study:
                setViewPageCurSelected(2, false);
                break;
            case R.id.rl_me:
                setViewPageCurSelected(3, false);
                break;
            default:
                break;
        }
    }

    /**
     * Only for a logged-in user, and only while channelPayMap is still null: loads that map once
     * from the database using the user's Uid and status type 7.
     */
    private void initChannelPayMap() {
        if (Global.isLogin) {
            if (DataManager.getInstance().orgVo.channelPayMap == null) {
                DataManager.getInstance().orgVo.channelPayMap = RrmsDbManager
                        .getInstance().getUserStatus(
                                DataManager.getInstance().userInfoVo.Uid,
                                7);
            }
        }
    }

    /**
     * Uses scroll=true, unlike the tab clicks and the open messages, so the pager animates to the
     * page.
     */
    public void onPageSelected(int position) {
        setViewPageCurSelected(position, true);
    }

    /**
     * 设置PageViewer的选择项
     *
     * @param index
     */
    private void setViewPageCurSelected(int index, boolean scroll) {
        // Tabs 2 and 3 need a logged-in user. Without userInfoVo, LoginActivity is started and the
        // tabs and pager are left unchanged. For example, tapping rl_me while logged out sets
        // _page to 3 and opens login.
        _page = index;
        if (index == 3 && (DataManager.getInstance().userInfoVo == null)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (index == 2 && (DataManager.getInstance().userInfoVo == null)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Clears every tab's selected icon and underline first, so exactly one tab is
            // highlighted afterwards.
            resetTabButton();
            switch (index) {
                case 0:// 问答
                    this.iv_comment.setSelected(true);
                    this.line_comment.setVisibility(View.VISIBLE);
                    break;
                case 1:// 课程
                    this.iv_courses.setSelected(true);
                    this.line_courses.setVisibility(View.VISIBLE);
                    break;

                case 2:// 我的学习
                    this.iv_study.setSelected(true);
                    this.line_study.setVisibility(View.VISIBLE);
                    break;
                case 3:// 我的
                    this.iv_me.setSelected(true);
                    this.line_me.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // setCurrentItem runs before the fragment init, so the fragment is being shown when it
            // refreshes.
            mainViewpager.setCurrentItem(index, scroll);
            // 如果是首页，登录成功然后切换刷新
            if (index == 0 && (Global.loginState == 2 || Global.loginState == 1)) {
                loginSuccess();
                fragments.get(index).init(1);
            } else {
                fragments.get(index).init();
            }
        }
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Used only by setViewPageCurSelected before it highlights the chosen tab.
     */
    private void resetTabButton() {
        this.iv_comment.setSelected(false);
        this.iv_courses.setSelected(false);
        this.iv_study.setSelected(false);
        this.iv_me.setSelected(false);

        this.line_comment.setVisibility(View.GONE);
        this.line_courses.setVisibility(View.GONE);
        this.line_study.setVisibility(View.GONE);
        this.line_me.setVisibility(View.GONE);
    }


    public void openCommentPhotos() {
        super.openPhotoComment();
    }

    // 登录成功后，获取本地收藏问答详情 收藏状态
    private void loginSuccess() {
        // Runs only with a logged-in user. It starts the TLS login and loads the question-collect
        // status map for that Uid from the local database.
        if (DataManager.getInstance().userInfoVo != null) {

            ConnectionManager.getInstance().loginTLS();

            DataManager.getInstance().mapQuestCollectStatus = RrmsDbManager
                    .getInstance().getUserStatus(
                            DataManager.getInstance().userInfoVo.Uid,
                            Constant.STATUS_QUESTION_COLLECT);
        }
    }

    /**
     * 按返回键时弹出退出窗口
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is taken over. Repeats from holding the key (repeatCount >
        // 0) go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!Global.isShowExitPop) {
				BouncePopupWindow popupWindow = new BouncePopupWindow(MainActivity.this, getWindow(), layout_net);
				popupWindow.show();
			}
            // The back event is consumed even when Global.isShowExitPop skips the popup, so back
            // never finishes this activity directly.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that registerMessageReceiver left registered, before the
        // activity goes away.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        // Each Global reference is cleared only if it still points at this instance, so a newer
        // MainActivity's registration stays in place.
        if (Global.mainActivityHandler == handler) {
            Global.mainActivityHandler = null;
        }
        if (Global.mainActivityInputView == layoutInputView) {
            Global.mainActivityInputView = null;
        }
        if (Global.mainContext == this) {
            Global.mainContext = null;
        }
        // Drops queued messages such as MSG_NEWINTENT, so none is handled after the views are torn
        // down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
