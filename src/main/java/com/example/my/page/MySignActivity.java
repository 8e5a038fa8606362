/*
 * Runs the daily sign-in screen. On create it fetches the user's sign state; a device shake then
 * either posts a sign-in or shows the already-signed panel, and starts a vibration and, on the
 * first shake, a swaying background animation. Replies arrive in signstateCallback and
 * signCallback, whose names are passed as strings to ConnectionManager. Both callbacks write the
 * shared signVo (signDays, signStatus) and redraw the seven day labels and the tree progress
 * bitmap. The shake listener is stopped on each shake and restarted later, so shakes are ignored
 * during that cooldown and until signVo has loaded.
 */
package com.example.my.page;

import android.annotation.SuppressLint;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.netschoolVo.SignVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;

import org.json.JSONObject;

/**
 * 我的签到页面
 */
public class MySignActivity extends BaseTitleBarActivity {
    private ImageView imgBg; //背景图
    private ImageView imgTree;
    private ImageView imgTreeLoading;
    private CustomFont txtDay1;
    private CustomFont txtDay2;
    private CustomFont txtDay3;
    private CustomFont txtDay4;
    private CustomFont txtDay5;
    private CustomFont txtDay6;
    private CustomFont txtDay7;

    /**
     * Day marker x positions measured against the 720-pixel design width in bmpW; updataDads
     * scales them to the screen width before use.
     */
    private int[] dayPosX = new int[7];
    private RelativeLayout layoutBox;
    private RelativeLayout layout_fail;
    private RelativeLayout layout_success;
    private CustomFont btn_ok;
    private CustomFont txt_sign;
    private CustomFont sign;

    private int stageW;
    private int stageH;
    private int bmpW = 720;//背景图填充宽度
    private int bmpH = 862;//背景图填充高度
    private Bitmap bmp;

    /**
     * Stays true from creation until 2 s after the first shake that finds signVo loaded; only that
     * shake starts the sway animation.
     */
    private boolean firstShake = true;
    private SignVo  signVo;

    private ShakeListener mShakeListener = null; //加速事件类

    private ConnectionManager connectionManager;//链接管理类
    private MyFragmentController controller;//我的模块指挥官

    private Vibrator mVibrator;
    /**
     * Diamonds per streak day, indexed by signDays before signCallback increments it: a first
     * sign-in (signDays 0) adds 10 and a seventh (signDays 6) adds 30, matching the amounts
     * signSuccess shows.
     */
    private int[] diamondAray = {10, 5, 15,5,15,5, 30};

