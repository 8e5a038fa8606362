/*
 * Shows a class's lesson catalog and its comment feed in two switchable panes, and opens the
 * study, ranking, chat, headmaster and activity screens. onCreate injects the views and reads the
 * intent extras, then requests the study day, the catalog and the rank list. Each request passes
 * the name of a public callback method below as a string, so renaming a callback means changing
 * that string too. catalogRootVo drives the catalog list and every start-study path.
 * commentRootVo, offset and commentsLoaded drive comment paging, and the popupWindow field lets
 * the send callback close the comment popup.
 */
package com.example.study.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.model.study.CatalogRootVo;
import com.example.model.study.CatalogVo;
import com.example.model.study.CommentRootVo;
import com.example.model.study.CommentVo;
import com.example.model.study.LessonVo;
import com.example.my.MyFragmentController;
import com.example.netschool.NetSchoolController;
import com.example.netschool.page.ChatActivity;
import com.example.netschool.page.HeadmasterActivity;
import com.example.netschool.page.NetActivitsActivity;
import com.example.netschool.page.RankingActivity;
import com.example.services.https.ConnectionManager;
import com.example.study.adapter.ClassCatalogAdapter;
import com.example.study.adapter.CommentAdapter;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;
import com.example.view.XListView;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Handles its own view clicks and the pull-to-refresh and load-more events of the comment list.
 */
