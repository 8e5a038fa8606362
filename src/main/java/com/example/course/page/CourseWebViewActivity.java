/*
 * Shows a course in the shared web page screen and adds a footer with a single-purchase button and
 * a VIP button, chosen by the course's VIP level and diamond price. A tap checks login, then posts
 * to the products service, which calls back getBuyData or getBuyVipData on this activity by name.
 * On code 200 the cached balance is reduced and a success dialog starts a seven-second countdown;
 * a 634 shows a failure dialog that offers a recharge. The countdown or the dialog's buttons set
 * the result through sendCourseData and close the screen, and vo, read from the "courseObj" extra
 * in initData, backs every step.
 */
package com.example.course.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.page.ShareWebViewActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网课详情 -web
 */
public class CourseWebViewActivity extends ShareWebViewActivity {
    private LinearLayout layout_buy, layout_vip;
    private CustomFont txt_buy, txt_vip;
    private Map<String, String> map;
    private ConnectionManager connectionManager;
    /**
     * Countdown seconds for the success dialog; each handler tick decrements before showing it, so
     * the tip reads 6, 5 … 0 and the screen closes on the seventh tick.
     */
    private int time = 7;
    private AlertDialog dialogSignOut;
    private CourseItemVo vo;
    /**
     * Diamond cost per VIP level, indexed by vo.getVipLevel() in getBuyVipData; only levels 0 to 7
     * have an entry, e.g. level 2 costs 300.
     */
    private int[] price = new int[]{0, 100, 300, 500, 800, 1000, 2000, 5000};
    private int limit = 20;
    public static final int COURSE_TYPE_VIDEO = 1;
    public static final int COURSE_TYPE_ARCTICLE = 2;
    public static final int COURSE_TYPE_IAMGES = 3;
    private CustomFont txt_tip;

    //用handler实现计时器效果
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Decrement first, then re-arm one second later while time stays positive;
                    // paySuccess queues the first tick and onDestroy removes any pending one.
                    time--;
                    txt_tip.setText("自动跳转页面倒计时  " + time);
                    if (time > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // At zero it does what the txt_scan button does, minus the dismiss;
                        // finish() leads to onDestroy, which closes the dialog.
                        sendCourseData(true, vo.getType());
                        finish();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The footer with the buy and VIP buttons is inflated here and passed to addFooterView;
        // their clicks come back to this class's onClick.
        view = LayoutInflater.from(this).inflate(R.layout.activity_course_web_view, null);
        layout_buy = (LinearLayout) view.findViewById(R.id.layout_buy);
        layout_vip = (LinearLayout) view.findViewById(R.id.layout_vip);
        txt_buy = (CustomFont) view.findViewById(R.id.txt_buy);
        txt_vip = (CustomFont) view.findViewById(R.id.txt_vip);
        layout_buy.setOnClickListener(this);
        layout_vip.setOnClickListener(this);
        addFooterView(view);
        // Reads vo, which initData fills from the intent, so vo must already be set when this
        // runs.
        getVipOrBuyVisable();

    }

    /**
     * Opens the purchase page of a course that the server did not open (629) in place of the
     * screen that asked for it, as ChannelFragment does for a course row. That screen is opened
     * again by 立即查看 (sendCourseData), since no one waits for the purchase page's result.
     */
    public static void openInstead(Activity screen, CourseItemVo course) {
        screen.startActivity(new Intent(screen, CourseWebViewActivity.class).putExtra("courseObj", course).putExtra("instead", screen.getIntent()));
        screen.finish();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Every later method dereferences vo, so the "courseObj" extra is required; the four share
        // fields below come from the same course.
        vo = getIntent().getParcelableExtra("courseObj");
        shareUrl = vo.getScanUrl();
        title = vo.getTitle();
        content = vo.getDescription();
        picurl = vo.getCover();

    }

    /**
     * 根据情况将vip 、buy布局显示
     */
    private void getVipOrBuyVisable() {

        // Buttons follow (vipLevel, diamond): (0, 50) shows only "(单买50美钻)", (2, 0) shows only
        // "vip2免费", (2, 50) shows both in blue; with both zero no branch runs and the layout
        // defaults stay.
        if (vo.getVipLevel() == 0 && vo.getDiamond() > 0) {
            layout_buy.setBackgroundResource(R.drawable.button_corner_blue);
            txt_buy.setText("(单买" + vo.getDiamond() + "美钻)");
            layout_vip.setVisibility(View.GONE);
        } else if (vo.getVipLevel() > 0 && vo.getDiamond() == 0) {
            layout_vip.setBackgroundResource(R.drawable.button_corner_blue);
            txt_vip.setText("vip" + vo.getVipLevel() + "免费");
            layout_buy.setVisibility(View.GONE);
        } else if (vo.getVipLevel() > 0 && vo.getDiamond() > 0) {
            layout_buy.setBackgroundResource(R.drawable.button_corner_blue);
            layout_vip.setBackgroundResource(R.drawable.button_corner_blue);
            txt_buy.setText("(单买" + vo.getDiamond() + "美钻)");
            txt_vip.setText("vip" + vo.getVipLevel() + "免费");
        }

    }