    @Override
    public void onClickLeftButton() {
    	finish();
    }
    
    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.main_user_sign, null);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_sign);
        
        assignViews(); //寻找控件
        initData();
        // The last argument matches the public method signstateCallback below, which parses the
        // reply into signVo.
        getData("users/signstate", "?uid=" + DataManager.getInstance().userInfoVo.Uid, null, "GET", "signstateCallback");
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Shakes before the sign state has been parsed do nothing, because startAnim and
                // the later branches read signVo.
                if (null != signVo) {
                    // The listener stays stopped for the 2-second window. It is restarted by the
                    // runnable below, and also when a tree animation ends after that window.
                    mShakeListener.stop();
                    if (firstShake) {
                        getAnimationTree();
                        startAnim();
                        startVibrato();
                    } else {
                        // After the first shake, a shake acts only when already signed and reopens
                        // the failure panel; if the status is still 0, for example after a 500
                        // reply, the shake does nothing.
                        if (signVo.signStatus == 1) {
                            startAnim();
                            startVibrato();
                        }
                    }

                    // Two seconds after any handled shake, this clears firstShake and cuts the
                    // vibration on the first run, then resumes detection.
                    aminHanlder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (firstShake) {
								firstShake = false;
								mVibrator.cancel();
							}
							mShakeListener.start();
						}
					}, 2000);

                }
            }
        });
        // Must follow initData, which fills stageW and stageH used for the scaling.
        updateBgSize();
        mShakeListener.start();
    }


    //寻找控件
    private void assignViews() {
        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgTree = (ImageView) findViewById(R.id.img_tree);
        imgTreeLoading = (ImageView) findViewById(R.id.img_treeLoading);
        txtDay1 = (CustomFont) findViewById(R.id.txt_day1);
        txtDay2 = (CustomFont) findViewById(R.id.txt_day2);
        txtDay3 = (CustomFont) findViewById(R.id.txt_day3);
        txtDay4 = (CustomFont) findViewById(R.id.txt_day4);
        txtDay5 = (CustomFont) findViewById(R.id.txt_day5);
        txtDay6 = (CustomFont) findViewById(R.id.txt_day6);
        txtDay7 = (CustomFont) findViewById(R.id.txt_day7);
        layoutBox = (RelativeLayout) findViewById(R.id.layout_boxs);
        layout_fail = (RelativeLayout) findViewById(R.id.layout_fail);
        layout_success = (RelativeLayout) findViewById(R.id.layout_success);
        btn_ok = (CustomFont) findViewById(R.id.btn_ok);
        txt_sign = (CustomFont) findViewById(R.id.txt_sign);
        sign = (CustomFont) findViewById(R.id.sign);
        layout_fail.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        layout_success.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {

        dayPosX[0] = 71;
        dayPosX[1] = 171;
        dayPosX[2] = 270;
        dayPosX[3] = 357;
        dayPosX[4] = 468;
        dayPosX[5] = 568;
        dayPosX[6] = 686;

        // Decoded once; it is both the plain tree shown for day 0 and the mask that updataDads
        // recolours.
        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.img_tree);

        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE); //震动反馈
        stageW = PhoneInfoSystem.getInstance().stage_w;
        stageH = PhoneInfoSystem.getInstance().stage_h;

        // Created here, so initData must run before onCreate attaches the shake callback to it.
        mShakeListener = new ShakeListener(this);
        connectionManager = ConnectionManager.getInstance();
        controller = MyFragmentController.getInstance();
    }

    //网络请求
    public void getData(String method, String param, JSONObject params, String request, String callback) {
        connectionManager.send("v1", method, param, params, request, callback, this);
    }

    //获取签到状态网络请求回调
    public void signstateCallback(Object object) {
        //解析数据
        signVo = controller.parseSignState(object);
        if (null != signVo) {
            updataDayState();
            if (signVo.signStatus == 1) {
                layoutBox.setVisibility(View.VISIBLE);
                // For example, signDays 3 gives the label 第3天签到.
                sign.setText("第" + signVo.signDays + "天签到");
            } else {
                layoutBox.setVisibility(View.GONE);
            }
        }
    }

    //签到回调
    public void signCallback(Object object) {
        int code = controller.requestState(object);
        if (code == 200) {
            // The reward is read before the increment below: signDays 2 awards diamondAray[2] =
            // 15, and the day then becomes 3.
            DataManager.getInstance().userInfoVo.Money +=diamondAray[signVo.signDays];
            setResult(3);
            // Local state is advanced to match the successful sign-in instead of fetching the
            // state again.
            signVo.signDays++;
            signVo.signStatus = 1;
            layoutBox.setVisibility(View.VISIBLE);
            sign.setText("第" + signVo.signDays + "天签到");
            updataDayState();
            signSuccess();
        } else if (code == 647) {
            //已经签到
            signFail();
        } else if (code == 500) {
            // Reply codes other than 200, 647 and 500 change nothing.
            Toast.makeText(this, "签到失败，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    //复写OnClick事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The OK button and a tap anywhere on the success panel both close that panel.
            case R.id.btn_ok:
            case R.id.layout_success:
                layout_success.setVisibility(View.GONE);
                break;
            case R.id.layout_fail:
                layout_fail.setVisibility(View.GONE);
                break;
        }
    }

    //签到成功
    private void signSuccess() {
        layout_success.setVisibility(View.VISIBLE);
        String str = "";
        // signDays has already been incremented here, so day N shows diamondAray[N-1]; both tables
        // must change together, and values outside 1 to 7 leave the text empty.
        if(signVo.signDays ==1){
        	str = "+10美钻";
        }else if(signVo.signDays ==2){
        	str = "+5美钻";
        }else if(signVo.signDays ==3){
        	str = "+15美钻";
        }else if(signVo.signDays ==4){
        	str = "+5美钻";
        }else if(signVo.signDays ==5){
        	str = "+15美钻";
        }else if(signVo.signDays ==6){
        	str = "+5美钻";
        }else if(signVo.signDays ==7){
        	str = "+30美钻";
        }
        txt_sign.setText(str);
    }

    //签到失败
    private void signFail() {
        layout_fail.setVisibility(View.VISIBLE);
    }

    //改变树图
    @SuppressLint("HandlerLeak")
	private Handler aminHanlder = new Handler() {
        // The counter persists across messages and is reset only after the 11th frame.
        int time = 0;

        public void handleMessage(Message msg) {
            time++;
            // Eleven messages 100 ms apart give about 1.1 s of sway (time % 3 picks
            // right/left/normal). The image is then left at normal and shake detection resumes
            // once the first-shake window has ended.
            if (time > 10) {
                imgBg.setBackgroundResource(R.mipmap.sign_award_normal);
                time = 0;
                if (!firstShake) {
                    mShakeListener.start();
                }
            } else {
                // For time 1 to 10 this gives left, normal, right, repeating, so the sway ends on
                // left before the final normal frame.
                switch (time % 3) {
                    case 0:
                        imgBg.setBackgroundResource(R.mipmap.sign_award_right);
                        break;
                    case 1:
                        imgBg.setBackgroundResource(R.mipmap.sign_award_left);
                        break;
                    case 2:
                        imgBg.setBackgroundResource(R.mipmap.sign_award_normal);
                        break;
                }
                // Each frame schedules the next through runnable, which sends message 0 back to
                // this handler; the chain stops once time passes 10.
                aminHanlder.postDelayed(runnable, 100);
            }
        }
    };
    private Runnable runnable = new Runnable() {
        public void run() {
            aminHanlder.sendEmptyMessage(0);
        }
    };

    //开始动画
    private void getAnimationTree() {
        try {
            // The first frame runs 100 ms later; handleMessage keeps the chain going from there.
            aminHanlder.postDelayed(runnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //未签到时发起签到请求，已签到时提示
    public void startAnim() {
        // Status 0 posts the sign-in with the global token in the query, and status 1 shows the
        // failure panel; any other status does nothing.
        if (signVo.signStatus == 0) {
            getData("users/sign?token=" + Global.token, null, null, "POST", "signCallback");
        } else if (signVo.signStatus == 1) {
            //已经签到
            signFail();
        }
    }
    //开始震动反馈
    public void startVibrato() {
        //第一个｛｝里面是节奏数组，　第二个参数是重复次数，－1不重复，非－1从pattern的指定下标开始重复
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    //更新背景图尺寸
    private void updateBgSize() {
        // With stageW 1080 the scale is 1.5, so the background becomes 1080 by 1293.
        float scale = (float) stageW / bmpW;
        int height = (int) (bmpH * scale);
        ViewGroup.LayoutParams param = imgBg.getLayoutParams();
        param.width = stageW;
        param.height = height;
        imgBg.setLayoutParams(param);
        scale = (float) stageW / bmpW;
        // The tree strip is 290 pixels tall at design size; at scale 1.5 it becomes 435, plus 40,
        // giving 475.
        height = (int) (290 * scale);
        param = imgTree.getLayoutParams();
        param.width = stageW;
        param.height = height + 40;
        imgTree.setLayoutParams(param);
    }

    //更新进度
    private void updataDayState() {
        // Resetting first keeps labels from a higher earlier count from staying gold after a
        // refresh.
        resetTextColor();
        // signDays N turns labels 1 to N gold and fills the tree up to marker N-1; 0 shows the
        // plain tree, and values outside 0 to 7 only reset the colours.
        if (signVo.signDays == 0) {
            imgTreeLoading.setImageBitmap(bmp);
        } else if (signVo.signDays == 1) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(0);
        } else if (signVo.signDays == 2) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(1);
        } else if (signVo.signDays == 3) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(2);
        } else if (signVo.signDays == 4) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(3);
        } else if (signVo.signDays == 5) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            txtDay5.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(4);
        } else if (signVo.signDays == 6) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            txtDay5.setTextColor(Color.parseColor("#eabb0e"));
            txtDay6.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(5);
        } else if (signVo.signDays == 7) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            txtDay5.setTextColor(Color.parseColor("#eabb0e"));
            txtDay6.setTextColor(Color.parseColor("#eabb0e"));
            txtDay7.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(6);
        }
    }
    
    private void resetTextColor() {
        txtDay1.setTextColor(Color.parseColor("#371e00"));
        txtDay2.setTextColor(Color.parseColor("#371e00"));
        txtDay3.setTextColor(Color.parseColor("#371e00"));
        txtDay4.setTextColor(Color.parseColor("#371e00"));
        txtDay5.setTextColor(Color.parseColor("#371e00"));
        txtDay6.setTextColor(Color.parseColor("#371e00"));
        txtDay7.setTextColor(Color.parseColor("#371e00"));
    }

    //更新点
    private void updataDads(int day) {
        // Example: with stageW 1080 and day index 2, posx becomes 270 × 1.5 = 405.
        float scale = (float) stageW / bmpW;
        int posx = dayPosX[day];
        posx = (int) (posx * scale);

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // A new ARGB_8888 bitmap starts fully transparent, so only the recoloured pixels left of
        // posx are visible in the result.
        Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < posx; i++) {
            for (int j = 0; j < height; j++) {
                // Any non-zero pixel, including a partly transparent one, counts as part of the
                // tree and becomes solid gold.
                if (bmp.getPixel(i, j) != 0) {
                    tmp.setPixel(i, j, Color.parseColor("#eabb0e"));
                }
            }
        }
        imgTreeLoading.setImageBitmap(tmp);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending animation frames and the 2-second runnable so none of them touch views
		// after destruction; the shake listener is stopped as well.
		aminHanlder.removeCallbacksAndMessages(null);
		mShakeListener.stop();
		signVo = null;
		connectionManager = null;
		controller = null;
		diamondAray = null;
	}
}
