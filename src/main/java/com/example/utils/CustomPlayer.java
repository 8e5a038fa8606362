/*
 * Drives an inline video player bound to an already inflated layout: it finds the controls, plays
 * or pauses the lesson video, and keeps the time label and seek bar in step with playback.
 * Starting playback is asynchronous. playVideo shows the loader and calls videoPlay(String), which
 * asks the server for a signature through ConnectionManager and names oakCallback as the reply
 * method. oakCallback hands the URI plus signed headers to the video view, and onPrepared starts
 * it. While playing, a Timer posts message 1 to mHandler every 500 ms to refresh progress, and
 * fullscreen and end-of-video events go out as messages 1 and 2 on the handler passed in.
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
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
import com.example.model.study.LessonVo;
import com.example.services.https.ConnectionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlayer implements View.OnClickListener {
	private ClassTypeVo typeVo;
	private View view;
	private Context context;
	private ImageView img_videoBg;
	private ProgressBar loading;
	private RelativeLayout rel_video_fullscreen;// 全屏按钮
	private FullScreenVideoView mVideo;
	/**
	 * True means the next play-button click starts a fresh signed load; videoPlay(String) sets it
	 * false so later clicks go to videoPause, and the completion handler sets it true again.
	 */
	public boolean playOrPause = true; // 当前控制播放或暂停功能，默认进入播放

	private AudioManager mAudioManager;
	private Timer timer;
	private static final int MSG_PLAY = 3;
	/**
	 * Set when the user has paused; onPrepared checks it so a load that finishes after a pause
	 * does not start playback by itself.
	 */
	private boolean outPlayFlag = false;
	private CustomFont mPlayTime;
	private CustomFont mDurationTime;
	private SeekBar mSeekBar;
	private Handler handler;
	private RelativeLayout rel_play_btn;
	private ImageView mPlay;
	private View mBottomView;

	private Uri uri;
	private String date;
	private String oak;
	private LessonVo vo;

	/**
	 * The view must already contain every control id looked up in initView, and handler receives
	 * the what=1 and what=2 messages sent by this class.
	 */
	public CustomPlayer(Context context, View view, Handler handler) {
		this.context = context;
		this.view = view;
		this.handler = handler;

		initView();
	}

	/**
	 * 设置视频数据
	 * 
	 * @param vo
	 */
	public void setVideoVo(LessonVo vo) {
		this.vo = vo;
		updateBgPic(vo);
	}

	public void initView() {
		img_videoBg = (ImageView) view.findViewById(R.id.img_videoBg);
		loading = (ProgressBar) view.findViewById(R.id.loading);
		rel_video_fullscreen = (RelativeLayout) view
				.findViewById(R.id.rel_video_fullscreen);
		mVideo = (FullScreenVideoView) view.findViewById(R.id.videoview);
		mPlayTime = (CustomFont) view.findViewById(R.id.play_time);
		mDurationTime = (CustomFont) view.findViewById(R.id.total_time);
		rel_play_btn = (RelativeLayout) view.findViewById(R.id.rel_play_btn);
		mPlay = (ImageView) view.findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		mBottomView = view.findViewById(R.id.bottom_layout);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		initListener();
	}

	public void initListener() {
		rel_video_fullscreen.setOnClickListener(this);
		// threshold is 18 dp in pixels; a touch that moves farther than this on either axis is
		// treated as a drag, not a tap.
		width = DensityUtil.getWidthInPx(context);
		height = DensityUtil.getHeightInPx(context);
		threshold = DensityUtil.dip2px(context, 18);
		rel_play_btn.setOnClickListener(this);
		getVideoBarListener();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rel_play_btn:
			// Passes the current playOrPause, so true loads and plays while false toggles pause or
			// resume.
			playVideo(vo, playOrPause);
			break;
		case R.id.rel_video_fullscreen:
			videoFullScreen();
			break;
		}
	}

	/*
	 * 去掉协议和主机部分，返回视频文件路径
	 */
	private String praseHostUrl(LessonVo _lessonVo) {

		String oldUrl = _lessonVo.Video;
		oldUrl = oldUrl.replace("//", "");
		return oldUrl.substring(oldUrl.indexOf("/"), oldUrl.length());
	}

	private void videoFullScreen() {
		// Only signals what=1 to the owner's handler; the owner decides what the fullscreen button
		// does.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void videoOrientation() {
		// Sent with what=2 once playback completes.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * 视频暂停
	 */
	public void videoPause() {
		// The position is saved to Global before the state check, so it is kept whether this call
		// pauses or resumes.
		Global.videoCurrentTime = getVideoTime();

		// Also pauses while the loader is visible and no user pause is recorded, so a video still
		// preparing is marked paused and onPrepared will not start it.
		if (mVideo.isPlaying()
				|| (loading.getVisibility() == View.VISIBLE && !outPlayFlag)) {
			setOutPause(true);
			mPlay.setImageResource(R.mipmap.video_btn_down);
			mVideo.pause();
			stopTimer();
		} else {
			// Otherwise the call acts as resume and clears the pause flag.
			videoPlay();
			setOutPause(false);
		}
	}

	/**
	 * Unlike videoPause it only pauses when actually playing and leaves outPlayFlag and Global
	 * untouched.
	 */
	public void onPause() {
		if (mVideo != null && mVideo.isPlaying()) {
			mPlay.setImageResource(R.mipmap.video_btn_down);
			mVideo.pause();

			stopTimer();
		}
	}

	private void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

	private void startTimer() {
		// Cancelling first keeps a single ticking timer; a cancelled Timer cannot be rescheduled,
		// hence the new instance.
		stopTimer();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				// The task runs on the timer's own thread, so it only posts message 1 and lets
				// mHandler update the views.
				mHandler.sendEmptyMessage(1);
			}
		};
		timer.schedule(task, 0, 500);
	}

	public void setOutPause(boolean outPause) {
		this.outPlayFlag = outPause;
	}

	public void videoPlay() {
		img_videoBg.setVisibility(View.INVISIBLE);
		mPlay.setImageResource(R.mipmap.video_btn_on);
		mVideo.start();
		startTimer();
	}

	/**
	 * 视频播放
	 */
	public void videoPlay(String url) {
		mPlay.setImageResource(R.mipmap.video_btn_on);
		playOrPause = false;

		uri = Uri.parse(url);
		// The URI is stored here and used only when the signature reply reaches oakCallback;
		// getVideoSign reads vo, so vo must already be set, as playVideo does.
		getVideoSign();
	}

	/*
	 * 请求视频访问签名
	 */
	private void getVideoSign() {
		// Sends the token, the lesson Classid as content and the path from praseHostUrl as file;
		// the reply method is passed by name as a string together with this instance.
		ConnectionManager
				.getInstance()
				.send("v1",
						"users",
						"oak?token=" + Global.token + "&model=1&content="
								+ vo.Classid + "&file=" + praseHostUrl(vo),
						new JSONObject(), "GET", "oakCallback", this);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void oakCallback(Object obj) {
		JSONObject resData;
		try {
			resData = (JSONObject) obj;
			String str = resData.getString("body");
			JSONObject ob = new JSONObject(str);
			// Only code 200 sets the video source; any other code or a JSON error leaves the
			// loader showing and nothing plays.
			if (ob.getInt("code") == 200) {
				date = ob.getString("date");
				oak = ob.getString("oak");

				// The returned date and signature travel as the Date and Authorization headers on
				// the video request.
				mVideo.setVideoURI(uri, httpHead(oak, date));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the three request headers; Host is a fixed value, not taken from the lesson URL.
	 */
	private Map<String, String> httpHead(String oak, String date) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Authorization", oak);
		map.put("Date", date);

		map.put("Host", "video-bucket.oss.example");
		return map;
	}

	/**
	 * 获取视频时间
	 */
	public int getVideoTime() {
		return mVideo.getCurrentPosition();
	}

	/**
	 * 设置视频时间
	 * 
	 * @param time
	 */
	public void setVideoTime(int time) {
		mVideo.seekTo(time);
	}

	/**
	 * 初始化图片
	 */

	public void updateBgPic(LessonVo vo) {
		BitmapUtil.downloadImage(img_videoBg, vo.Cover);
	}

	/**
	 * 播放视频的或者暂停
	 * 
	 */
	public void playVideo(LessonVo _curVideoVo, boolean _playFlag) {
		this.vo = _curVideoVo;
		playOrPause = _playFlag;

		if (playOrPause) {
			if (_curVideoVo != null && typeVo != null) {
			}
			if (_curVideoVo != null) {
				praseHostUrl(_curVideoVo);
			}
			showVideoLoading();
			setOutPause(false);
			// A null lesson hides the loader again and shows a tip instead of requesting a
			// signature.
			if (_curVideoVo == null) {
				hideVideoLoading();
				TipsUtils
						.getInstance()
						.showTips(
								context.getString(R.string.net_video_data_null));
			} else {

				videoPlay(_curVideoVo.Video);
			}

		} else {
			videoPause();
		}
	}

	public void showVideoLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideVideoLoading() {
		loading.setVisibility(View.GONE);
	}

	private void getVideoBarListener() {
		mVideo.requestFocus();

		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Loading is hidden and the duration label filled even if the user paused, but
				// playback, the hide countdown and the progress timer start only without a pause
				// flag.
				hideVideoLoading();
				mDurationTime.setText(formatTime(mVideo.getDuration()));
				if (outPlayFlag != true) {

					img_videoBg.setVisibility(View.INVISIBLE);
					mVideo.setVideoWidth(mp.getVideoWidth());
					mVideo.setVideoHeight(mp.getVideoHeight());
					mVideo.start();
					// Restarts the auto-hide so the controls disappear 5 s after playback begins.
					mHandler.removeCallbacks(hideRunnable);
					mHandler.postDelayed(hideRunnable, HIDE_TIME);
					stopTimer();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							mHandler.sendEmptyMessage(1);
						}
					}, 0, 500);
					// The bar runs 0 to 100 as a percent of duration, matching the handler tick
					// and onProgressChanged.
					mSeekBar.setMax(100);
				}
			}
		});

		// 当播放完成的监听器
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				updateVideoComple();
			}
		});
		mVideo.setOnTouchListener(mTouchListener);
	}

	/**
	 * 播放结束后操作
	 */
	private void updateVideoComple() {

		mPlay.setImageResource(R.mipmap.video_btn_down);
		mPlayTime.setText("00:00/");
		updateBgPic(vo);
		img_videoBg.setVisibility(View.VISIBLE);
		// Resetting the saved time and seeking to 0 makes the next play start from the beginning;
		// playOrPause back to true sends the next click through a full reload.
		Global.videoCurrentTime = 0;
		mVideo.seekTo(0);
		videoOrientation();
		playOrPause = true;

	}

	private int startX;
	private int startY;
	private int threshold;
	private float width;
	private float height;
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Auto-hide is suspended while the user drags and restarted on release.
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				// Maps percent to milliseconds: with duration 120000, progress 25 seeks to 30000;
				// changes made by the handler tick are not user changes and do not seek.
				int time = mVideo.getDuration() * progress / 100;

				mVideo.seekTo(time);
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		// Only minutes and seconds are shown, in UTC so the device zone adds no offset; hours drop
		// out, so 3,700,000 ms formats as 01:40.
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}

	private static final int HIDE_TIME = 5000;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				if (mVideo.getCurrentPosition() > 0) {
					mPlayTime.setText(formatTime(mVideo.getCurrentPosition())
							+ "/");
					// Percent of duration: at 30000 of 120000 ms the bar shows 25.
					int percent = mVideo.getCurrentPosition() * 100
							/ mVideo.getDuration();
					mSeekBar.setProgress(percent);

					// Within the last 100 ms the display already shows zero, ahead of the
					// completion callback.
					if (mVideo.getCurrentPosition() > mVideo.getDuration()
							- 100) {
						mPlayTime.setText("00:00/");
						mSeekBar.setProgress(0);
					}
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
				} else {
					mPlayTime.setText("00:00/");
					mSeekBar.setProgress(0);
				}
				break;
			case 2:

				showOrHide();
				break;
			}
		}
	};

	private void showOrHide() {
		if (mBottomView.getVisibility() == View.VISIBLE) {
			hideVideoFunciton();
		} else {
			showVideoFunciton();
		}
	}

	private void hideVideoFunciton() {
		mBottomView.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.option_leave_from_bottom);
		animation.setAnimationListener(new AnimationImp() {
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// Visibility goes to GONE only when the leave animation ends, so the bar stays
				// visible while it slides out.
				mBottomView.setVisibility(View.GONE);

			};
		});
		mBottomView.startAnimation(animation);
	}

	public void showVideoFunciton() {

		mBottomView.setVisibility(View.VISIBLE);

		mBottomView.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.option_entry_from_bottom);
		mBottomView.startAnimation(animation);
		// Each show restarts the 5 s countdown.
		mHandler.removeCallbacks(hideRunnable);
		mHandler.postDelayed(hideRunnable, HIDE_TIME);

	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBottomView.getVisibility() == View.VISIBLE) {
				hideVideoFunciton();
			}
		}
	};
	private boolean isClick = true;

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final float x = event.getX();
			final float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// A release farther than threshold from the press on either axis counts as a drag
				// and does not toggle the controls.
				if (Math.abs(x - startX) > threshold
						|| Math.abs(y - startY) > threshold) {
					isClick = false;
				}
				startX = 0;
				if (isClick) {
					showOrHide();
				}
				isClick = true;

				break;
			}
			// Returning true consumes every touch on the video view.
			return true;
		}
	};

	/**
	 * Empty listener so anonymous subclasses override only the callbacks they need.
	 */
	private class AnimationImp implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

}
