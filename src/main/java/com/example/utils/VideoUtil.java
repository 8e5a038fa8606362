/*
 * Connects a player layout's controls to a FullScreenVideoView and drives playback from them. A
 * play tap goes to playVideo, which either toggles pause or starts a signature request.
 * oakCallback then sets the video URI with signed headers, and onPrepared starts playback and a
 * 500 ms timer. The timer posts message 1 to the internal mHandler, which refreshes the time label
 * and seek bar. Events for the host (return, full screen, orientation, status update) go to the
 * caller's handler as codes 2 to 5. playFlag and outPlayFlag are shared state that decide whether
 * the next tap loads or pauses, and whether preparation starts playing on its own.
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.course.video.DensityUtil;
import com.example.course.video.FullScreenVideoView;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.services.https.ConnectionManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUtil implements View.OnClickListener {
    private Context context;
    private Handler handler;
    private View view;															// 接收控件
    private LessonVo vo;                              							// 视频信息
    private Uri uri;                                  							// 视频地址
    private ClassTypeVo typeVo;													// 课程类型
    private ImageView img_videoBg;                    							// 视频背景图
    private ImageView img_return;                     							// 返回
    private ImageView img_fullScreen;                 							// 全屏
    private RelativeLayout layout_topView;                              		// 课程顶部
    private FullScreenVideoView mVideo;               							// 视频
    private Timer timer;                              							// 定时器
    private View mTopView;                            							// 顶部View
    private View mBottomView;                         							// 底部View
    private CustomFont mPlayTime;                         						// 当前时间
    private CustomFont mDurationTime;                     						// 总共时间
    private ImageView mPlay;                          							// 播放按钮
    private SeekBar mSeekBar;                         							// 进度条
    private AudioManager mAudioManager;               							// 控制音量
    private int startX, startY;
    private float width, height;
    private ProgressBar loading;                      							// 视频loading
    /**
     * True means the next play tap loads and signs the video source; false means the tap goes to
     * videoPause, which toggles between pause and resume.
     */
    private boolean playFlag = true;											//播放标记
    /**
     * Set when videoPause pauses a playing video and cleared by playVideo or a resume; while it is
     * true, onPrepared does not start playback.
     */
    private boolean outPlayFlag = false;										//是否暂停中转到外Activity
    /**
     * Both come from the same signature response and go out together as the Date and Authorization
     * request headers.
     */
    private String date, oak;                                                 //服务器返回时间及签名

    /**
     * Delay in milliseconds before hideRunnable hides the top and bottom control bars.
     */
    private static final int HIDE_TIME = 5000;                        			// 隐藏时间
    private static final int MSG_PLAY = 3;

    /**
     * Largest finger movement in pixels, either axis, between down and up that still counts as a
     * tap on the video.
     */
    private int threshold;

    /**
     * initView runs right away, so the passed view must already hold every id it looks up; the
     * handler receives codes 2, 3, 4 and 5.
     */
    public VideoUtil(Context context, View view, Handler handler) {
        this.context = context;
        this.view = view;
        this.handler = handler;
        initView();
    }

    /**
     * 设置视频信息
     */

    public void setVideoVo(LessonVo vo, ClassTypeVo typeVo) {
        // typeVo is read later for the analytics labels in playVideo and updateVideoComple; vo
        // must not be null here because updateBgPic reads vo.Cover.
        this.vo = vo;
        this.typeVo = typeVo;
        updateBgPic(vo);
    }

    /**
     * 组件接收
     */

    public void initView() {
        img_return = (ImageView) view.findViewById(R.id.img_return);
        img_videoBg = (ImageView) view.findViewById(R.id.img_videoBg);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        img_fullScreen = (ImageView) view.findViewById(R.id.img_fullScreen);
        mVideo = (FullScreenVideoView) view.findViewById(R.id.videoview);
        mPlayTime = (CustomFont) view.findViewById(R.id.play_time);
        mDurationTime = (CustomFont) view.findViewById(R.id.total_time);
        mPlay = (ImageView) view.findViewById(R.id.play_btn);
        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mTopView = view.findViewById(R.id.top_layout);
        layout_topView=(RelativeLayout) view.findViewById(R.id.layout_topView);
        mBottomView = view.findViewById(R.id.bottom_layout);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // Runs after all lookups because it attaches listeners to the views found above.
        initListener();
    }

    /**
     * listener
     */

    public void initListener() {
        img_return.setOnClickListener(this);
        img_fullScreen.setOnClickListener(this);
        width = DensityUtil.getWidthInPx(context);
        height = DensityUtil.getHeightInPx(context);
        // A value of 18 dp is turned into device pixels by DensityUtil.dip2px to form the tap
        // threshold used by mTouchListener.
        threshold = DensityUtil.dip2px(context, 18.0F);
        mPlay.setOnClickListener(this);
        getVideoBarListener();
    }

    /**
     * 单击事件
     *
     * @param v 传递View
     */

    @Override
    public void onClick(View v) {
        // A play tap first reports code 5 to the host and then passes the current playFlag, so the
        // same button either loads the video or toggles pause.
        switch (v.getId()) {
            case R.id.play_btn:                                                               // 播放
                updateVideoStatus();
                playVideo(vo, playFlag);
                break;
            case R.id.img_fullScreen:                                                       // 全屏
                videoFullScreen();
                break;
            case R.id.img_return:                                                           // 返回
                videoReturn();
                break;
        }
    }

    /**
     * 返回按钮
     */

    private void videoReturn() {
        // Code 2 here goes to the caller's handler; the private mHandler uses code 2 for a
        // different action, toggling the controls.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * 全屏
     */

    private void videoFullScreen() {
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * 屏幕方向
     */

    private void videoOrientation() {
        // Sent only from updateVideoComple, after playback ends.
        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
    }

    /**
     * 更新数据
     */

    private void updateVideoStatus() {
        // Sent on every play tap and again when playback completes.
        Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * 视频暂停控制
     */

    public void videoPause() {
        // The position is saved to Global.videoCurrentTime before toggling, so the last position
        // is kept whether this pauses or resumes.
        Global.videoCurrentTime = getVideoTime();
        if (mVideo.isPlaying()) {
            setOutPause(true);
            mPlay.setImageResource(R.mipmap.video_btn_down);
            mVideo.pause();
            stopTimer();
        } else {
            videoPlay();
            setOutPause(false);
        }
    }

    /**
     * 视频停止
     */

    public void onPause() {				//视频暂停ui改变
        // Unlike videoPause, this always pauses and leaves outPlayFlag and the saved position
        // unchanged.
        if (mVideo != null){
            mPlay.setImageResource(R.mipmap.video_btn_down);
            mVideo.pause();
            stopTimer();
        }
    }

    /**
     * 停止定时器
     */

    private void stopTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * 开始定时器
     */

    private void startTimer() {
        // Any earlier timer is cancelled first so only one timer posts ticks. The task runs at
        // once and then every 500 ms on the timer thread, and only sends message 1 so that
        // mHandler does the UI work on its own thread.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 500);
    }

    /**
     * 设置外部暂停
     */

    public void setOutPause(boolean outPause) {
        this.outPlayFlag = outPause;
    }

    /**
     * 视频播放控制
     */

    public void videoPlay() {
        // Resumes the source already set on mVideo; no new signature is fetched.
        img_videoBg.setVisibility(View.INVISIBLE);
        mPlay.setImageResource(R.mipmap.video_btn_on);
        mVideo.start();
        startTimer();
    }

    /**
     * 视频播放控制
     */

    public void videoPlay(String url) {
        // Playback does not start here. The URI is stored and playFlag set false so the next tap
        // pauses, and playback begins only after oakCallback sets the source and onPrepared runs.
        mPlay.setImageResource(R.mipmap.video_btn_on);
        playFlag = false;
        uri = Uri.parse(url);
        getVideoSign();
    }

    /**
     * 获取视频oak管理
     */

    private void getVideoSign() {
        // The query carries the token, vo.Classid as content and vo.hostUrl as file. The string
        // "oakCallback" and this match the public method below, which receives the response.
        ConnectionManager.getInstance().send("v1", "users", "oak?token=" + Global.token +
                "&model=1&content=" + vo.Classid + "&file=" + vo.hostUrl, new JSONObject(), "GET", "oakCallback", this);
    }

    /**
     * 获取签名回调
     */

    public void oakCallback(Object obj) {
        try {
            // The "body" field holds a JSON document as a string, so it is parsed a second time.
            String bodyStr = ((JSONObject) obj).getString("body");
            JSONObject ob = new JSONObject(bodyStr);
            // Only code 200 sets the video source. Any other code, or a parse error, hides the
            // loading indicator and lets the next play tap load again.
            if (ob.getInt("code") == 200) {
                date = ob.getString("date");
                oak = ob.getString("oak");
                // The loading indicator stays visible until the prepared listener hides it.
                mVideo.setVideoURI(uri, httpHead(oak, date));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hideVideoLoading();
        mPlay.setImageResource(R.mipmap.video_btn_down);
        playFlag = true;
    }

    /**
     * OSS HTTP HEAD
     */

    private Map<String, String> httpHead(String oak, String date) {
        // All three headers go with each video request; Authorization and Date must be the pair
        // returned by the same signature response.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", oak);
        map.put("Date", date);
        map.put("Host", "media.cdn.example");
        return map;
    }

    /**
     * 获取视频时间
     */

    public int getVideoTime() {
        // Position in milliseconds, the same unit as setVideoTime and formatTime.
        return mVideo.getCurrentPosition();
    }

    /**
     * 设置当前播放位置
     */

    public void setVideoTime(int current) {
        mVideo.seekTo(current);
    }

    /**
     * 获取top view height
     */

    public int getTopViewHeight() {
        // Returns 0 until the layout has been measured.
        return mTopView.getHeight();
    }

    /**
     * 修改背景图片
     */

    public void updateBgPic(LessonVo vo) {
        BitmapUtil.downloadImage(img_videoBg, vo.Cover);
    }

    /**
     * 设置视频预览返回
     */

    public void setImgReturn(boolean flag) {
        if (flag) {
            img_return.setBackgroundResource(R.mipmap.icon_net_return);
        } else {
            img_return.setBackgroundResource(R.mipmap.icon_video_chat_back);
        }
    }

    /**
     * 播放视频
     */

    public void playVideo(LessonVo vo, boolean flag) {
        // vo is stored even when null. On a load, analytics are sent only when both vo and typeVo
        // are set, and outPlayFlag is cleared so onPrepared starts playback. A null vo hides the
        // loading indicator again and shows a tip.
        this.vo = vo;
        playFlag = flag;
        if (flag) {
            if (vo != null && typeVo != null) {
                UMengUtils.onEventValue(context, "play_start", vo.Title, typeVo.Name + " : " + vo.Title);
            }
            showVideoLoading();
            setOutPause(false);
            if (vo == null) {
                hideVideoLoading();
                TipsUtils.getInstance().showTips(context.getString(R.string.net_video_data_null));
            } else {
                videoPlay(vo.Video);
            }
        } else {
            videoPause();
        }
    }

    /**
     * 显示视频loading
     */

    public void showVideoLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏视频loading
     */

    public void hideVideoLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * 视频控制条功能
     */

    private void getVideoBarListener() {
        mVideo.requestFocus();                                                                      // 获取焦点
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {        // 视频准备完成
            @Override
            public void onPrepared(MediaPlayer mp) {
                // When paused from outside, loading is hidden and the total length shown, but
                // the rest of the setup below does not run and no progress timer starts.
                hideVideoLoading();
                // The total time label is set on every preparation, including one that does not
                // start playback.
                mDurationTime.setText(formatTime(mVideo.getDuration()));               // 获取总长度
                if (!outPlayFlag) {                                                                 // 手动点击暂停
                    img_videoBg.setVisibility(View.INVISIBLE);                                // 视频图片让位
                    mVideo.setVideoWidth(mp.getVideoWidth());                                           // 获取视频宽度
                    mVideo.setVideoHeight(mp.getVideoHeight());                                         // 获取视频高度
                    mVideo.start();
                    // Any pending hide is replaced, so the controls hide 5 seconds after playback
                    // starts.
                    mHandler.removeCallbacks(hideRunnable);                                         // 取消隐藏任务
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);                                  // 5秒后隐藏
                    // Same 500 ms progress timer as startTimer, cancelled first so ticks do not
                    // double.
                    stopTimer();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 0, 500);
                    // A maximum of 100 makes seek bar progress a percentage, the scale used by the
                    // tick handler and onProgressChanged.
                    mSeekBar.setMax(100);
                }
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {                // 视频播放完毕
            @Override
            public void onCompletion(MediaPlayer mp) {
                updateVideoComple();
            }
        });
        mVideo.setOnTouchListener(mTouchListener);
    }

    /**
     * 视频播放完毕
     */

    private void updateVideoComple(){
        // Puts the UI back at the start: play icon, 00:00, cover shown, global and player position
        // 0. Then it reports codes 4 and 5 to the host and logs "play_end". vo and typeVo must
        // both be set when this runs.
        mPlay.setImageResource(R.mipmap.video_btn_down);
        mPlayTime.setText("00:00");
        updateBgPic(vo);
        img_videoBg.setVisibility(View.VISIBLE);
        Global.videoCurrentTime=0;
        mVideo.seekTo(0);
        videoOrientation();
        updateVideoStatus();
        UMengUtils.onEventValue(context, "play_end", vo.Title, typeVo.Name + " : " + vo.Title);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // Progress is a whole percent, e.g. 30000 ms of 120000 ms gives
                    // 30000*100/120000 = 25. Within the last 100 ms the label and bar reset to
                    // zero.
                    if (mVideo.getCurrentPosition() > 0) {
                        mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
                        int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
                        mSeekBar.setProgress(progress);
                        if(mVideo.getCurrentPosition()>mVideo.getDuration()-100){
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                        // The buffer percentage is on the same 0 to 100 scale as the bar's
                        // maximum.
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());                            // 进度条副进度（网络缓冲百分比）
                    } else {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                    break;
            }
        }
    };

    /**
     * 格式化时间
     *
     * @param time milliseconds
     */

    private String formatTime(long time) {
        // Minutes and seconds are shown, with hours added from one hour on, e.g. 125000 ms
        // formats as 02:05.
        long totalSeconds = time / 1000;
        // Example with hours: 3725000 ms is 3725 s, giving hours 1, minutes 62 % 60 = 2 and
        // seconds 5, so the result is "1:02:05".
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 切换控制条显示或隐藏
     */

    private void showOrHide() {
        // The top bar's visibility stands for both bars, since they are always shown and hidden
        // together here.
        if (mTopView.getVisibility() == View.VISIBLE) {
            hideVideoFunciton();
        } else {
            showVideoFunciton();
        }
    }

    /**
     * 隐藏视频功能
     */

    private void hideVideoFunciton() {
        // Each view is set GONE only when its leave animation ends, so a toggle during the
        // animation still sees VISIBLE and hides again.
        mTopView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_leave_from_top);
        animation.setAnimationListener(new AnimationImp() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                super.onAnimationEnd(arg0);
                mTopView.setVisibility(View.GONE);
            }
        });
        mTopView.startAnimation(animation);
        mBottomView.clearAnimation();
        Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.option_leave_from_bottom);
        animation1.setAnimationListener(new AnimationImp() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                super.onAnimationEnd(arg0);
                mBottomView.setVisibility(View.GONE);
            }
        });
        mBottomView.startAnimation(animation1);
    }

    /**
     * 显示视频功能
     */

    public void showVideoFunciton() {
        // Views are made visible before the entry animations start, and the 5 second auto-hide is
        // scheduled again.
        mTopView.setVisibility(View.VISIBLE);
        mTopView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.option_entry_from_top);
        mTopView.startAnimation(animation);
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.clearAnimation();
        Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.option_entry_from_bottom);
        mBottomView.startAnimation(animation1);

        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, HIDE_TIME);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // This only hides, so if the controls are already hidden when it fires, they stay
            // hidden.
            if (mTopView.getVisibility() == View.VISIBLE) {
                hideVideoFunciton();
            }
        }
    };

    /**
     * Empty listener so the anonymous subclasses above override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }
    }

    /**
     * 进度条
     */

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Auto-hide resumes after a drag; onStartTrackingTouch removed it so the controls stay
            // up while dragging.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only user drags seek, so the timer's setProgress calls do not move playback. For
                // example, progress 30 of a 200000 ms video seeks to 60000 ms.
                int time = mVideo.getDuration() * progress / 100;
                mVideo.seekTo(time);
            }
        }
    };

    /**
     * Reset to true after every ACTION_UP so each gesture is judged alone.
     */
    private boolean isClick = true;                                                             // 标记是否为点击

    /**
     * 屏幕触摸事件
     */

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) x;
                    startY = (int) y;
                    break;

                case MotionEvent.ACTION_UP:
                    // Movement beyond threshold on either axis makes the gesture a drag, and a
                    // drag does not toggle the controls.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }
                    startX = 0;

                    if (isClick) {
                        showOrHide();
                    }
                    isClick = true;
                    break;
            }
            // Returning true takes the whole gesture, so the matching ACTION_UP also reaches this
            // listener.
            return true;
        }
    };
}
