/*
 * Runs one lesson screen, with a video player above a list of four steps: watch, test, homework
 * and report card. Each row opens its screen only when the shared Global.curStep has reached that
 * step; otherwise a centred tip popup says what is still missing. The player is built with
 * mHandler and reports full-screen requests and video completion through it. When the video
 * completes and the step is still -1, progress is posted to the server, and the callback moves
 * curStep to 1 and redraws the list. Orientation is kept in ori, refreshed by getVideoHeight, and
 * drives both full-screen toggling and back handling.
 */
package com.example.study.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.animations.BouncePopupWindow;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.study.LessonVo;
import com.example.netschool.page.NetHomeWorkActivity;
import com.example.netschool.page.ResultActivity;
import com.example.netschool.page.TestActivity;
import com.example.services.https.ConnectionManager;
import com.example.study.adapter.ClassStepAdapter;
import com.example.utils.CustomFont;
import com.example.utils.CustomPlayer;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TipsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Handles clicks for the return icon and the next-lesson button; list rows use their own item
 * listener.
 */
public class ClassStepActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.lv_class_step)
    private ListView lv_class_step;
    @ViewInject(R.id.txt_class_title)
    private CustomFont txt_class_title;
    @ViewInject(R.id.img_class_step_return)
    private ImageView img_return;
    @ViewInject(R.id.btn_class_step_next)
    private Button btn_class_step_next;
    @ViewInject(R.id.layout_video_height)
    private RelativeLayout layout_video_view;
    @ViewInject(R.id.layout_titleBar)
    private RelativeLayout layout_titleBar;
    @ViewInject(R.id.lay_class_next)
    private RelativeLayout lay_class_next;

    @ViewInject(R.id.txt_title)
    private CustomFont txt_title;

    private ClassStepAdapter stepAdapter;
    /**
     * Row labels from a string array, matched by index with the four icons passed to the adapter.
     */
    private String[] stepList;//课程步骤列表

    private CustomPlayer customPlayer;//视频播放器

    private int videoHeight;//视频窗口高度
    /**
     * Last orientation read by getVideoHeight; setVideoOrientation, setBackOrientation and the
     * completion message all decide from this stored value, not from a fresh query.
     */
    private int ori;
    private Configuration mConfiguration;


    /**
     * Values 0 to 3 equal the list row positions, so onItemClick switches on the position
     * directly; TYPE_GOON is not a row and only selects the next-lesson wording in the tip popup.
     */
    private final int TYPE_LEARN = 0;
    private final int TYPE_TEST = 1;
    private final int TYPE_TASK = 2;
    private final int TYPE_SCORE = 3;
    private final int TYPE_GOON = 4;

    //课程信息
    private LessonVo curLearnVo;//当前学习
    private String uid;

    /**
     * Message codes handled by mHandler, which is handed to CustomPlayer.
     */
    public static final int MSG_TYPE_FULLSCREEN = 1;
    public static final int MSG_TYPE_VIDEOCOMPLE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_class_step);
        // Injection must run before initView, because every @ViewInject field stays null until
        // then.
        x.view().inject(this);
        // initData builds customPlayer, which onPause and onRestart use, so both init calls must
        // finish before the activity can pause.
        initView();
        initData();
        // Result code 1 is reported to the starting activity, whatever path later closes this
        // screen.
        setResult(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The playback position is stored in Global before pausing; the list is then redrawn after
        // returning from a screen opened here.
        Global.videoCurrentTime = customPlayer.getVideoTime();
        customPlayer.onPause();

        stepAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.videoCurrentTime = customPlayer.getVideoTime();
        customPlayer.onPause();
    }

    private void initView() {
        initListener();
        getVideoHeight();
    }

    private void initListener() {
        img_return.setOnClickListener(this);
        btn_class_step_next.setOnClickListener(this);
        classStepListener();
    }

    //初始化数据
    private void initData() {

        // uid is sent with the completion request. curLearnVo must arrive as the "object"
        // parcelable extra, because the calls below read it without a null check.
        uid = DataManager.getInstance().userInfoVo.Uid;
        curLearnVo = getIntent().getParcelableExtra("object");

        initBaseData();

        // The lesson's saved step seeds the global progress that gates every row.
        Global.curStep = curLearnVo.Step;
        setVideoData();
        getStepData();
        // Needs customPlayer, which setVideoData created two lines above.
        customPlayer.setVideoVo(curLearnVo);
    }

    private void initBaseData() {
        txt_title.setText(curLearnVo.Title);
        txt_class_title.setText(curLearnVo.Title);

    }

    //设置透明状态栏
    private void setStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }


    /**
     * Runs on the main thread. On completion in landscape it first returns to portrait and
     * restores both bars, then records the finished video only if the step is still -1.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_FULLSCREEN:
                    setVideoOrientation();
                    break;
                case MSG_TYPE_VIDEOCOMPLE:
                    if (Configuration.ORIENTATION_LANDSCAPE == ori) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        lay_class_next.setVisibility(View.VISIBLE);
                        layout_titleBar.setVisibility(View.VISIBLE);
                    }

                    if (Global.curStep == -1) {
                        saveVideoStatusFlag();
                    }
                    break;
            }
        }
    };


    private void setVideoData() {
        customPlayer = new CustomPlayer(this, layout_video_view, mHandler);

    }

    /**
     * 获取屏幕方向，横屏时播放窗口铺满，竖屏时高度为可视高度的1/3
     */
    public void getVideoHeight() {
        // Stage sizes are used only for the portrait width below.
        int h = PhoneInfoSystem.getInstance().stage_h;
        int w = PhoneInfoSystem.getInstance().stage_w;
        //视频窗口高度

        mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // Landscape fills the parent in both directions; videoHeight keeps its last portrait
            // value.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout_video_view.setLayoutParams(params);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_video_view.getLayoutParams();
            // Example: a visible height of 1800 gives a 600-pixel window, and the width takes the
            // shorter stage side, min(1080, 1920) = 1080. The cast assumes the video container's
            // parent is a LinearLayout.
            params.height = PhoneInfoSystem.getViewHighet(this) / 3;
            videoHeight = params.height;
            params.width = Math.min(w, h);
            layout_video_view.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_class_step_return:

                setBackOrientation();
                break;

            case R.id.btn_class_step_next:
                // 99 marks a finished lesson: a tip is shown and the screen closes. Any other step
                // shows the next-lesson popup instead.
                if (Global.curStep == 99) {
                    TipsUtils.getInstance().showTips("开始学习下一节课程");
                    finish();
                } else {
                    classStepTipDialog(TYPE_GOON);
                }
                break;
        }
    }

    /**
     * 保存视频播放完成状态
     */
    private void saveVideoStatusFlag() {
        try {
            JSONObject ob = new JSONObject();
            ob.put("Lessonid", curLearnVo.Id);
            // Step is always sent as 1, the same value the callback then applies locally.
            ob.put("Step", 1);
            ob.put("Subjectid", curLearnVo.Subjectid);
            ob.put("Classid", curLearnVo.Classid);
            ob.put("Ispublic", 0);
            ob.put("Uid", uid);
            // The callback is named as a string, so it must match saveVideoStatusCallback exactly.
            ConnectionManager.getInstance().send("v1", "classes/lesson", "step",
                    ob, "POST", "saveVideoStatusCallback", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveVideoStatusCallback(Object data) {
        try {
            // The reply carries the server's answer as a JSON string in "body", which is parsed a
            // second time to read "code".
            String jsonStr = ((JSONObject) data).getString("body");

            JSONObject jsonObject = new JSONObject(jsonStr);

            int code = jsonObject.getInt("code");
            // Only code 200 unlocks the test. Any other code leaves curStep at -1, so the request
            // is sent again only on the next video completion.
            if (code == 200) {
                Global.curStep = 1;
                stepAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取步骤信息数据
    private void getStepData() {
        // The adapter is built once; later calls only redraw it with current data.
        if (null == stepAdapter) {
            int stepImg[] = {R.mipmap.icon_class_step_study, R.mipmap.icon_class_step_test,
                    R.mipmap.icon_class_step_task, R.mipmap.icon_class_step_score};
            stepList = getResources().getStringArray(R.array.video_class_step_list);
            stepAdapter = new ClassStepAdapter(stepImg, stepList, this, curLearnVo);
            lv_class_step.setAdapter(stepAdapter);
        } else stepAdapter.notifyDataSetChanged();
    }

    // 课程步骤说明点击事件
    private void classStepListener() {
        lv_class_step.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                switch (position) {
                    //视频
                    case TYPE_LEARN:
                        // When playOrPause is set, tapping the row asks the player to play this
                        // lesson; otherwise the "playing" tip is shown.
                        if (customPlayer.playOrPause) {
                            customPlayer.playVideo(curLearnVo, true);
                        } else {
                            TipsUtils.getInstance().showTips(getString(R.string.net_video_playing));
                        }
                        break;

                    //测试
                    case TYPE_TEST:
                        // Example: with curStep 1 the test opens, while homework and report card
                        // show popups. With curStep 2 the test row shows the already-passed tip
                        // and homework opens.
                        if (Global.curStep < 1) {
                            classStepTipDialog(position);
                        } else if (Global.curStep == 1) {//当前测试
                            intent = new Intent(ClassStepActivity.this, TestActivity.class);
                            intent.putExtra("object", curLearnVo);
                            startActivity(intent);
                        } else {
                            TipsUtils.getInstance().showTips(getString(R.string.net_test_pass));
                        }
                        break;

                    //作业
                    case TYPE_TASK:
                        if (Global.curStep < 2) {
                            classStepTipDialog(position);
                        } else {

                            // Homework gets the lesson HTML and ids; title, content and picture
                            // are sent empty.
                            intent = new Intent(ClassStepActivity.this, NetHomeWorkActivity.class);
                            intent.putExtra("html", curLearnVo.Homework);
                            intent.putExtra("title", "");
                            intent.putExtra("content", "");
                            intent.putExtra("picurl", "");
                            intent.putExtra("imagePath", true);
                            intent.putExtra("lessonid", curLearnVo.Id);
                            intent.putExtra("classid", curLearnVo.Classid);
                            intent.putExtra("subjectid", curLearnVo.Subjectid);
                            startActivity(intent);
                        }
                        break;

                    //成绩单
                    case TYPE_SCORE:
                        if (Global.curStep < 3) {
                            classStepTipDialog(position);
                        } else {
                            intent = new Intent(ClassStepActivity.this, ResultActivity.class);
                            intent.putExtra("object", curLearnVo);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 课程步骤提示框
     *
     * @param position
     */
    private void classStepTipDialog(int position) {
        // A new popup is built on each call. It is focusable, and the background drawable plus
        // setOutsideTouchable let taps outside close it.
        View view = View.inflate(this, R.layout.class_step_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The window is dimmed to half while the popup shows; the dismiss listener restores full
        // opacity however the popup closes.
        BouncePopupWindow.backgroundAlpha(getWindow(), 0.5f);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BouncePopupWindow.backgroundAlpha(getWindow(), 1f);
            }
        });

        ImageView img_class_close = (ImageView) view.findViewById(R.id.img_class_step_dialog_close);
        CustomFont txt_class_title = (CustomFont) view.findViewById(R.id.txt_class_step_dialog_title);
        CustomFont txt_class_tip = (CustomFont) view.findViewById(R.id.txt_class_step_dialog_tip);
        Button btn_class_goon = (Button) view.findViewById(R.id.btn_class_step_dialog_goon);
        RelativeLayout lay_class_step_dialog = (RelativeLayout) view.findViewById(R.id.lay_class_step_dialog);


        txt_class_title.setText(curLearnVo.Title);

        if (position == TYPE_GOON) {//下一节
            lay_class_step_dialog.setBackgroundResource(R.mipmap.icon_class_step_dialog_bg_next);
        } else
            lay_class_step_dialog.setBackgroundResource(R.mipmap.icon_class_step_dialog_bg_step);

        // The tip names the missing earlier step: the test asks for learning first, homework asks
        // for the test, the report card asks for homework. TYPE_LEARN has no case, and no caller
        // passes it.
        switch (position) {
            case TYPE_TEST:
                txt_class_tip.setText(getString(R.string.class_step_un_learning));
                break;
            case TYPE_TASK:
                txt_class_tip.setText(getString(R.string.class_step_un_test));
                break;
            case TYPE_SCORE:
                txt_class_tip.setText(getString(R.string.class_step_un_task));
                break;
            case TYPE_GOON:
                txt_class_tip.setText(getString(R.string.class_step_un_next));
                break;
        }


        // Both buttons only close the popup; neither changes progress.
        btn_class_goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        img_class_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Re-measures the video area whenever a configuration change is delivered here, which also
     * refreshes ori.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getVideoHeight();
    }


    //设置横竖屏控制
    private void setVideoOrientation() {

        // Toggles on the stored ori. Landscape goes back to portrait and shows the title and next
        // bars; portrait goes full screen and hides them.
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {//横屏
            // 切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lay_class_next.setVisibility(View.VISIBLE);
            layout_titleBar.setVisibility(View.VISIBLE);
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {//竖屏
            //切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lay_class_next.setVisibility(View.GONE);
            layout_titleBar.setVisibility(View.GONE);
    }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first, non-repeated back press is handled. Returning true consumes it, so the
        // system does not close the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setBackOrientation();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In landscape, back leaves full screen rather than the screen; only in portrait does it
     * finish. Any other orientation value does nothing.
     */
    private void setBackOrientation() {
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {//横屏
            // 切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lay_class_next.setVisibility(View.VISIBLE);
            layout_titleBar.setVisibility(View.VISIBLE);
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {//竖屏
            finish();
        }
    }

}