    /**
     * 若未登录  让其登录
     */
    private void isLogin() {
        // This only opens LoginActivity. The callers stop while logged out; the user taps again
        // after logging in.
        if (!Global.isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_buy:
                //  应该是看是否登录了，若未登录 让其登录
                isLogin();
                if (!Global.isLogin) {
                    break;
                }
                //此时通过课程id和token  确认是否购买课程了
                try {
                    // The course id goes in the body as Channelid and the token in the query
                    // string; the reply is routed to getBuyData on this activity, named by the
                    // string argument.
                    JSONObject object = new JSONObject();
                    object.put("Channelid", vo.getId());
                    ConnectionManager.getInstance().send("v1", "products", "channel?token=" + Global.token,
                            object, "POST", "getBuyData", this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_vip:
                //  应该是看是否登录了，若未登录 让其登录
                isLogin();
                if (!Global.isLogin) {
                    break;
                }
                // The VIP level itself is sent as vipid with an empty JSON body; the reply goes to
                // getBuyVipData.
                ConnectionManager.getInstance().send("v1", "products", "vip?token=" + Global.token + "&vipid=" + vo.getVipLevel(), new JSONObject(), "POST", "getBuyVipData", this);
                break;
        }
    }

    /**
     * 购买VIP返回数据
     */

    public void getBuyVipData(Object data) {
        try {
            JSONObject jsParent = (JSONObject) data;
            // The reply holds the server JSON as a string under "body", and the status code is
            // read from inside that string, not from the outer object.
            String body = jsParent.getString("body");
            JSONObject jsBody = new JSONObject(body);
            int code = jsBody.getInt("code");
            if (code == 200) {
                // Only the dialog depends on isFinishing; the balance and level below are updated
                // either way.
                if (!isFinishing()) {
                    paySuccess();
                }
                // 买成功   成功后 美钻 应该减了多少钱
                DataManager.getInstance().userInfoVo.Money -= price[vo.getVipLevel()];
                DataManager.getInstance().userInfoVo.Userlevel = vo.getVipLevel();
            }  else if (code == 634) {
                payFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 购买单个课程返回数据
     */

    public void getBuyData(Object data) {
        try {
            JSONObject jsParent = (JSONObject) data;
            String body = jsParent.getString("body");
            JSONObject jsBody = new JSONObject(body);
            int code = jsBody.getInt("code");
            // Same envelope as getBuyVipData. The success dialog is skipped if the activity is
            // finishing.
            if (code == 200) {
                if (!isFinishing()) {
                    paySuccess();
                }
                // 买成功   成功后 美钻 应该减了多少钱
                DataManager.getInstance().userInfoVo.Money -= vo.getDiamond();
            } else if (code == 634) {
                payFail();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付失败
     */
    private void payFail() {

        // The dialog is kept in dialogSignOut so onDestroy can dismiss it; choosing recharge opens
        // the recharge screen on top and leaves this page open for another try.
        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        View viewSignOut = LayoutInflater.from(this).inflate(R.layout.fragment_mall_pay_fail_dialog,
                null);
        buildeSignOut.setView(viewSignOut);
        dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        CustomFont txt_recharge = (CustomFont) viewSignOut.findViewById(R.id.txt_recharge);
        txt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseWebViewActivity.this, MallRechargeActivity.class);
                startActivity(intent);
                dialogSignOut.dismiss();
            }
        });
    }

    /**
     * 支付成功
     */
    private void paySuccess() {

        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        View viewSignOut = LayoutInflater.from(this).inflate(R.layout.fragment_course_pay_success_dialog,
                null);
        buildeSignOut.setView(viewSignOut);
        dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        //触发计时器
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
        // Not cancelable, so the back key cannot close it; it ends only through one of its two
        // buttons or the countdown.
        dialogSignOut.setCancelable(false);

        CustomFont txt_scan = (CustomFont) viewSignOut.findViewById(R.id.txt_scan);
        CustomFont txt_course = (CustomFont) viewSignOut.findViewById(R.id.txt_course);
        // txt_tip is assigned after the tick was queued, which still works because that tick runs
        // on this same thread no earlier than one second later.
        txt_tip= (CustomFont) viewSignOut.findViewById(R.id.txt_tip);

        txt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two buttons differ only in the isBoolean flag: txt_scan reports true,
                // txt_course false.
                sendCourseData(true, vo.getType());
                dialogSignOut.dismiss();
                finish();
            }
        });
        txt_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCourseData(false, vo.getType());
                dialogSignOut.dismiss();
                finish();
            }
        });
    }

    private void sendCourseData(boolean bool, int type) {
        Intent intent = new Intent();
        intent.putExtra("id", vo.getId());
        intent.putExtra("type", vo.getType());
        intent.putExtra("isBoolean", bool);
        // Result code 0 carries the course id, its type and the chosen flag to a screen that
        // started this one for a result.
        setResult(0, intent);
        // Only the true path reopens the screen stored by openInstead; without an "instead" extra
        // it just sets the result.
        if (bool && getIntent().hasExtra("instead")) {
            startActivity((Intent) getIntent().getParcelableExtra("instead"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending tick stops the countdown from calling sendCourseData or finish
        // after destruction, and the open dialog is dismissed so its window does not outlive the
        // activity.
        handler.removeMessages(1);
        if (dialogSignOut != null && dialogSignOut.isShowing()) {
            dialogSignOut.dismiss();
            dialogSignOut = null;
        }
    }
}
