/*
 * An Android screen that plays the videos of one course and shows their catalog, details and
 * comments under three tabs. It starts in onCreate, where initView binds the views and sizes the
 * player. initData then either uses a video list passed in the Intent or requests it, and
 * initVideoData fills the header and the catalog. Picking a catalog row calls videoPlay(flag,
 * position, vo). When getIsFree() is 0, a signature is requested first and oakCallback sets the
 * URI with request headers; otherwise the URL is played directly. onPrepared starts playback, and
 * a Timer posts ticks to mHandler to refresh the time and the seek bar. Network replies come back
 * through the methods whose names are passed as strings to ConnectionManager.send.
 */
package com.example.course.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.course.adapter.CourseCatalogAdapter;
import com.example.course.adapter.CourseCommentAdapter;
import com.example.course.adapter.CourseVideoScreenShotAdapter;
import com.example.course.video.DensityUtil;
import com.example.course.video.FullScreenVideoView;
import com.example.course.video.VolumnController;
import com.example.customView.MyGridView;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.VideoCommentVo;
import com.example.model.course.task.VideoDetailsVo;
import com.example.model.course.task.VideoSubVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharesdkUtil;
import com.example.utils.TipsUtils;
import com.example.view.RoundHead;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the play, full-screen, back and share buttons and the three tabs,
 * all dispatched by view id in onClick.
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener{

	public ImageView img_return;//back
	private RoundHead img_video;//videoBgImg
	private ImageView img_share;//share
	private CustomFont txt_title;
	private CustomFont title;
	private CustomFont txt_org;//Source
	private CustomFont txt_count;//Watch populations
	private CustomFont txt_catalog,txt_details,txt_comment;
	private LinearLayout layout_catalog,layout_details,layout_comment;
	/**
	 * Content views for the comment, catalog and details tabs; each is inflated once and swapped
	 * in and out of layout_list.
	 */
	private View view_commnet,view_catalog,view_details;
	private LinearLayout layout_list;//show Course catalog list and detailslist,comment list
	
	private CourseCatalogAdapter courseCatalogAdapter;
	private CourseCommentAdapter courseCommentAdapter;
	
	private ListView lv_catalog,lv_commnet;
	private MyGridView gv_screenShot;
	
	private VideoDetailsVo videoDetailsVo;
	private CourseItemVo courseItemVo;
	private VideoSubVo subVo;
	private CustomFont txt_course_details;
	private EditText edit_consult;//comment
	private CustomFont btn_send;
	private String commentContent;
	/**
	 * The comment adapter is built on this same list, and getVideoComment refills it in place.
	 */
	private List<VideoCommentVo> videoCommentVoList = new ArrayList<VideoCommentVo>();
	/**
	 * Number shown in the comment tab label; it is reset from the fetched list size and bumped by
	 * MSG_UPDATE_COMMENTSIZE after a post.
	 */
	private int commentSize;//评价长度
	/**
	 * date and oak come from oakCallback and are sent back as the Date and Authorization headers
	 * of the video request.
	 */
	private String date;
	private String oak;
	private ImageView img_videoBg;//视频展示图片
	private float width, height;  
	private RelativeLayout layout_video_height; 
	private CourseVideoScreenShotAdapter screenShotAdaper;
	/**
	 * Screenshot URLs for the details tab, collected once from up to four non-empty fields of
	 * videoDetailsVo.
	 */
	private ArrayList<String> screenShot = new ArrayList<String>();
	/**
	 * Orientation read by getVideoHeight; the back key, the return button and the full-screen
	 * button decide what to do from it.
	 */
	private int ori;//set width and height status
	private Configuration mConfiguration;//configration many changes;
	private int portWith;
	//视频播放所有控件
	private FullScreenVideoView mVideo;
	public static final int MSG_UPDATE_COMMENTSIZE = 0x01;
	private CustomFont mPlayTime;
	private CustomFont mDurationTime;
	private ImageView mPlay;
	private SeekBar mSeekBar;
	private ProgressBar loading;
	private ImageView img_fullScreen;
	private View mTopView;
	private View mBottomView;
	/**
	 * True means the next play-button press starts the video at position; the setup paths set it
	 * to false, so later presses go to videoPause and toggle pause/resume.
	 */
	private boolean playFlag = true;
	/**
	 * While true, onPrepared returns before starting playback, so a preparation that finishes
	 * after a pause does not start the video.
	 */
	private boolean outPlayFlag = false;//paused from outside the player
	/**
	 * Playback position in milliseconds, saved on pause so onRestart can seek back to it.
	 */
	private int currentTime = 0;
	private Uri uri;
	/**
	 * Catalog index of the current video, used by the play button.
	 */
	private int position;//playVideo position

	/**
	 * Main-thread handler that adds one to commentSize and rewrites the tab label.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_COMMENTSIZE:
				commentSize++;
				txt_comment.setText("评价"+"("+commentSize+")");
				break;
			default:
				break;
			}
		}
	};
	//视频播放所有控件     结束
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(VideoPlayActivity.this, R.layout.activity_video_play, null);
		setContentView(view);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved before pausing so that onRestart can return to it.
		currentTime = mVideo.getCurrentPosition();//获取当前播放时间
		mVideo.pause();
		outPlayFlag = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Seeks back to the saved position and shows the controls, but leaves the video paused
		// with the play icon, so the user must press play to resume.
		mVideo.seekTo(currentTime);
		showVideoFunciton();
		videoBackPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels the tick timer before teardown so that no more progress messages reach views of
		// the destroyed screen.
		stopTimer();
		super.onDestroy();
	}
	/**
	 * Pauses the video, shows the paused icon and stops the progress ticks.
	 */
	public void videoBackPause() {
		mPlay.setImageResource(R.mipmap.video_btn_down);
		mVideo.pause();
		stopTimer();
	}
	private Timer timer;
	/**
	 * Cancels the current timer but keeps the reference; startTimer and onPrepared replace it with
	 * a new Timer.
	 */
	private void stopTimer(){
        if (timer != null) {
            timer.cancel();
        }
    }
	/**
	 * Sends message 1 to mHandler right away and then every 500 ms; the TimerTask runs off the
	 * main thread, so the UI update happens in mHandler.
	 */
	private void startTimer() {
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
 * Binds all views and listeners, then sizes the player, loads data and installs the player
 * listeners, in that order.
 */
private void initView() {
		
		layout_catalog 	= (LinearLayout) findViewById(R.id.layout_catalog);
		layout_details 	= (LinearLayout) findViewById(R.id.layout_details);
		layout_comment 	= (LinearLayout) findViewById(R.id.layout_comment);
		
		img_fullScreen 	= (ImageView)  	 findViewById(R.id.img_fullScreen);//video full screen button
		mVideo			=(FullScreenVideoView) findViewById(R.id.videoview);
		layout_video_height = (RelativeLayout) findViewById(R.id.layout_video_height);
		//video play state and controller  
		mPlayTime 		= (CustomFont) 		 findViewById(R.id.play_time);//play time
		mDurationTime 	= (CustomFont) 		 findViewById(R.id.total_time);//play duration
		mPlay 			= (ImageView) 		 findViewById(R.id.play_btn);//play button
		mSeekBar 		= (SeekBar) 		 findViewById(R.id.seekbar);
		loading 		= (ProgressBar) 	 findViewById(R.id.loading);
		mTopView 		= 					 findViewById(R.id.top_layout);
		mBottomView 	= 					 findViewById(R.id.bottom_layout);
		
		
		
		img_return  = (ImageView) findViewById(R.id.img_return);//go background
		img_videoBg = (ImageView) findViewById(R.id.img_videoBg);
		img_video 	= (RoundHead) findViewById(R.id.img_video);//title image
		img_share 	= (ImageView) findViewById(R.id.img_share);//share
		txt_title 	= (CustomFont) findViewById(R.id.txt_title);
		title 	= (CustomFont) findViewById(R.id.title);
		txt_org 	= (CustomFont) findViewById(R.id.txt_org);
		txt_count 	= (CustomFont) findViewById(R.id.txt_count);
		txt_catalog 		= (CustomFont) findViewById(R.id.txt_catagory);
		txt_details 		= (CustomFont) findViewById(R.id.txt_details);
		txt_comment 		= (CustomFont) findViewById(R.id.txt_comment);
		layout_list = (LinearLayout) findViewById(R.id.layout_list);
		
		//Audio management 
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		volumnController = new VolumnController(VideoPlayActivity.this);
		//get sreen attribute
		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		// get use phone controller slide threshold
		threshold = DensityUtil.dip2px(this, 18);
		
		mPlay.setOnClickListener(this);
		img_fullScreen.setOnClickListener(this);//fullscreen
		img_return.setOnClickListener(this);//return
		layout_catalog.setOnClickListener(this);
		layout_details.setOnClickListener(this);
		layout_comment.setOnClickListener(this);
		img_share.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		// The comment view is built here but only added to the screen when its tab is chosen;
		// focusing its input while logged out opens LoginActivity and drops the focus.
		if (view_commnet == null) {
			view_commnet = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.course_video_view_comment, null);
	    	lv_commnet = (ListView) view_commnet.findViewById(R.id.lv_commnet);
	    	edit_consult = (EditText) view_commnet.findViewById(R.id.edit_consult);
	    	btn_send = (CustomFont) view_commnet.findViewById(R.id.btn_send);
	    	
	    	edit_consult.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus && Global.isLogin==false) {
						Intent loginIntent = new Intent(VideoPlayActivity.this, LoginActivity.class);
						startActivity(loginIntent);
						edit_consult.clearFocus();
					}
				}
			});
		}
		getVideoHeight();
		initData();
		getVideoBar();
	}
	
	/**
	 * Sizes the player box for the current orientation and stores that orientation in ori.
	 */
	public void getVideoHeight(){
    	int h = PhoneInfoSystem.getInstance().stage_h ;
    	int w = PhoneInfoSystem.getInstance().stage_w ;
    	mConfiguration = this.getResources().getConfiguration();
        ori = mConfiguration.orientation; // get the smart phone position
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //horizontal screen
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);  
            layout_video_height.setLayoutParams(linearParams); //video Display size
                 
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
	         //vertical screen
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout_video_height.getLayoutParams(); //get layoutparams  
			// In portrait the player takes a third of the view height and the shorter stage side
			// as its width; on a 1080 x 1920 stage, for example, the width is 1080.
			linearParams.height =  PhoneInfoSystem.getViewHighet(this)/3; //display height  
			linearParams.width = Math.min(w, h);//display width
			layout_video_height.setLayoutParams(linearParams); //video Display size
			portWith = linearParams.width;
	    }
	}
	
	
	/**
	 * courseObj must be in the Intent, since courseItemVo.getId() is called without a null check.
	 * When there is no list extra, up to 100 videos of the channel are requested in descending
	 * Sortid order. Comments are fetched in both cases.
	 */
	private void initData() {
		currentTime = 0;
		Intent intent = getIntent();
		courseItemVo= intent.getParcelableExtra("courseObj");
		videoDetailsVo = intent.getParcelableExtra("list");
		if(videoDetailsVo == null){
			ConnectionManager.getInstance().send(
					"v1",
					"videos",
					"list?query=Channelid%3A"
									+ courseItemVo.getId()
							+ "&sortby=Sortid"
							+ "&order=desc"
							+ "&limit=100" + "&token=" + Global.token, null,
					"GET", "getVideoList", this);
		}else{
			initVideoData();
		}
		getCommentData();
	}
	
	/**
	 * Reply to the video list request. It parses the body string as JSON, turns VideoInfo into
	 * videoDetailsVo, and appends each VideoList entry with its hostUrl worked out, before
	 * initVideoData renders them.
	 */
	public void getVideoList(Object data){
		try {
			// A reply code of 629 hands the course to CourseWebViewActivity.openInstead and stops
			// here.
			if (((JSONObject) data).getInt("code") == 629) {
				CourseWebViewActivity.openInstead(this, courseItemVo);
				return;
			}
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if(ob.equals("null")){
				return;
			}
			videoDetailsVo = GsonUtil.json2Bean(ob.getString("VideoInfo"), VideoDetailsVo.class);
			JSONArray array = new JSONArray(ob.getString("VideoList")); 
			int count = array.length();
			for (int i = 0; i < count; i++) {
				VideoSubVo subVo = GsonUtil.json2Bean(array.get(i).toString(),VideoSubVo.class);
				subVo.hostUrl = praseHostUrl(subVo.Url);
				videoDetailsVo.VideoList.add(subVo);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		initVideoData();
	}
	
	private String praseHostUrl(String url){
		String trimmedUrl = url.replace("//", "");
		int slash = trimmedUrl.indexOf("/");
		if(slash < 0){
			return "/";
		}
		return trimmedUrl.substring(slash , trimmedUrl.length());
	}
	
	//Queries the number of comments
	private void getCommentData(){
		// Requests up to 100 comments of the channel, newest Id first, answered in
		// getVideoComment.
		ConnectionManager.getInstance().send(
				"v1",
				"channels",
				"comment?query=Channelid%3A"
								+ courseItemVo.getId()
								+ "&sortby=Id"
						+ "&order=desc"
						+ "&limit=100", null,
				"GET", "getVideoComment", this);
	}
	
	/**
	 * Expects VideoList to hold at least one entry, since it reads get(0). It makes that first
	 * video the current subVo, so sharing and signing have a target before any row is picked.
	 */
	private void initVideoData() {
		//download cover image
		BitmapUtil.downloadImage(img_video, videoDetailsVo.Bgimage);
		//download  Background image
		BitmapUtil.downloadImage(img_videoBg, videoDetailsVo.Bgimage);
		txt_title.setText(courseItemVo.getTitle());
		txt_org.setText("来源："+videoDetailsVo.Org);
		txt_count.setText("观看人数："+courseItemVo.getCount());
		subVo = videoDetailsVo.VideoList.get(0);
		// The catalog view is inflated and added only once, which makes the catalog the tab shown
		// first; the adapter is rebuilt on each call.
		if(view_catalog == null){
			view_catalog = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.course_video_view_catalog, null);
	    	lv_catalog = (ListView) view_catalog.findViewById(R.id.lv_catalog);
	    	layout_list.addView(view_catalog);
		}
		courseCatalogAdapter = new CourseCatalogAdapter(videoDetailsVo.VideoList, this);
    	lv_catalog.setAdapter(courseCatalogAdapter);
    	//listview item click play Video item
    	getPlayVideoListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//click play video page
		case R.id.play_btn://play video button  start play and pause play button
			// Uses the last selected index, which is 0 before any catalog click.
			if (videoDetailsVo.VideoList.size()>0) {
				videoPlay(playFlag,position,videoDetailsVo.VideoList.get(position));
			}
			break;
		case R.id.img_fullScreen://Video full-screen button
			setVideoOrientation();
			break;
		//click course details page
		case R.id.layout_details:
			/*************************************  change tab *******************************************/
			layout_list.removeAllViews();
			//tab color settings
			layout_catalog.setBackgroundColor(Color.WHITE);
			layout_details.setBackgroundColor(Color.rgb(85, 192, 255));
			layout_comment.setBackgroundColor(Color.WHITE);
			txt_catalog.setTextColor(Color.rgb(85, 192, 255));
			txt_details.setTextColor(Color.WHITE);
			txt_comment.setTextColor(Color.rgb(85, 192, 255));
			
			/****************************************** courseDetails page ***************************************************************/
			if ( view_details == null) {
				view_details = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.course_video_view_details, null);
		    	txt_course_details = (CustomFont) view_details.findViewById(R.id.txt_course_details);
		    	gv_screenShot = (MyGridView) view_details.findViewById(R.id.gv_screenShot);
			}
			layout_list.addView(view_details);
			if(videoDetailsVo!= null){
				txt_course_details.setText(videoDetailsVo.Details);
				// Screenshots are gathered only while the list is empty, so revisiting the tab
				// does not add them again.
				if(screenShot.size() ==0){
					setvideoScreen(videoDetailsVo.Screenshota);
					setvideoScreen(videoDetailsVo.Screenshotb);
					setvideoScreen(videoDetailsVo.Screenshotc);
					setvideoScreen(videoDetailsVo.Screenshotd);
				}
				screenShotAdaper = new CourseVideoScreenShotAdapter(screenShot, VideoPlayActivity.this);
				gv_screenShot.setAdapter(screenShotAdaper);
			}
			break;
		case R.id.img_return://return up page
			// In landscape the return button first goes back to portrait; only in portrait does it
			// close the screen.
			if(ori ==Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(ori ==Configuration.ORIENTATION_PORTRAIT){
				finish();
			}
			break;
		case R.id.img_share://share return page
			// The video is paused before the share sheet opens, and its position is saved.
			if(mVideo.isPlaying()){
				currentTime = mVideo.getCurrentPosition();
				mPlay.setImageResource(R.mipmap.video_btn_down);
				mVideo.pause();
			}
			// With getIsFree() at 0 the course's own share data is used; with 1 a link is built
			// from the details Id and the current video's Url.
			if(courseItemVo.getIsFree() == 0){
				SharesdkUtil.shareSDK(this, courseItemVo.getTitle(), courseItemVo.getDescription(), courseItemVo.getCover(), courseItemVo.getScanUrl());
			}else if(courseItemVo.getIsFree() == 1){
				SharesdkUtil.shareSDK(this, courseItemVo.getTitle(), subVo.Title, videoDetailsVo.Bgimage, "http://share.example:3002/"+"share_video?id="+videoDetailsVo.Id+"&video="+subVo.Url);
			}
			
			break;
		//click course details page status turn to catalog page
		case R.id.layout_catalog:
			layout_list.removeAllViews();
			/*************** color setting   catalog show ***************/
			//color setting 
			layout_catalog.setBackgroundColor(Color.rgb(85, 192, 255));
			layout_details.setBackgroundColor(Color.WHITE);
			layout_comment.setBackgroundColor(Color.WHITE);
			txt_catalog.setTextColor(Color.WHITE);
			txt_details.setTextColor(Color.rgb(85, 192, 255));
			txt_comment.setTextColor(Color.rgb(85, 192, 255));
			layout_list.addView(view_catalog);//catalog page  showing
			break;
		case R.id.layout_comment:
			layout_list.removeAllViews();
			//color setting
			layout_catalog.setBackgroundColor(Color.WHITE);
			layout_details.setBackgroundColor(Color.WHITE);
			layout_comment.setBackgroundColor(Color.rgb(85, 192, 255));
			txt_catalog.setTextColor(Color.rgb(85, 192, 255));
			txt_details.setTextColor(Color.rgb(85, 192, 255));
			txt_comment.setTextColor(Color.WHITE);
			
			txt_comment.setText("评价"+"("+commentSize+")"); //show comments size
			// The adapter is created on the first visit; later visits only notify it, since
			// getVideoComment refills the same list.
			if (courseCommentAdapter == null) {
				courseCommentAdapter = new CourseCommentAdapter(videoCommentVoList, VideoPlayActivity.this);
		    	lv_commnet.setAdapter(courseCommentAdapter);
		    	
			}else {
				courseCommentAdapter.notifyDataSetChanged();
			}
			layout_list.addView(view_commnet);//comment page  showing
			// Sets the send button's click listener again on each visit, replacing the earlier
			// one.
			sendVideoComment();
			break;
		default:
			break;
		}
	}
	/**
	 * Appends the URL to screenShot only if it is non-empty, so missing screenshots are skipped.
	 */
	private ArrayList<String> setvideoScreen(String url){
		if (!TextUtils.isEmpty(url)) {
			screenShot.add(url);
			
		}
		return screenShot;
	}
	
	/**
	 * @Description  playvideo
	 */
	private void getPlayVideoListener(){
		// A click on the row already marked by positionFlag is ignored; any other row becomes
		// subVo, starts playing and sets the title.
		lv_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position != courseCatalogAdapter.positionFlag){
					subVo = videoDetailsVo.VideoList.get(position);
					videoPlay(true,position,subVo);
					title.setText(subVo.Title);
				}
			}
		});	
	}
	
	/**
	 * With flag false this only toggles pause/resume through videoPause. With flag true it shows
	 * the spinner, stops with a tip if the URL is null, and otherwise marks the row, rewinds,
	 * hides the cover and starts loading.
	 */
	private void videoPlay(boolean flag,int position,VideoSubVo vo){
		this.playFlag = flag;
		this.position = position;
		if(playFlag){
			loading.setVisibility(View.VISIBLE);
			if(vo.Url ==null){
				TipsUtils.getInstance().showTips(getString(R.string.net_video_data_null));
				loading.setVisibility(View.GONE);
				return;
			}else{
				setPlayingPosition(position);
				mVideo.seekTo(0);
				img_videoBg.setVisibility(View.INVISIBLE);
				if(courseItemVo.getIsFree() == 0){
					// Cleared so that onPrepared will start this video once the signed URI is
					// ready.
					outPlayFlag = false;
					getVideoSign();
				}else if(courseItemVo.getIsFree() == 1){
					videoPlay(vo.Url);
				}
			}
		}else{
			videoPause();
			return;
		}
	}
	
	/**
	 * Asks for a signature for the current subVo, sending the token, model 2, the course id and
	 * the path part of the URL; the reply goes to oakCallback.
	 */
	private void getVideoSign(){
		ConnectionManager.getInstance().send(
				"v1",
				"users",
				"oak?token=" + Global.token
						+ "&model=2"
						+ "&content=" + courseItemVo.getId()
						+ "&file=" + subVo.hostUrl
						, new JSONObject(),"GET","oakCallback", this);
	}
	
	/**
	 * Acts only when the body's code is 200. It keeps date and oak, marks the player as set up,
	 * and gives the video view the URI with signed headers; playback itself starts in onPrepared.
	 */
	public void oakCallback(Object data){
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if ( ob.getInt("code") ==200) {
				date = ob.getString("date");
				oak = ob.getString("oak");
				uri = Uri.parse(subVo.Url);
				mPlay.setImageResource(R.mipmap.video_btn_on);
				playFlag = false;
				mVideo.setVideoURI(uri,httpHead(oak, date));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//set request head
	private Map<String, String> httpHead(String oak,String date){
		Map<String, String> map = new HashMap<String, String>();
		map.put("Authorization", oak);
		map.put("Date", date);
		map.put("Host", "video-bucket.oss.example");
		return map;
	}
	

	/**
	 * Resumes the prepared video and restarts the progress ticks.
	 */
	public void videoPlay(){
		startTimer();
		outPlayFlag = false;
		mVideo.start();
		mPlay.setImageResource(R.mipmap.video_btn_on);
	}
	/**
	 * Course catalog Click Video play
	 */
	public void videoPlay(String url){
		startTimer();
		playFlag = false;
		outPlayFlag = false;
		mVideo.setVideoPath(url);
		mPlay.setImageResource(R.mipmap.video_btn_on);
	}
	
	/**
	 * Toggles playback: a playing video is paused with its position saved and the ticks stopped,
	 * and anything else resumes through videoPlay().
	 */
	public void videoPause(){
		img_videoBg.setVisibility(View.INVISIBLE);
		if(mVideo.isPlaying()){
			currentTime = mVideo.getCurrentPosition();
			mPlay.setImageResource(R.mipmap.video_btn_down);
			mVideo.pause();
			stopTimer();
			outPlayFlag = true;
		}else{
			videoPlay();
		}
	}
	/*************************************视频播放所有控件*******************************************/
	private AudioManager mAudioManager;
	private int threshold;
	private int startX,startY; //touch down X Y Axis 
	private VolumnController volumnController;
	/**
	 * Milliseconds the controls stay visible before hideRunnable hides them.
	 */
	private static final int HIDE_TIME =5000; //bottom control  showing time
    /**
     * Progress is a percentage, since onPrepared sets the max to 100. For example, 25 on a 200000
     * ms video seeks to 50000 ms. Only user drags seek, so the timer's setProgress calls do not.
     * Auto-hide is paused while dragging and scheduled again on release.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}	
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}			
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (fromUser) {
				int time = mVideo.getDuration() * progress / 100;
				mVideo.seekTo(time);
			}			
		}
	};

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mVideo.getCurrentPosition()>0){
					mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
					// Turns the position into a percentage; 30000 ms of a 120000 ms video gives
					// 25.
					int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
					mSeekBar.setProgress(progress);
					// Within the last 100 ms, the time and the bar are shown as reset.
					if (mVideo.getCurrentPosition()> mVideo.getDuration() - 100) {
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);
					}
					// The buffered percentage is shown as the bar's secondary progress.
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
				}else{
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
	 * Hides the controls only if they are still showing when the delay runs out.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBottomView.getVisibility() == View.VISIBLE) {
				hideVideoFunciton();
			}
		}
	};
	private boolean isClick=true;
	
	/**
	 * @Description Setting video playback settings controls listen
	 */
	private void getVideoBar() { 
		// Installs the prepared, completion and touch listeners on the video view.
		mVideo.requestFocus();
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				if(outPlayFlag){
					return;
				}
				loading.setVisibility(View.GONE);
				mVideo.setVideoWidth(player.getVideoWidth());
				mVideo.setVideoHeight(player.getVideoHeight());
				mVideo.start();
				// playTime, when non-zero, is a position to jump to right after starting.
				if(playTime!=0){
					mVideo.seekTo(playTime);
				}
				// Any pending hide is removed before a new one is posted, so only one auto-hide is
				// ever queued.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				mDurationTime.setText(formatTime(mVideo.getDuration()));
				//refresh progress every second
				stopTimer();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
				mSeekBar.setMax(100);
			}
		});
		
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				 mPlay.setImageResource(R.mipmap.video_btn_down);
				 mPlayTime.setText("00:00");
				 mSeekBar.setProgress(0);
				 mVideo.seekTo(0);
				 img_videoBg.setVisibility(View.VISIBLE);
				 // Clearing positionFlag lets a click on any row, including the one just finished,
				 // play again.
				 courseCatalogAdapter.positionFlag=  -1;
				 setPlayingPosition(-1);
				 BitmapUtil.downloadImage(img_videoBg, videoDetailsVo.Bgimage);
				 // When playback ends in landscape, the screen goes back to portrait.
				 if(Configuration.ORIENTATION_LANDSCAPE==ori){
					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 }
			}
		});
		//tap toggles the controls
		mVideo.setOnTouchListener(mTouchListener);
	}
	
	/**
	 * Formats milliseconds as mm:ss in UTC so no time-zone offset is added; 125000 ms gives
	 * "02:05". Minutes wrap after 59, so 3725000 ms also shows "02:05".
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}
	
	/**
	 * A touch counts as a tap only if the finger moves no more than threshold pixels on either
	 * axis between down and up; a tap toggles the controls. Every event is consumed, and isClick
	 * is reset for the next gesture.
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
				if(Math.abs(x - startX) > threshold ||  Math.abs(y - startY) > threshold){
					isClick=false;
				}
				startX = 0;
				if (isClick) {
					showOrHide();
				}
				isClick = true;
				break;
			}
			return true;
		}
	};
	/**
	 * Chooses between hiding and showing by whether the top bar is visible.
	 */
	private void showOrHide(){
		if (mTopView.getVisibility() == View.VISIBLE) {
			hideVideoFunciton();
		} else {
			showVideoFunciton();
		}
	}
	/**
	 * @Description  Animation set
	 */
	private void hideVideoFunciton(){
		mTopView.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.option_leave_from_top);
		anim.setAnimationListener(new AnimationImp() {
			@Override
			public void onAnimationEnd(Animation anim) {
				super.onAnimationEnd(anim);
				mTopView.setVisibility(View.GONE);
			}
		});
		mTopView.startAnimation(anim);
		
		mBottomView.clearAnimation();
		Animation anim2 = AnimationUtils.loadAnimation(this,R.anim.option_leave_from_bottom);
		anim2.setAnimationListener(new AnimationImp() {
			@Override
			public void onAnimationEnd(Animation anim) {
				super.onAnimationEnd(anim);
				mBottomView.setVisibility(View.GONE);
			}
		});
		mBottomView.startAnimation(anim2);	
	}
	/**
	 * Each bar is made visible before its entry animation starts, and a new auto-hide is
	 * scheduled.
	 */
	public void showVideoFunciton(){
		mTopView.setVisibility(View.VISIBLE);
		mTopView.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.option_entry_from_top);
		mTopView.startAnimation(anim);
		
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.clearAnimation();
		Animation anim2 = AnimationUtils.loadAnimation(this,R.anim.option_entry_from_bottom);
		mBottomView.startAnimation(anim2);
		
		mHandler.removeCallbacks(hideRunnable);
		mHandler.postDelayed(hideRunnable, HIDE_TIME);
	}
	/**
	 * Marks the catalog row being played and redraws the list; onCompletion passes -1 to clear the
	 * mark.
	 */
	private void setPlayingPosition(int playingPosition){
		courseCatalogAdapter.positionFlag = playingPosition;
		courseCatalogAdapter.notifyDataSetChanged();
	}
    
	/*************************************视频播放所有控件*******************************************/
	private class AnimationImp implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {	
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	/**
	 * Asks for the other orientation; ori is updated when onConfigurationChanged calls
	 * getVideoHeight.
	 */
	private void setVideoOrientation(){
		if(Configuration.ORIENTATION_LANDSCAPE==ori){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(Configuration.ORIENTATION_PORTRAIT==ori){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}  
	/**
	 * @Description Setting Vertical or Horizontal exit screen 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back press (no repeat), landscape goes back to portrait and portrait closes
		// the screen; the key is consumed. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			if(Configuration.ORIENTATION_LANDSCAPE==ori){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(Configuration.ORIENTATION_PORTRAIT==ori){
				finish();
			}
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sends logged-out users to LoginActivity. Otherwise it rejects blank text with a tip and
	 * posts Channelid, Content and the user's Uid as JSON, with the reply going to
	 * sendVideoCommnet.
	 */
	private void sendVideoComment(){
		
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = edit_consult.getText().toString();
				if(Global.isLogin == false){
					if(Global.isLogin==false){
						Intent loginIntent = new Intent(VideoPlayActivity.this, LoginActivity.class);
						startActivity(loginIntent);
					}
				}else{
					// Text made only of spaces is treated as empty.
					if (text.equals("")||text.trim().isEmpty()) {
						TipsUtils.getInstance().showTips(getResources().getString(R.string.video_comment_edit_null));
						return;
					}else{
						commentContent = edit_consult.getText().toString();
						try {
							JSONObject object = new JSONObject();
							object.put("Channelid", courseItemVo.getId());
							object.put("Content", commentContent);
							object.put("Uid", DataManager.getInstance().userInfoVo.Uid);
							ConnectionManager.getInstance().send(
									"v1",
									"channels",
									"comment",
									object, 
									"POST",
									"sendVideoCommnet", VideoPlayActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		});
	}
	/**
	 * Runs when the post returns, without reading data. It clears the input, shows the success
	 * tip, requests the comment list again, hides the keyboard and queues a count bump.
	 */
	public void sendVideoCommnet(Object data){
		edit_consult.setText(null);
		TipsUtils.getInstance().showTips(getResources().getString(R.string.video_comment_success));
		
		ConnectionManager.getInstance().send(
				"v1",
				"channels",
				"comment?query=Channelid%3A"
								+ courseItemVo.getId()
								+ "&sortby=Id"
						+ "&order=desc"
						+ "&limit=100", null,
				"GET", "getVideoComment", this);
		//Query the number of reviews				
		getCommentData();
		//After sending close soft keyboard
		PhoneInfoSystem.getInstance().setInputMethState(false,edit_consult);
		
		// The count bump goes through handler, so it runs on a later turn of the main thread.
		Message message = new Message();
		message.what = MSG_UPDATE_COMMENTSIZE;
		handler.sendMessage(message);
	}
	
	/**
	 * Refills the shared list from CommentRecord and then sets the count from its size. If parsing
	 * fails after the clear, the count shows the entries added so far. A new adapter is set each
	 * time.
	 */
	public void getVideoComment(Object data){
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if(ob.equals("null")){
				return;
			}
				videoCommentVoList.clear();
				JSONArray array = new JSONArray(ob.getString("CommentRecord")); 
				int count = array.length();
				for (int i = 0; i < count; i++) {
					VideoCommentVo vo = GsonUtil.json2Bean(array.get(i).toString(),VideoCommentVo.class);
					videoCommentVoList.add(vo);
				}
		}catch(JSONException e){
			e.printStackTrace();
		}
		commentSize = videoCommentVoList.size();
		txt_comment.setText("评价"+"("+commentSize+")");
		courseCommentAdapter = new CourseCommentAdapter(videoCommentVoList, VideoPlayActivity.this);
    	lv_commnet.setAdapter(courseCommentAdapter);
	}
	/**
	 * Sizes the player again for the new orientation and updates ori.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getVideoHeight();
	}
	private int playTime;
	/**
	 * Sets the video path only when the URL is not null.
	 */
	private void playVideo(String url){
		if(url!=null){
			mVideo.setVideoPath(url);
		}
	}
}