public class ClassInfoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Filled by x.view().inject in onCreate, so these views are null before setContentView and
	 * inject have run.
	 */
	@ViewInject(R.id.tv_catalog)
	private CustomFont tv_catalog;
	@ViewInject(R.id.tv_comment)
	private CustomFont tv_comment;
	
	@ViewInject(R.id.iv_study)
	private ImageView iv_study;

	@ViewInject(R.id.comment_btn)
	private CustomFont comment_btn;

	@ViewInject(R.id.line_catalog)
	private View line_catalog;
	@ViewInject(R.id.line_comment)
	private View line_comment;

	@ViewInject(R.id.fl_comment)
	private FrameLayout fl_comment;
	@ViewInject(R.id.fl_catalog)
	private FrameLayout fl_catalog;

	@ViewInject(R.id.fl_headmaster)
	private FrameLayout fl_headmaster;
	@ViewInject(R.id.fl_say)
	private FrameLayout fl_say;
	@ViewInject(R.id.fl_activity)
	private FrameLayout fl_activity;

	@ViewInject(R.id.iv_study_arrow)
	private ImageView iv_study_arrow;

	@ViewInject(R.id.rl_comment)
	private RelativeLayout rl_comment;
	@ViewInject(R.id.rl_catalog)
	private RelativeLayout rl_catalog;

	@ViewInject(R.id.head1)
	private RoundHead head1;
	@ViewInject(R.id.head2)
	private RoundHead head2;
	@ViewInject(R.id.head3)
	private RoundHead head3;

	@ViewInject(R.id.xlistview)
	private XListView xListView;

	@ViewInject(R.id.expandListView)
	private ExpandableListView expandableListView;

	/**
	 * Defaults to -1 when the extra is missing; it is sent as classid in every class request.
	 */
	private int classid;
	/**
	 * Read from the "type" extra and sent as the finish parameter of the catalog request.
	 */
	private int type;

	/**
	 * Stays null until catalogCallback runs; getCatalogData treats null as not yet fetched.
	 */
	private CatalogRootVo catalogRootVo;
	private CommentAdapter adapter;

	private CommentRootVo commentRootVo = new CommentRootVo();
	/**
	 * Start index of the next comment page; it moves in steps of 20 to match the limit=20 in the
	 * request.
	 */
	private int offset = 0;

	/**
	 * Header views that only addHeadView assigns, so setHeadData needs addHeadView to have run
	 * first; the comment tab click calls it before any comment request.
	 */
	private CustomFont tv_satisfied;
	private CustomFont all_comment;
	private CustomFont good_comment;
	private CustomFont middle_comment;
	private CustomFont bad_comment;

	/**
	 * Last trimmed comment text sent; addCommentData reuses it once the server confirms the post.
	 */
	private String content;
	/**
	 * Holds the comment popup so senndCommentCallback can dismiss it after a successful post.
	 */
	private PopupWindow popupWindow;

	private List<TopRecordVo> topList;
	/**
	 * 2 is good, 1 is middle and 0 is bad; initCommentPopupWindow resets it to 2 each time the
	 * popup opens.
	 */
	private int comment_level;

	private String className;

	/**
	 * Set after returning from a lesson so getCatalogData fetches again even though a catalog is
	 * cached.
	 */
	private boolean refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_info_layout);
		x.view().inject(this);
		updateStudyDay();
		setStatusBar();
		setOnListener();
		initData();
		getCatalogData();
		getRankData();
		setResult(1);
	}

	@Override
	public void onClick(View v) {
		// The comment tab adds the list header before fetching, so the header views exist when
		// commentCallback fills them.
		switch (v.getId()) {
		case R.id.rl_comment:
			showFragment(fl_comment, fl_catalog);
			resetButton(line_comment, line_catalog, tv_comment, tv_catalog);
			addHeadView();
			getCommentData();
			break;
		case R.id.iv_study:
			startStudy();
			break;

		case R.id.fl_headmaster:
			openHandMaster();
			break;
		case R.id.fl_say:
			openSay();
			break;
		case R.id.fl_activity:
			openActivity();
			break;
		case R.id.comment_btn:
			initCommentPopupWindow();
			break;
		case R.id.head1:
		case R.id.head2:
		case R.id.head3:
		case R.id.iv_study_arrow:
			openRanking();
			break;
		// The catalog tab only refetches when no catalog is cached or the refresh flag is set.
		case R.id.rl_catalog:
			showFragment(fl_catalog, fl_comment);
			resetButton(line_catalog, line_comment, tv_catalog, tv_comment);
			getCatalogData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from openStudyStepActivity. A result of 1 with a current step other
		// than -1 forces a catalog reload to show the new progress.
		if (requestCode == 0 && resultCode == 1 && Global.curStep != -1) {// 学习后 返回
			refresh = true;
			getCatalogData();
		}
	}

	/**
	 * Does nothing until rankCallback has stored a list, so tapping the heads before then is
	 * ignored.
	 */
	private void openRanking() {
		if (topList != null) {
			Intent intent = new Intent(this, RankingActivity.class);
			intent.putExtra("TopRecordVo", (Serializable) topList);
			startActivity(intent);
		}
	}

	private void openActivity() {
		Intent intent = new Intent(this, NetActivitsActivity.class);
		intent.putExtra("classid", classid);
		intent.putExtra("className", className);
		startActivity(intent);

	}

	private void openSay() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("classid", classid);
		startActivity(intent);
	}

	private void openHandMaster() {
		Intent intent = new Intent(this, HeadmasterActivity.class);
		intent.putExtra("classid", classid);
		startActivity(intent);
	}

	/**
	 * When extras are missing, type falls back to 0, classid to -1 and className to null.
	 */
	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		classid = intent.getIntExtra("classid", -1);
		className = intent.getStringExtra("className");
	}

	/**
	 * Makes the status and navigation bars translucent so the layout draws behind them.
	 */
	private void setStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	private void setOnListener() {
		head1.setOnClickListener(this);
		head2.setOnClickListener(this);
		head3.setOnClickListener(this);

		iv_study_arrow.setOnClickListener(this);
		iv_study.setOnClickListener(this);

		rl_catalog.setOnClickListener(this);
		rl_comment.setOnClickListener(this);

		comment_btn.setOnClickListener(this);

		fl_activity.setOnClickListener(this);
		fl_headmaster.setOnClickListener(this);
		fl_say.setOnClickListener(this);

		// Pull-down refresh and pull-up load are on, but loading never starts on its own; the
		// refresh label shows the current time as HH:mm.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setAutoLoadEnable(false);
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		// Returning true marks the child click as handled after starting the lesson.
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				startStudy(groupPosition, childPosition);
				return true;
			}
		});
	}

	/**
	 * The first view and text become the active tab (line shown, blue text); the second becomes
	 * inactive (line gone, gray text).
	 */
	private void resetButton(View view1, View view2, TextView t1, TextView t2) {
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.GONE);
		t1.setTextColor(UIUtils.getColor(R.color.color_blue_019AF4));
		t2.setTextColor(UIUtils.getColor(R.color.color_gray_b6b6b6));
	}

	private void showFragment(FrameLayout f1, FrameLayout f2) {
		f1.setVisibility(View.VISIBLE);
		f2.setVisibility(View.GONE);
	}

	/**
	 * Expands the group of the last studied subject, or the first group when there is no study
	 * record. Example: record Subjectid 7 and group subjectids [3, 7, 9] expand index 1. If no
	 * group matches, none is expanded.
	 */
	private void expandGroup() {
		List<CatalogVo> mList = catalogRootVo.catalogVoList;
		if (catalogRootVo.recordVo != null) {
			int length = mList.size();
			for (int i = 0; i < length; i++) {
				CatalogVo catalogVo = mList.get(i);
				if (catalogVo.subjectid == catalogRootVo.recordVo.Subjectid) {
					expandableListView.expandGroup(i);
					break;
				}
			}
		} else {
			if (mList.size() > 0) {
				expandableListView.expandGroup(0);
			}
		}
	}

	/**
	 * Resumes study. With no record it opens lesson 0 of group 0 when both exist. With a record it
	 * opens the lesson whose subject and lesson ids match. If nothing matches, nothing opens.
	 */
	private void startStudy() {
		if (catalogRootVo != null) {
			List<CatalogVo> catalogVos = catalogRootVo.catalogVoList;
			if (catalogRootVo.recordVo == null) {
				if (catalogVos != null && catalogVos.size() > 0) {
					List<LessonVo> lessonVoList = catalogVos.get(0).lessonVoList;
					if (lessonVoList != null && lessonVoList.size() > 0) {
						openStudyStepActivity(0, 0);
					}
				}
			} else {
				if (catalogVos != null) {
					int subjectid = catalogRootVo.recordVo.Subjectid;
					int lessonid = catalogRootVo.recordVo.Lessonid;
					for (int i = 0; i < catalogVos.size(); i++) {
						CatalogVo catalogVo = catalogVos.get(i);
						if (catalogVo.subjectid == subjectid) {
							List<LessonVo> lessonVos = catalogVo.lessonVoList;
							if (lessonVos != null) {
								LessonVo lessonVo;
								for (int ii = 0; ii < lessonVos.size(); ii++) {
									lessonVo = lessonVos.get(ii);
									if (lessonVo.Id == lessonid) {
										openStudyStepActivity(i, ii);
										return;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Step 0 shows the hint popup with the title of the recorded lesson. Any other step, 99
	 * included, opens the lesson. With no record the lookup uses ids 0 and 0, so the title is null
	 * unless such a lesson exists.
	 */
	private void startStudy(int groupPosition, int childPosition) {
		LessonVo lessonVo = catalogRootVo.catalogVoList.get(groupPosition).lessonVoList.get(childPosition);
		if (lessonVo.Step == 99) {
			openStudyStepActivity(groupPosition, childPosition);
		} else if (lessonVo.Step == 0) {
			int subjectid = 0;
			int lessonid = 0;
			if (catalogRootVo.recordVo != null) {
				subjectid = catalogRootVo.recordVo.Subjectid;
				lessonid = catalogRootVo.recordVo.Lessonid;
			}
			String title = getStartStudyTitle(subjectid, lessonid);
			initHintPopupWindow(title);
		} else {
			openStudyStepActivity(groupPosition, childPosition);
		}
	}

	/**
	 * Returns the title of the lesson matching both ids, or null when none does. It assumes each
	 * matching group has a non-null lesson list.
	 */
	private String getStartStudyTitle(int subjectid, int lessonid) {
		List<CatalogVo> groupArray = catalogRootVo.catalogVoList;
		CatalogVo catalogVo;
		List<LessonVo> childArray;
		LessonVo lessonVo;
		int groupLength = groupArray.size();
		int childLength;
		for (int i = 0; i < groupLength; i++) {
			catalogVo = groupArray.get(i);
			if (catalogVo.subjectid == subjectid) {
				childArray = catalogVo.lessonVoList;
				childLength = childArray.size();
				for (int ii = 0; ii < childLength; ii++) {
					lessonVo = childArray.get(ii);
					if (lessonVo.Id == lessonid) {
						return lessonVo.Title;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Coordinates of the lesson last opened, written by openStudyStepActivity.
	 */
	int groupPosition = 0;
	int childPosition = 0;

	/**
	 * Uses request code 0, which onActivityResult checks before reloading the catalog.
	 */
	private void openStudyStepActivity(int groupPosition, int childPosition) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		Intent intent = new Intent(this, ClassStepActivity.class);
		intent.putExtra("object", catalogRootVo.catalogVoList.get(groupPosition).lessonVoList.get(childPosition));
		intent.putExtra("className", className);
		startActivityForResult(intent, 0);
	}

	/**
	 * Adds the header only while the list has fewer than two headers, so repeated tab clicks do
	 * not stack copies of it.
	 */
	public void addHeadView() {
		if (xListView.getHeaderViewsCount() < 2) {
			View headView = View.inflate(this, R.layout.comment_head_layout, null);
			tv_satisfied = (CustomFont) headView.findViewById(R.id.tv_satisfied);
			all_comment = (CustomFont) headView.findViewById(R.id.all_comment);
			good_comment = (CustomFont) headView.findViewById(R.id.good_comment);
			middle_comment = (CustomFont) headView.findViewById(R.id.middle_comment);
			bad_comment = (CustomFont) headView.findViewById(R.id.bad_comment);
			xListView.addHeaderView(headView);
		}
	}

	/**
	 * The total count is the sum of the three levels: for example 5 good, 2 middle and 1 bad show
	 * "(8)".
	 */
	private void setHeadData() {
		tv_satisfied.setText("满意度" + commentRootVo.GoodRate + "%");
		all_comment.setText("(" + (commentRootVo.Highgood + commentRootVo.Modgood + commentRootVo.Lowgood) + ")");
		good_comment.setText("(" + commentRootVo.Highgood + ")");
		middle_comment.setText("(" + commentRootVo.Modgood + ")");
		bad_comment.setText("(" + commentRootVo.Lowgood + ")");
	}

	/**
	 * A focusable, centered hint dialog. It dims the window to half alpha, and its dismiss
	 * listener restores full alpha whether the user closes it with the icon, the button or an
	 * outside touch.
	 */
	private void initHintPopupWindow(String title) {
		View popView = View.inflate(this, R.layout.study_hint_layout, null);
		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the popup can be dismissed by touching outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		ImageView iv_cancel = (ImageView) popView.findViewById(R.id.iv_cancel);
		CustomFont tv_title = (CustomFont) popView.findViewById(R.id.title);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		tv_title.setText(title);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Opens the comment composer at the bottom of the screen and dims the window. The popup is
	 * kept in the field because the submit result arrives later in senndCommentCallback.
	 */
	private void initCommentPopupWindow() {
		comment_level = 2;
		View popView = View.inflate(this, R.layout.comment_popup_layout, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.comment_popupwindow_animation);
		ColorDrawable dw = new ColorDrawable(UIUtils.getColor(R.color.white));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);

		final EditText et = (EditText) popView.findViewById(R.id.et);
		ImageView submit = (ImageView) popView.findViewById(R.id.submit);
		RadioGroup comment_radio = (RadioGroup) popView.findViewById(R.id.comment_radio);
		RadioButton button = (RadioButton) popView.findViewById(R.id.radio_good);
		RadioButton button1 = (RadioButton) popView.findViewById(R.id.radio_middle);
		RadioButton button2 = (RadioButton) popView.findViewById(R.id.radio_bad);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		// The back key closes the popup while the text field has focus; only the first press
		// counts, not auto-repeats.
		et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean value = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					popupWindow.dismiss();
					value = true;
				}
				return value;
			}
		});
		// Toggles the soft keyboard on every focus change of the field, whether it gains or loses
		// focus.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// Maps the chosen radio button to comment_level; other ids leave the level unchanged.
		comment_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.radio_good:
					comment_level = 2;
					break;
				case R.id.radio_middle:
					comment_level = 1;
					break;
				case R.id.radio_bad:
					comment_level = 0;
					break;
				default:
					break;
				}
			}
		});
		// Submitting only sends the request; the popup closes in the callback after an HTTP 200.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCommentData(et);
			}
		});
	}

	/**
	 * Builds a new adapter from the current catalog each time, then expands the group to resume
	 * from.
	 */
	private void setCatalog() {
		if (catalogRootVo != null && catalogRootVo.catalogVoList != null) {
			expandableListView.setAdapter(new ClassCatalogAdapter(catalogRootVo.catalogVoList));
			expandGroup();
		}
	}

	/**
	 * Creates the adapter on first use; later calls swap in the current list and redraw.
	 */
	private void setCommentData() {
		if (adapter == null) {
			adapter = new CommentAdapter(commentRootVo.commentList);
			xListView.setAdapter(adapter);
		} else {
			adapter.setList(commentRootVo.commentList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a local copy of the posted comment from the current user, the sent text, the chosen
	 * level and the current Unix time in seconds. It is appended to commentRootVo so it appears
	 * without a refetch.
	 */
	private void addCommentData() {
		CommentVo commentVo = new CommentVo();
		commentVo.Nickname = DataManager.getInstance().userInfoVo.Nickname;
		commentVo.Avatar = DataManager.getInstance().userInfoVo.Avatar;
		commentVo.Content = content;
		commentVo.Cttime = (int) (System.currentTimeMillis() / 1000);
		commentVo.GoodLevel = comment_level;
		commentRootVo.addCommentData(commentVo);
	}

	/**
	 * Fills up to three heads in rank order and stops after the third; a shorter list leaves the
	 * remaining heads unchanged.
	 */
	private void setRankData() {
		if (topList == null || topList.size() == 0) {
			return;
		}
		int length = topList.size();
		for (int i = 0; i < length; i++) {
			if (i == 0) {
				UserInfoUtils.updateUserHead(head1, topList.get(i).userinfo.Avatar);
			} else if (i == 1) {
				UserInfoUtils.updateUserHead(head2, topList.get(i).userinfo.Avatar);
			} else if (i == 2) {
				UserInfoUtils.updateUserHead(head3, topList.get(i).userinfo.Avatar);
				break;
			}
		}
	}

	/**
	 * Sets the alpha of the whole activity window; popups use 0.5 to dim and 1.0 to restore.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Reports a study day to the server; studyDayCallback ignores the reply.
	 */
	private void updateStudyDay() {
		ConnectionManager.getInstance().send("v1", "classes/modstudyday?token=" + Global.token, null,
				null, "GET", "studyDayCallback", this);
	}

	/**
	 * limit=-1 is sent to request the catalog; the call is skipped while a catalog is cached and
	 * no refresh is pending.
	 */
	private void getCatalogData() {
		if (catalogRootVo == null || refresh) {
			refresh = false;
			ConnectionManager.getInstance().send("v1",
					"classes/studyday?token=" + Global.token + "&finish=" + type + "&classid=" + classid + "&limit=-1",
					null, null, "GET", "catalogCallback", this);
		}
	}

	/**
	 * Skipped once a non-empty rank list is held.
	 */
	private void getRankData() {
		if (topList == null || topList.size() == 0) {
			ConnectionManager.getInstance().send("v1",
					"classes/class/topscore?classid=" + classid + "&uid=" + DataManager.getInstance().userInfoVo.Uid,
					null, null, "GET", "rankCallback", this);
		}
	}

	/**
	 * True after a non-empty comment page arrives; getCommentData then redraws from memory instead
	 * of requesting.
	 */
	private boolean commentsLoaded;

	private void getCommentData() {
		if (!commentsLoaded) {
			ConnectionManager.getInstance()
					.send("v1",
							"classes/lesson/comment?token=" + Global.token + "&classid=" + classid + "&limit=20"
									+ "&offset=" + offset,
							null, null, "GET", "commentCallback", this);
		} else {
			setCommentData();
		}
	}

	/**
	 * Blank or whitespace-only text sends nothing and leaves the popup open.
	 */
	private void sendCommentData(EditText et) {
		try {
			content = et.getText().toString().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				JSONObject object = new JSONObject();
				object.put("Content", content);
				object.put("GoodLevel", comment_level);
				object.put("Classid", classid);
				ConnectionManager.getInstance().send("v1",
						"classes/lesson/comment?token=" + Global.token, null, object, "POST",
						"senndCommentCallback", this);
			}
		} catch (JSONException e) {
		}
	}

	public void studyDayCallback(Object object) {

	}

	public void catalogCallback(Object object) {
		catalogRootVo = NetSchoolController.getInstance().praseCatalogData(object);
		setCatalog();
	}

	/**
	 * Only an HTTP 200 result closes the popup, appends the local copy and redraws the list.
	 */
	public void senndCommentCallback(Object object) {
		if (MyFragmentController.getInstance().requestState(object) == HttpURLConnection.HTTP_OK) {
			popupWindow.dismiss();
			addCommentData();
			setCommentData();
		}
	}

	public void commentCallback(Object object) {
		NetSchoolController.getInstance().praseCommentData(object, commentRootVo, offset);
		// An empty result leaves commentsLoaded false, so the next tab switch asks again. The list
		// spinners below are stopped either way.
		if (commentRootVo.commentList.size() > 0) {
			commentsLoaded = true;
			setHeadData();
			setCommentData();
		}
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Parses the ranking and shows up to three avatars; openRanking works only after this has run.
	 */
	public void rankCallback(Object object) {
		topList = NetSchoolController.getInstance().parseRankData(object);
		setRankData();
	}

	/**
	 * Created with the activity, so the delayed runnables below run on the main thread and may
	 * touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * After a two-second delay it resets to the first page and clears the loaded flag so
	 * getCommentData sends a new request.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				commentsLoaded = false;
				getCommentData();
			}
		}, 2000);

	}

	/**
	 * Requests another page only when the list holds at least offset + 20 comments, meaning the
	 * last page was full. Example: offset 0 with 20 comments moves to offset 20 and fetches; with
	 * 15 comments the spinner just stops.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (commentRootVo.commentList.size() >= offset + 20) {
					offset = offset + 20;
					commentsLoaded = false;
					getCommentData();
				} else {
					xListView.stopLoadMore();
				}
			}
		}, 2000);
	}
}
