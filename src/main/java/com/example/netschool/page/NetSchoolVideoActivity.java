/*
 * Plays the lesson videos of one subject and tracks how far the learner has got through each
 * lesson's course, test and homework steps. On start the activity builds its views and asks the
 * server for the subject's lessons. That reply picks the first lesson, requests the leaderboard
 * and requests the learner's step record, and the step reply unlocks lessons and chooses the
 * lesson to learn. Global.curStep holds the shared step value that the three tabs, the step
 * markers and the test, homework and lucky-draw gates read, while stepFlag tells the one step
 * callback which request it is answering. A chat panel slides between bottom, middle and top
 * positions recorded in chatMoveFlag, driven by clicks, the back key and handler messages from
 * VideoUtil and PopupChatUp, which also switch screen orientation.
 */
package com.example.netschool.page;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.RecordVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.NetSchoolFragment;
import com.example.netschool.adapter.NetCourseAdapter;
import com.example.netschool.adapter.RankingAdapter;
import com.example.netschool.popwindow.PopupChatUp;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.FileUtil;
import com.example.utils.GsonUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TipsUtils;
import com.example.utils.UMengUtils;
import com.example.utils.VideoUtil;
import com.example.utils.WordTool;
import com.example.utils.XUtils.XUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 视频播放界面
 * 
 */
@SuppressLint("HandlerLeak")
public class NetSchoolVideoActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar progressBar;
	private ImageView img_back;
	private ImageView img_chat_up;//向上收缩弹框
	private ImageView img_chat_down;//向下收缩弹框

	private LinearLayout layout_ranking;
	//视频内容
	private RelativeLayout layout_video_view;
	private RelativeLayout layout_courseware;
	//课程类型
	private LinearLayout layout_list;
	//课程
	private LinearLayout layout_course;
	private View line_course;
	private CustomFont txt_course;
	//课程视图
	private View view_course;
	private GridView gv_course;
	private ImageView img_net_learn;
	private ImageView img_net_chat;
	private CustomFont txt_course_title;
	private ImageView img_finish_course;
	private ImageView img_finish_test;
	private ImageView img_homeWork_submit;
	private ImageView img_homeWork_finish;
	private View view_finish_test;
	private View view_homeWork_submit;
	private View view_homeWork_finish;
	private CustomFont txt_course_score;
	private ImageView icon_score_not_pass;
	//测试
	private LinearLayout layout_test;
	private View line_test;
	private CustomFont txt_test;
	//测试视图
	private View view_test;
	private CustomFont txt_test_tip;
	private CustomFont txt_test_title;
	//任务
	private LinearLayout layout_task;
	private View line_task;
	private CustomFont txt_task;
	//任务视图
	private View view_task;
	private ImageView img_luck_draw;
	private CustomFont txt_task_title;
	private ImageView img_homeWork_tip;
	//课程：0，测试：1，任务：2
	private final int TYPE_PLAY_POWER = 3;
	private final int TYPE_COURSE = 0;
	private final int TYPE_TEST = 1;
	private final int TYPE_TASK = 2;

	private RelativeLayout layout_chat_up;
	private InputView inputView;
	private PopupChatUp popupChatUp;
	//学习排名界面
	private RelativeLayout layout_topView;
	private GridView gv_ranking;
	private RankingAdapter rankingAdapter;
	/**
	 * Width given to the video area in portrait by getVideoHeight, the shorter side of the stage.
	 */
	private int portWith;
	public static final String CLASSTYPEOBJECT = "ClassTypeVo";
	public static final String PUSHOBJECT = "PushVo";
	public static final String SUBJECTID = "SubjectId";
	//top学习排行榜
	private ArrayList<TopRecordVo> topList = new ArrayList<TopRecordVo>();
	private List<TopRecordVo> topLimitList = new ArrayList<TopRecordVo>();
	private ClassTypeVo typeVo;
	private String uid;
	private ArrayList<LessonVo> lessonList = new ArrayList<LessonVo>();
	private VideoUtil videoUtil;
	/**
	 * Points from the learner's step record, shown on the course view once the step reaches 98.
	 */
	public int curVideo_score;
	private DownloadManager dowanloadmanager = null;
	private long lastDownloadId = 0;
	/**
	 * Lesson currently shown and played; it changes when the learner taps a lesson, while
	 * learningVo stays on the lesson they are up to.
	 */
	private LessonVo curLearnVo;
	/**
	 * Lesson the learner is up to, chosen by setVideoPlay from the server record; null until the
	 * first step reply, and getStepStatusCallback uses that null to spot the start-up reply.
	 */
	private LessonVo learningVo;
	private int chatMoveFlag = 0;//0 初始值，1 chat弹出；2 chat弹到顶部；-1 chat弹回底部
	/**
	 * Which request getStepStatusCallback is answering: TYPE_COURSE, TYPE_TEST, TYPE_TASK or
	 * TYPE_PLAY_POWER.
	 */
	private int stepFlag;
	/**
	 * Index of the lesson last tapped or played; updateCourseAdapter highlights it while a video
	 * position is recorded.
	 */
	private int playingPosition = -1;
	/**
	 * Index of learningVo in lessonList; the learn button jumps back to it.
	 */
	private int learningPosition = -1;
	/**
	 * Chat popup height at the top position, computed in upUpPopup.
	 */
	private int upTopHeight;

	public static final int MSG_NOTE_EDIT_TOP = 1;
	public static final int MSG_TYPE_RETURN = 2;
	public static final int MSG_TYPE_FULLSCREEN = 3;
	public static final int MSG_TYPE_VIDEOCOMPLE = 4;
	public static final int MSG_TYPE_VIDEOSTATUS = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// isactive comes from BaseActivity; when it is false no layout, views or VideoUtil exist,
		// which is why onPause and onRestart test it again.
		if(isactive){
			setContentView(R.layout.activity_net_school_video);

			initView();
			initData();
		}
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		img_back = (ImageView) findViewById(R.id.img_back);
		//排行榜
		layout_ranking = (LinearLayout) findViewById(R.id.layout_ranking);
		gv_ranking = (GridView) findViewById(R.id.gv_ranking);
		//视频
		layout_video_view = (RelativeLayout) findViewById(R.id.layout_video_height);
		//课件
		layout_courseware = (RelativeLayout) findViewById(R.id.layout_courseware);
		//向上
		img_chat_up = (ImageView) findViewById(R.id.img_chat_up);
		img_chat_down = (ImageView) findViewById(R.id.img_chat_down);
		//课程类型
		layout_list = (LinearLayout) findViewById(R.id.layout_list);
		layout_course = (LinearLayout) findViewById(R.id.layout_course);
		layout_test = (LinearLayout) findViewById(R.id.layout_test);
		layout_task = (LinearLayout) findViewById(R.id.layout_task);

		txt_course = (CustomFont) findViewById(R.id.txt_course);
		txt_test = (CustomFont) findViewById(R.id.txt_test);
		txt_task = (CustomFont) findViewById(R.id.txt_task);

		line_course = findViewById(R.id.line_course);
		line_test = findViewById(R.id.line_test);
		line_task = findViewById(R.id.line_task);

		layout_chat_up = (RelativeLayout) findViewById(R.id.layout_chat_up);
		inputView = (InputView) findViewById(R.id.layout_inputView);

		layout_topView = (RelativeLayout) findViewById(R.id.layout_topView);

		initListener();
		//获取视频高度
		getVideoHeight();

		// Starting at step 0 keeps the test, homework and lucky-draw gates closed until the server
		// record arrives.
		Global.curStep = 0;
		// At this point curLearnVo is still null, so the step request inside is not sent, and the
		// adapter is bound to the still-empty lessonList that getLessonCallback fills later.
		initCourseView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isactive){
			// The play position is kept in Global.videoCurrentTime so onRestart can restore it;
			// updateCourseAdapter also treats 0 there as nothing playing.
			Global.videoCurrentTime = videoUtil.getVideoTime();
			videoUtil.onPause();
			videoUtil.setOutPause(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(isactive){
			// Restores the position saved in onPause, then pauses again, so returning to the page
			// does not resume playback by itself.
			videoUtil.setVideoTime(Global.videoCurrentTime);
			videoUtil.showVideoFunciton();
			videoUtil.onPause();
		}
	}

	private void initListener() {
		layout_ranking.setOnClickListener(this);
		layout_courseware.setOnClickListener(this);

		layout_course.setOnClickListener(this);
		layout_test.setOnClickListener(this);
		layout_task.setOnClickListener(this);

		img_chat_up.setOnClickListener(this);
		img_chat_down.setOnClickListener(this);

		img_back.setOnClickListener(this);
	}

	private void initData() {
		//获取状态栏高度
		statusBarHight = PhoneInfoSystem.getInstance().getStatusBarHeight(this);
		setVideoData();

		// The activity looks up the DownloadManager here; courseware downloads go through
		// XUtil.DownLoadFile in downCoursePdf.
		dowanloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		// The subject must arrive in the intent under CLASSTYPEOBJECT; getLessonTypeData and the
		// courseware, homework and chat code all read typeVo.
		typeVo = (ClassTypeVo) getIntent().getSerializableExtra(CLASSTYPEOBJECT);

		uid = DataManager.getInstance().userInfoVo.Uid;
		//视频列表
		getLessonTypeData();
	}

	private int statusBarHight;
	private int videoHeight;
	private int upHeight;
	private int rankingHeight;

	/**
	 * 获取视频高度
	 */
	public void getVideoHeight(){
		//获取舞台宽高
		int h = PhoneInfoSystem.getInstance().stage_h;
		int w = PhoneInfoSystem.getInstance().stage_w;

		mConfiguration = this.getResources().getConfiguration();
		ori = mConfiguration.orientation;   //获取屏幕方向
		// Landscape makes the video fill the parent. Portrait sets the height to a third of the
		// view height and the width to the shorter stage side, for example 1800/3 = 600 by 1080 on
		// a 1080x1920 stage. ori is stored for the orientation toggles and the video-complete
		// message.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout_video_view.setLayoutParams(lp);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_video_view.getLayoutParams();
			lp.height = PhoneInfoSystem.getViewHighet(this)/3;
			videoHeight = lp.height;
			lp.width = Math.min(w, h);
			layout_video_view.setLayoutParams(lp);
			portWith = lp.width;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setVideoData() {
		videoUtil = new VideoUtil(this, layout_video_view, mHandler);
	}

	private void getLessonTypeData() {
		// Asks for every lesson whose Subjectid equals typeVo.id (%3A is an encoded colon), sorted
		// by Sortid descending.
		String link = "lesson?sortby=Sortid&order=desc&limit=-1&query=Subjectid%3A"+typeVo.id;
		// The string names the callback method below; keep the two in step if either is renamed.
		ConnectionManager.getInstance().send("v1", "classes", link, new JSONObject(),"GET", "getLessonCallback", this);
	}

	public void getLessonCallback(Object data) {

		try {
			JSONObject object = (JSONObject) data;
			String lesson = object.getString("body");
			JSONObject ob = new JSONObject(lesson);

			// The server sends the literal text "null" when there are no lessons; the method then
			// returns early, so neither the leaderboard nor any step request is sent.
			if (!ob.getString("LessonList").equals("null")) {
				lessonList.clear();
				JSONArray array = new JSONArray(ob.getString("LessonList"));
				int length = array.length();
				for(int i = 0; i < length; i++){
					LessonVo vo = GsonUtil.json2Bean(array.get(i).toString(), LessonVo.class);
					// Each lesson keeps the path part of its video URL as hostUrl.
					vo.hostUrl = praseHostUrl(vo.Video);
					lessonList.add(vo);
				}
			}else{
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This also runs after a JSONException, using whatever lessons were parsed before the
		// error.
		updateData();
		//步骤
		stepFlag = TYPE_PLAY_POWER;
		getStepStatusFlag();
	}


	/**
	 * 截取视频地址
	 * @param url
	 * @return
	 */
	private String praseHostUrl(String url) {
		String noDoubleSlash = url.replace("//", "");
		return noDoubleSlash.substring(noDoubleSlash.indexOf("/"), noDoubleSlash.length());
	}

	private void updateData(){
		if(lessonList.size() != 0){
			// The first lesson is the provisional current lesson; it supplies Subjectid for the
			// leaderboard and step requests before the step reply replaces it with learningVo.
			curLearnVo = lessonList.get(0);
			if(curLearnVo != null){
				getTopListData();
			}
		}
	}

	/**
	 * 获取课程步骤
	 */
	private void getStepStatusFlag() {
		if (curLearnVo != null) {
			// Progress is stored per user and subject, so the reply describes the whole subject:
			// the record's Lessonid and Step give the lesson reached and its step.
			String link = "step?uid=" + uid + "&subjectid=" + curLearnVo.Subjectid;
			ConnectionManager.getInstance().send("v1", "classes/lesson", link, new JSONObject(),"GET", "getStepStatusCallback", this);
		}
	}

	public void getStepStatusCallback(Object data) {

		try {
			JSONObject object = (JSONObject) data;
			String StepStatus = object.getString("body");
			JSONObject ob = new JSONObject(StepStatus);
			// stepFlag is read when the reply arrives, not when the request was sent. It must be
			// set before each request, and the latest assignment decides how any pending reply is
			// handled, except that a reply arriving before learningVo is set is the start-up one.
			switch (learningVo == null ? TYPE_PLAY_POWER : stepFlag) {
				// The record's step is copied only if the current lesson is not finished (99), is
				// unlocked, and the record itself is not 99, so browsing a completed lesson does
				// not overwrite its markers.
				case TYPE_COURSE:
					if (ob.getInt("code") == 200) {
						RecordVo vo = GsonUtil.json2Bean(ob.getJSONObject("Record").toString(), RecordVo.class);
						if(curLearnVo.step != 99){
							if(curLearnVo.videoPlay){
								if(vo.Step != 99){
									Global.curStep = vo.Step;
									curVideo_score = vo.Points;
								}
								updateCourseStep();
							}
						}
					}
					break;
				case TYPE_TEST:
					if (ob.getInt("code") == 200) {
						RecordVo vo = GsonUtil.json2Bean(ob.getJSONObject("Record").toString(), RecordVo.class);
						if(curLearnVo.step != 99){
							if(curLearnVo.videoPlay){
								if(vo.Step != 99){
									Global.curStep = vo.Step;
								}
							}
						}
						// Steps below 2 mean the test is not passed yet; any other value shows the
						// passed text.
						if (Global.curStep < 2) {
							txt_test_tip.setText(getString(R.string.net_test_not_pass));
						} else {
							txt_test_tip.setText(getString(R.string.net_test_pass));
						}

					}
					break;
				case TYPE_TASK:
					if (ob.getInt("code") == 200) {
						RecordVo vo = GsonUtil.json2Bean(ob.getJSONObject("Record").toString(), RecordVo.class);
						if(curLearnVo.step != 99){
							if(curLearnVo.videoPlay){
								if(vo.Step != 99){
									Global.curStep = vo.Step;
								}
							}
						}
						// 99 means the lesson is complete. Below 2 the tip names the lesson whose
						// test is still due, and from 2 to 98 the homework page opens.
						if(Global.curStep == 99){
							TipsUtils.getInstance().showTips(getString(R.string.net_task_pass));
						}else{
							if (Global.curStep < 2) {
								TipsUtils.getInstance().showTips(getString(R.string.net_test_pass_not)+"-->"+curLearnVo.Title);
							} else {
								openHomeworkPage();
							}
						}
					}
					break;
				// Code 200 unlocks lessons up to the recorded one. Any other code treats the first
				// lesson as reached at step 0, because curLearnVo is still lessonList[0] here.
				case TYPE_PLAY_POWER:
					if (ob.getInt("code") == 200) {
						RecordVo vo = GsonUtil.json2Bean(ob.getJSONObject("Record").toString(), RecordVo.class);
						setVideoPlay(vo.Lessonid, vo.Step);
						curVideo_score = vo.Points;
					}else{
						setVideoPlay(curLearnVo.Id, 0);
					}
					// learningVo, chosen by setVideoPlay, becomes the current lesson;
					// Global.curStep takes its step, so the 99 that setVideoPlay may write for
					// earlier lessons does not survive.
					curLearnVo = learningVo;
					videoUtil.setVideoVo(curLearnVo, typeVo);
					Global.curStep = learningVo.step;
					updateCourseStep();
					// The first call creates the course adapter and click listener only now that
					// the lessons are unlocked.
					setCourseData();
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据服务器记录设置各课程的解锁状态和当前学习的课程
	 * @param lessonId
	 * @param step
	 */
	private void setVideoPlay(int lessonId, int step) {
		// Example: lesson ids [11, 12, 13], record Lessonid 12, step 99. The first loop finds
		// index 1. The second unlocks lesson 0 with step 99 and lesson 1 with step 99, then,
		// because the step is 99 and a next lesson exists, unlocks lesson 2 at step 0 and makes it
		// learningVo, with both positions at 2.
		int flagPosition = -1;
		int lessonCount = lessonList.size();
		for (int i = 0; i < lessonCount; i++) {
			LessonVo lessonVo = lessonList.get(i);
			if(lessonId == lessonVo.Id){
				flagPosition = i;
				playingPosition = i;
				learningPosition = i;
				break;
			}
		}
		// A lesson id that is not in the list falls back to the first lesson.
		if(flagPosition == -1){
			flagPosition = 0;
			playingPosition = 0;
			learningPosition = 0;
		}
		for (int j = 0; j < lessonCount; j++) {
			LessonVo vo = lessonList.get(j);
			if(j < flagPosition){
				vo.videoPlay = true;
				vo.step = 99;
				// This marks earlier lessons as finished; the caller overwrites Global.curStep
				// afterwards with learningVo's step.
				Global.curStep = 99;
			}else if(j == flagPosition){
				vo.videoPlay = true;
				vo.step = step;
				learningVo = vo;
				playingPosition = j;
				learningPosition = j;

				// A finished lesson moves the learner on to the next one; the last lesson stays
				// learningVo with step 99.
				if(step == 99 && j + 1 < lessonCount){//播放下一集
					lessonList.get(j + 1).videoPlay = true;
					lessonList.get(j + 1).step = 0;
					learningVo = lessonList.get(j + 1);
					playingPosition = j + 1;
					learningPosition = j + 1;
				}
			}
		}
	}

	/**
	 * 获取top排行榜数据
	 */
	private void getTopListData() {
		// The leaderboard reply fills topList through NetSchoolController and is shown only when
		// it has entries.
		String link = "topscore?subjectid=" + curLearnVo.Subjectid + "&uid=" + uid;
		ConnectionManager.getInstance().send("v1", "classes/subject", link, new JSONObject(),"GET", "TopListCallback", this);
	}

	public void TopListCallback(Object data) {

		//解析数据List
		NetSchoolController.getInstance().praseRankingList(data, topList);
		//设置排行榜数据
		setRankingData();
	}

	private void setRankingData() {
		// An empty leaderboard leaves layout_ranking in its layout state and builds no adapter.
		if (topList.size() > 0) {
			layout_ranking.setVisibility(View.VISIBLE);
			//显示排行前3名的数据
			rankingData();
			rankingAdapter = new RankingAdapter(this, topLimitList);
			gv_ranking.setAdapter(rankingAdapter);

		}
	}

	/**
	 * 显示排行前3名的数据
	 */
	private void rankingData() {
		// It is called only when topList is non-empty, so the else branch handles three or more
		// entries and keeps the first three.
		topLimitList.clear();
		int topCount = topList.size();
		if (topCount == 1) {
			topLimitList.add(topList.get(0));
		} else if (topCount == 2) {
			topLimitList.add(topList.get(0));
			topLimitList.add(topList.get(1));
		} else {
			topLimitList.add(topList.get(0));
			topLimitList.add(topList.get(1));
			topLimitList.add(topList.get(2));
		}
	}

	private NetCourseAdapter courseAdapter;

	private void setCourseData() {
		// The adapter holds lessonList itself, and getLessonCallback clears and refills that same
		// list, so notifyDataSetChanged is enough to refresh it. The item listener is set again on
		// each call.
		if (courseAdapter == null) {
			courseAdapter = new NetCourseAdapter(this, lessonList);
			gv_course.setAdapter(courseAdapter);
		} else {
			courseAdapter.notifyDataSetChanged();
		}
		videoListener();

	}

	private void videoListener() {
		//点击播放
		gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				LessonVo lessonVo = lessonList.get(position);
				playingPosition = position;
				// The first lesson can always be played; any other lesson must be unlocked by
				// setVideoPlay, and otherwise the tip names learningVo, the lesson still to
				// finish.
				if(position != 0){
					if(!lessonVo.videoPlay){//未解锁
						if(!lessonVo.videoPlay)
						TipsUtils.getInstance().showTips(getString(R.string.net_course_step) + learningVo.Title);

						return;
					}
				}
				getVideoPlaying(position, lessonVo);
			}
		});
	}

	/**
	 * 播放视频
	 * @param position 选中position
	 * @param vo
	 */
	private void getVideoPlaying(int position, LessonVo vo) {

		// The adapter's cur_position is the highlighted lesson; tapping it again only shows a tip.
		// A new lesson starts playing, and its own step drives the markers.
		if(position != courseAdapter.cur_position){
			courseAdapter.cur_position = position;
			curLearnVo = vo;
			videoUtil.playVideo(vo, true);
			Global.curStep = curLearnVo.step;
			updateCourseStep();
			courseAdapter.notifyDataSetChanged();
		}else if(position == courseAdapter.cur_position){
			TipsUtils.getInstance().showTips(getString(R.string.net_video_playing));
		}

	}

	private void changeMenu(int position) {

		switch (position) {
			case TYPE_COURSE:
				// The three tab views are inflated once and cached in fields, so each tab detaches
				// the previous one before adding its own again.
				layout_list.removeAllViews();
				txt_course.setTextColor(Color.rgb(0x55, 0xc0, 0xff));
				txt_test.setTextColor(Color.rgb(0x1e, 0x2a, 0x34));
				txt_task.setTextColor(Color.rgb(0x1e, 0x2a, 0x34));

				line_course.setVisibility(View.VISIBLE);
				line_test.setVisibility(View.INVISIBLE);
				line_task.setVisibility(View.INVISIBLE);

				initCourseView();
				break;
			case TYPE_TEST:
				layout_list.removeAllViews();
				txt_course.setTextColor(Color.rgb(0x1e, 0x2a, 0x34));
				txt_test.setTextColor(Color.rgb(0x55, 0xc0, 0xff));
				txt_task.setTextColor(Color.rgb(0x1e, 0x2a, 0x34));

				line_course.setVisibility(View.INVISIBLE);
				line_test.setVisibility(View.VISIBLE);
				line_task.setVisibility(View.INVISIBLE);

				initTestView();
				break;
			case TYPE_TASK:
				layout_list.removeAllViews();
				txt_course.setTextColor(Color.rgb(0x1e, 0x2a, 0x34));
				txt_test.setTextColor(Color.rgb(0x1e, 0x2a, 0x34));
				txt_task.setTextColor(Color.rgb(0x55, 0xc0, 0xff));

				line_course.setVisibility(View.INVISIBLE);
				line_test.setVisibility(View.INVISIBLE);
				line_task.setVisibility(View.VISIBLE);

				initTaskView();
				break;
		}
	}

	/**
	 * 课程
	 */
	private void initCourseView() {
		// Inflation and listener setup happen only the first time; later calls reuse the cached
		// view and its widgets.
		if (view_course == null) {
			view_course = LayoutInflater.from(this).inflate(R.layout.layout_net_video_course, null);
			gv_course = (GridView) view_course.findViewById(R.id.gv_net_course);
			img_net_chat = (ImageView) view_course.findViewById(R.id.img_net_chat);
			img_net_learn = (ImageView) view_course.findViewById(R.id.img_net_learn);
			txt_course_title = (CustomFont) view_course.findViewById(R.id.txt_course_title);

			img_finish_course = (ImageView) view_course.findViewById(R.id.img_finish_course);
			img_finish_test = (ImageView) view_course.findViewById(R.id.img_finish_test);
			img_homeWork_submit = (ImageView) view_course.findViewById(R.id.img_homeWork_submit);
			img_homeWork_finish = (ImageView) view_course.findViewById(R.id.img_homeWork_finish);

			view_finish_test = view_course.findViewById(R.id.view_finish_test);
			view_homeWork_submit = view_course.findViewById(R.id.view_homeWork_submit);
			view_homeWork_finish = view_course.findViewById(R.id.view_homeWork_finish);

			txt_course_score = (CustomFont) view_course.findViewById(R.id.txt_course_score);
			icon_score_not_pass = (ImageView) view_course.findViewById(R.id.icon_score_not_pass);

			img_net_chat.setOnClickListener(this);
			img_net_learn.setOnClickListener(this);

		}
		layout_list.addView(view_course);
		setBgLearn();
		//获取课程步骤
		stepFlag = TYPE_COURSE;
		getStepStatusFlag();
		setCourseData();
	}

	/**
	 * 测试
	 */
	private void initTestView() {
		if (view_test == null) {
			view_test = LayoutInflater.from(this).inflate(R.layout.layout_net_video_test, null);
			ImageView img_test = (ImageView) view_test.findViewById(R.id.img_test);
			txt_test_tip = (CustomFont) view_test.findViewById(R.id.txt_test_tip);
			txt_test_title = (CustomFont) view_test.findViewById(R.id.txt_test_title);
			img_test.setOnClickListener(this);
		}
		layout_list.addView(view_test);
		// The title is left empty until the lesson list has arrived.
		if (curLearnVo != null) {
			txt_test_title.setText(curLearnVo.Title);
		}
		//获取测试步骤
		stepFlag = TYPE_TEST;
		getStepStatusFlag();
	}

	/**
	 * 任务
	 */
	private void initTaskView() {
		if (view_task == null) {
			view_task = LayoutInflater.from(this).inflate(R.layout.layout_net_video_task, null);
			RelativeLayout rel_homework = (RelativeLayout) view_task.findViewById(R.id.rel_homework);
			RelativeLayout rel_score = (RelativeLayout) view_task.findViewById(R.id.rel_score);
			RelativeLayout rel_luck_draw = (RelativeLayout) view_task.findViewById(R.id.rel_luck_draw);
			RelativeLayout rel_homework_example = (RelativeLayout) view_task.findViewById(R.id.rel_homework_example);
			img_luck_draw = (ImageView) view_task.findViewById(R.id.img_luck_draw);
			img_homeWork_tip = (ImageView) view_task.findViewById(R.id.img_homeWork_tip);
			txt_task_title = (CustomFont) view_task.findViewById(R.id.txt_task_title);

			rel_homework.setOnClickListener(this);
			rel_score.setOnClickListener(this);
			rel_luck_draw.setOnClickListener(this);
			rel_homework_example.setOnClickListener(this);
		}
		layout_list.addView(view_task);

		if (curLearnVo != null) {
			txt_task_title.setText(curLearnVo.Title);
		}
		//提醒
		updateTaskTip();
	}

	/**
	 * 更新任务tip
	 */
	private void updateTaskTip() {
		// The homework reminder shows for steps 2 to 98: the test is passed but the lesson is not
		// finished.
		if (1 < Global.curStep && Global.curStep < 99) {
			img_homeWork_tip.setVisibility(View.VISIBLE);
		} else {
			img_homeWork_tip.setVisibility(View.GONE);
		}
	}

	//更新课程步骤
	private void updateCourseStep() {

		// Nothing is drawn before the first step reply sets learningVo.
		if (learningVo != null) {
			txt_course_title.setText("正在学习：" + learningVo.Title);
			// Steps -1, 0 and 99 turn every marker gray, and 99 also shows the lesson-passed
			// title. Step 1 greens the course marker and step 2 the course and test markers. Any
			// other step greens course, test and homework submission, and 98 also greens homework
			// finished and shows the score.
			switch (Global.curStep) {
				case -1:
				case 0:
				case 99:
					setBgResource(img_finish_course, false);
					setBgColor(view_finish_test, false);
					setBgResource(img_finish_test, false);
					setBgColor(view_homeWork_submit, false);
					setBgResource(img_homeWork_submit, false);
					setBgColor(view_homeWork_finish, false);
					setBgResource(img_homeWork_finish, false);
					if(Global.curStep == 99){
						txt_course_title.setText(getString(R.string.net_course_pass));
					}
					break;
				case 1:
					setBgResource(img_finish_course, true);
					break;
				case 2:
					setBgResource(img_finish_course, true);
					setBgColor(view_finish_test, true);
					setBgResource(img_finish_test, true);
					break;
				default:
					setBgResource(img_finish_course, true);
					setBgColor(view_finish_test, true);
					setBgResource(img_finish_test, true);
					setBgColor(view_homeWork_submit, true);
					setBgResource(img_homeWork_submit, true);
					if (Global.curStep == 98) {
						setBgColor(view_homeWork_finish, true);
						setBgResource(img_homeWork_finish, true);
						txt_course_score.setVisibility(View.VISIBLE);
						icon_score_not_pass.setVisibility(View.VISIBLE);
						txt_course_score.setText(""+curVideo_score);
						// Tapping the score switches to the task tab.
						txt_course_score.setOnClickListener(this);
					}
					break;
			}
		}
	}

	private void setBgColor(View view, boolean finished) {
		if (finished) {
			// Green marks a finished stage and black an open one; setBgResource does the same with
			// green or gray icons.
			view.setBackgroundColor(Color.GREEN);
		} else {
			view.setBackgroundColor(Color.BLACK);
		}
	}

	private void setBgResource(View view, boolean finished) {
		if (finished) {
			view.setBackgroundResource(R.mipmap.icon_net_course_tip_green);
		} else {
			view.setBackgroundResource(R.mipmap.icon_net_course_tip_gray);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				// The back icon only lowers the chat panel from the top position; downDownPopup
				// ignores every other state.
				downDownPopup();
				break;
			case R.id.layout_courseware:

				if (curLearnVo != null) {
					// Courseware is cached per class under the SD path, and the file name is taken
					// from the courseware URL, so a second tap finds the file and opens it instead
					// of downloading again.
					String dirPath = FileUtil.getSDPath() + "/rrms/courseware/" + typeVo.Id + "/" + typeVo.ClassName + "/";
					String fileName = WordTool.getFileNameByUrl(curLearnVo.Courseware);
					String filePath = dirPath + fileName;
					downCoursePdf(curLearnVo.Courseware, filePath);
				}
				break;
			case R.id.layout_ranking:
				openRankingPage();
				break;
			case R.id.img_chat_up:
				upUpPopup();
				break;
			case R.id.layout_course:
				changeMenu(TYPE_COURSE);
				break;
			case R.id.layout_test:
				changeMenu(TYPE_TEST);
				break;
			case R.id.layout_task:
				changeMenu(TYPE_TASK);
				break;
			case R.id.txt_course_score:
				changeMenu(TYPE_TASK);
				break;
			case R.id.img_net_learn:
				setBgLearn();

				// Jumps back to the lesson the learner is up to; if it is already highlighted,
				// getVideoPlaying only shows the playing tip.
				playingPosition = learningPosition;
				getVideoPlaying(learningPosition, learningVo);
				break;
			case R.id.img_net_chat:
				setBgChat();
				upPopup();
				break;
			case R.id.rel_homework:
				// Homework needs step 2 or higher. From there the server step is fetched again,
				// and the TYPE_TASK reply decides whether the homework page opens.
				if (Global.curStep < 2) {
					TipsUtils.getInstance().showTips(getString(R.string.net_test_pass_not));
				} else {
					stepFlag = TYPE_TASK;
					getStepStatusFlag();
					updateTaskTip();
				}

				break;
			case R.id.rel_score:
				openScorePage();
				break;
			case R.id.rel_homework_example:
				openHomeworkExamplePage();
				break;
			case R.id.rel_luck_draw:
				openLuckDrawPage();
				break;
			case R.id.img_test:
				openTestPage();
				break;
			case R.id.img_chat_down:
				upUpDownPopup();
				break;
		}
	}

	/**
	 * 设置chat背景
	 */
	private void setBgChat() {
		img_net_learn.setBackgroundResource(R.mipmap.icon_net_pop_learn_normal);
		img_net_chat.setBackgroundResource(R.mipmap.icon_net_pop_chat);
	}

	/**
	 * 设置learn背景
	 */
	private void setBgLearn() {
		img_net_learn.setBackgroundResource(R.mipmap.icon_net_pop_learn);
		img_net_chat.setBackgroundResource(R.mipmap.icon_net_pop_chat_normal);
	}

	/**
	 * 向上弹起
	 */
	private void upPopup() {

		//更新未读消息
		NetSchoolFragment.getInstance().updateChatTip(typeVo);

		chatMoveFlag = 1;
		// Slides the panel from below the screen to just under the leaderboard and video area.
		ObjectAnimator.ofFloat(layout_chat_up, "translationY", new float[]{PhoneInfoSystem.getInstance().stage_h,(layout_ranking.getHeight()+videoHeight)}).setDuration(100L).start();
		int h1 = PhoneInfoSystem.getInstance().stage_h;
		rankingHeight = layout_ranking.getHeight();
		// The popup height is the stage height minus the video height and twice the leaderboard
		// height, for example 1920 - (150 + 600 + 150) = 1020.
		upHeight = h1-(rankingHeight+videoHeight+rankingHeight);

		if (curLearnVo != null) {
			popupChatUp = new PopupChatUp(layout_chat_up,NetSchoolVideoActivity.this, curLearnVo, typeVo, mHandler,upHeight, inputView);
			popupChatUp.setChatData();
			popupChatUp.setInputLose();
		}
		img_chat_down.setVisibility(View.GONE);
		layout_chat_up.setVisibility(View.VISIBLE);

		videoUtil.setImgReturn(false);
		img_chat_up.setVisibility(View.VISIBLE);
	}

	/**
	 * 向上弹到顶
	 */
	private void upUpPopup() {
		videoUtil.onPause();

		chatMoveFlag = 2;
		// Moves the panel from the middle position up to VideoUtil's top view height and pauses
		// the video.
		ObjectAnimator.ofFloat(layout_chat_up, "translationY", new float[]{(layout_ranking.getHeight() + videoHeight),videoUtil.getTopViewHeight()}).setDuration(200L).start();
		img_chat_up.setVisibility(View.GONE);
		if(popupChatUp != null){
			int h1 = PhoneInfoSystem.getInstance().stage_h;
			// rankingHeight is only set in upPopup, so this height uses the leaderboard height
			// measured the last time the panel opened, for example 1920 - 300 = 1620.
			upTopHeight = h1-(rankingHeight+rankingHeight);
			popupChatUp.setPopupHeight(upTopHeight);
		}
		layout_topView.setVisibility(View.VISIBLE);
		img_chat_down.setVisibility(View.VISIBLE);
	}

	/**
	 * 向下缩弹框
	 */
	private void upUpDownPopup() {

		chatMoveFlag = 1;
		// Returns the panel from the top to the middle position and restores the height computed
		// in upPopup.
		ObjectAnimator.ofFloat(layout_chat_up, "translationY", new float[]{layout_topView.getHeight(),(layout_ranking.getHeight()+videoHeight)}).setDuration(200L).start();
		if(popupChatUp != null){
			popupChatUp.setPopupHeight(upHeight);
			popupChatUp.setInputLose();
		}
		img_chat_down.setVisibility(View.GONE);
		layout_topView.setVisibility(View.GONE);
		img_chat_up.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回时只下滑一级弹框
	 */
	private void downDownPopup() {
			// Only the top position is handled: the panel slides off screen and its height drops
			// to 0, with chatMoveFlag set to -1.
			if(chatMoveFlag == 2){
				chatMoveFlag = -1;
				ObjectAnimator.ofFloat(layout_chat_up, "translationY", new float[]{layout_topView.getHeight(),PhoneInfoSystem.getInstance().stage_h}).setDuration(200L).start();
				videoUtil.setImgReturn(true);
				layout_topView.setVisibility(View.GONE);
				if(popupChatUp != null){
					popupChatUp.setPopupHeight(0);
					popupChatUp.setInputLose();
				}
			}
	}

	/**
	 * 向下弹下
	 */
	private void downPopup() {
		chatMoveFlag = -1;
		// Lowers the panel from the middle position to below the screen and closes the input
		// method.
		ObjectAnimator.ofFloat(layout_chat_up, "translationY", new float[]{(layout_ranking.getHeight() + videoHeight),PhoneInfoSystem.getInstance().stage_h}).setDuration(100L).start();
		videoUtil.setImgReturn(true);

		if(popupChatUp != null){
			popupChatUp.closeInputMethod();
		}
		img_chat_up.setVisibility(View.GONE);
	}

	/**
	 * 打开排行榜页面
	 */
	private void openRankingPage() {

		if (topList != null) {
			Intent ranking = new Intent(this, RankingActivity.class);
			ranking.putExtra("TopRecordVo", topList);
			// The first leaderboard entry supplies the learner's own score to the ranking page.
			ranking.putExtra("myScore", topList.get(0).myscore);
			ranking.putExtra(SUBJECTID, curLearnVo.Subjectid);
			ranking.putExtra("uid", uid);
			ranking.putExtra("videoCount", lessonList.size());
			startActivity(ranking);
		}
	}

	/**
	 * 打开测试
	 */
	private void openTestPage() {

		if (curLearnVo != null) {
			if(Global.curStep == -1 || Global.curStep == 0){
				TipsUtils.getInstance().showTips(getString(R.string.net_course_step)+learningVo.Title);
			}else if (Global.curStep == 1) {
				// The test opens only at step 1 (video watched). At -1 or 0 the tip names the lesson
				// to finish first, and every other step shows the "passed" text.
				Intent test = new Intent(this, TestActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("object", studyLesson());
				bundle.putSerializable(CLASSTYPEOBJECT, typeVo);
				test.putExtras(bundle);
				startActivity(test);
			} else {
				TipsUtils.getInstance().showTips(getString(R.string.net_test_pass));
			}
		}
	}

	/**
	 * The lesson as TestActivity and ResultActivity read it (extra "object").
	 */
	private com.example.model.study.LessonVo studyLesson() {
		// Copies five fields of curLearnVo into the lesson type the test and result pages read;
		// both callers check that curLearnVo is not null first.
		com.example.model.study.LessonVo lesson = new com.example.model.study.LessonVo();
		lesson.Id = curLearnVo.Id;
		lesson.Classid = curLearnVo.Classid;
		lesson.Subjectid = curLearnVo.Subjectid;
		lesson.Title = curLearnVo.Title;
		lesson.Homework = curLearnVo.Homework;
		return lesson;
	}

	/**
	 * 打开学霸榜
	 */
	private void openScorePage() {

		if (curLearnVo != null) {
			Intent score = new Intent(this, ResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(SUBJECTID, curLearnVo.Subjectid);
			bundle.putString("uid", uid);
			bundle.putSerializable("subjectList", lessonList);
			bundle.putParcelable("object", studyLesson());
			score.putExtras(bundle);
			startActivity(score);
		}
	}

	/**
	 * 打开作业范例
	 */
	private void openHomeworkExamplePage() {

		if (curLearnVo != null) {
			ShareWebViewUtil.gotoHtml(this, curLearnVo.HomeworkAnswer, "作业范例");
		}
	}

	/**
	 * 打开抽奖
	 */
	private void openLuckDrawPage() {

		if (curLearnVo != null) {
			// Lucky draw needs a step above 2, which means homework has been submitted.
			if (Global.curStep > 2) {
				ShareWebViewUtil.gotoHtml(this, "http://app.example:3002/lottery_lesson", "抽奖");
			} else {
				TipsUtils.getInstance().showTips(getString(R.string.net_task_submit_not));
			}
		}
	}

	/**
	 * 打开作业（该作业为html地址）
	 */
	private void openHomeworkPage() {

		if (curLearnVo != null) {
			Intent intent = new Intent(this, NetHomeWorkActivity.class);
			// The page receives the homework HTML address and the identifiers of the lesson, class
			// and subject.
			intent.putExtra("html", curLearnVo.Homework);
			intent.putExtra("title", "");
			intent.putExtra("content", "");
			intent.putExtra("picurl", "");
			intent.putExtra("imagePath", "");
			intent.putExtra("lessonid", curLearnVo.Id);
			intent.putExtra("classid", typeVo.Id);
			intent.putExtra("subjectid", typeVo.id);
			intent.putExtra("classTitle", typeVo.Name);
			intent.putExtra("lessonTitle", curLearnVo.Title);
			startActivity(intent);
		}
	}

	private void downCoursePdf(String fileUrl, final String filePath) {

		PhoneInfoSystem.getInstance().checkPermission(this,3);

		// An existing file opens the courseware page with only typeVo; the path itself is not
		// passed.
		if (FileUtil.isFileExist(filePath)) {
			Intent intent = new Intent(this, CourseWareActivity.class);
			intent.putExtra(CLASSTYPEOBJECT, typeVo);
			startActivity(intent);
		} else {

			UMengUtils.onEventValue(this, "book", typeVo.Name, typeVo.Name + " : " + typeVo.ClassName);

			// The progress bar and dimmed background stay up until the download completes or
			// fails.
			progressBar.setVisibility(View.VISIBLE);
			layout_courseware.setBackgroundResource(R.color.color_79000000);

			XUtil.DownLoadFile(fileUrl, filePath, new Callback.ProgressCallback<File>() {

				@Override
				public void onWaiting() {

				}

				@Override
				public void onStarted() {

				}

				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
					// Progress values are cast to int; reaching the total hides the bar and clears
					// the dimming.
					progressBar.setMax((int) total);
					progressBar.setProgress((int) current);
					if (total == current) {
						progressBar.setVisibility(View.GONE);
						layout_courseware.setBackgroundResource(R.color.color_bg_00000000);
					}
				}

				@Override
				public void onSuccess(File result) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					progressBar.setVisibility(View.GONE);
					layout_courseware.setBackgroundResource(R.color.color_bg_00000000);
					// A failed download deletes the partial file, so the next tap downloads again
					// instead of opening it.
					new File(filePath).delete();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			});

		}
	}

	/**
	 * 横竖屏监听
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Resizes the video area for the new orientation and refreshes ori.
		getVideoHeight();
	}

	private Handler handler = new Handler();

	private void updateCourseAdapter(){
		if(courseAdapter != null){
			// A stored position of 0 means nothing is playing, so no lesson is highlighted.
			if(Global.videoCurrentTime == 0){
				courseAdapter.cur_position = -1;
			}else{
				courseAdapter.cur_position = playingPosition;
			}

			courseAdapter.notifyDataSetChanged();
		}
	}

	// 记录播放状态
	private void saveVideoStatusFlag() {
		try {
			JSONObject ob = new JSONObject();
			ob.put("Lessonid", curLearnVo.Id);
			// Step 1 records that the video of this lesson has been watched.
			ob.put("Step", 1);
			ob.put("Subjectid", curLearnVo.Subjectid);
			ob.put("Uid", uid);
			ConnectionManager.getInstance().send("v1", "classes/lesson", "step", ob,"POST", "saveVideoStatusCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void saveVideoStatusCallback(Object data) {

		try {
			JSONObject object = (JSONObject) data;
			String StepStatus = object.getString("body");
			JSONObject ob = new JSONObject(StepStatus);
			if (ob.getInt("code") == 200) {

				// The local step and the lesson's step follow the server only after it accepts the
				// record.
				Global.curStep = 1;
				curLearnVo.step = Global.curStep;
				updateCourseStep();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private Configuration mConfiguration;
	private int ori;

	private void setVideoOrientation(){
		// Toggles the orientation: landscape goes to portrait and portrait to landscape.
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void setBackOrientation(){
		// Back from landscape returns to portrait; back from portrait closes the page.
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it lowers the chat panel one level, or else leaves full
		// screen or closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(chatMoveFlag== 1){
				downPopup();
			}else if(chatMoveFlag== 2){
				downDownPopup();
			}else{
				setBackOrientation();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(videoUtil != null){
			videoUtil.onPause();
		}
	}

	/**
	 * Receives the MSG_ codes from VideoUtil and PopupChatUp, which both get this handler.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_NOTE_EDIT_TOP:
					// A note-edit request lifts the panel to the top unless it is already there.
					if(chatMoveFlag != 2){
						upUpPopup();
					}
					break;
				case MSG_TYPE_RETURN:
					// With the panel in the middle, return lowers it; otherwise it acts like the
					// back key with the panel closed.
					if(chatMoveFlag == 1){
						downPopup();
					}else{
						setBackOrientation();
					}
					break;
				case MSG_TYPE_FULLSCREEN:
					// Full screen first lowers the chat panel, then toggles the orientation.
					downPopup();
					videoUtil.setImgReturn(true);
					setVideoOrientation();
					break;
				case MSG_TYPE_VIDEOCOMPLE:
					// ori is refreshed only in getVideoHeight, which runs from onCreate and
					// onConfigurationChanged.
					if(Configuration.ORIENTATION_LANDSCAPE == ori){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

					// Completing the video records step 1 only when the step is -1 or 0 and the
					// lesson is unlocked. Any other step leaves the server record alone.
					if((Global.curStep == -1 || Global.curStep == 0) && curLearnVo.videoPlay){
						saveVideoStatusFlag();
					}

					break;
				case MSG_TYPE_VIDEOSTATUS:
					updateCourseAdapter();
					break;
			}
		}
	};
}
