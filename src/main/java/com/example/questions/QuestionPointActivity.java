/*
 * Lets a user score a question from 50 to 99, pick knowledge-point tags and post the grade to the
 * questions/grade endpoint. The question type and id come from the "data" bundle, and the type
 * selects which tags DataManager supplies for the grid. A pointing flag blocks repeat submits
 * until sendPointReturn gets a reply. On code 200 the activity sends an instant message built by
 * IMMsgFactory.getIMGrade, pushes code 5 with the question id to QuestionController and closes
 * through its Handler.
 */
package com.example.questions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.IMMsgFactory;
import com.example.model.question.QuestTagVo;
import com.example.questions.adpaters.QuestTagAdapater;
import com.example.services.https.ConnectionManager;
import com.example.services.socket.ServiceManager;
import com.example.utils.CustomFont;
import com.example.utils.TipsUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPointActivity extends BaseTitleBarActivity implements View.OnClickListener {

	public static final String QUEST_ID = "questid";
	public static final String QUEST_TYPE = "questtype";

	private RelativeLayout layoutBg;

	private CustomFont btn_ok;
	private CustomFont btn_cancel;
	private NumberPicker numPicker;
	private GridView gridView;
	private CustomFont txt_tagTitle;
	private ImageView img_noTagBg;

	private int questType;// 问题类型
	private int qid;// 题目的ID
	private List<QuestTagVo> tagList;
	private QuestTagAdapater tagAdapater;

	/**
	 * True while a grade request is in flight; sendPointReturn clears it on any reply.
	 */
	private boolean pointing;

	private int score;// 分数
	/**
	 * Holds the first selected tag id; when no tag is selected it keeps its previous value, 0 at
	 * first.
	 */
	private int cannelId;// 知识点ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.title_activity_point));

		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			questType = bundle.getInt(QUEST_TYPE);
			// A missing or zero type becomes 1, so an absent key loads type 1's tags; without the
			// bundle, questType and qid both stay 0.
			questType = questType == 0 ? 1 : questType;

			qid = bundle.getInt(QUEST_ID);
		}

		// Writes to the grid and title views, so getContentView must already have run.
		initTag();
	}

	@Override
	public void onClickLeftButton() {
		back();
	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public View getContentView() {
		View view = View.inflate(getBaseContext(), R.layout.layout_quest_teacherpoints, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		layoutBg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		btn_ok = (CustomFont) view.findViewById(R.id.btn_ok);
		btn_cancel = (CustomFont) view.findViewById(R.id.btn_cancel);
		numPicker = (NumberPicker) view.findViewById(R.id.numpicker_score);
		gridView = (GridView) view.findViewById(R.id.grid_tag);
		txt_tagTitle = (CustomFont) view.findViewById(R.id.txt_tagTitle);
		img_noTagBg = (ImageView) view.findViewById(R.id.img_notag);

		numPicker.setMinValue(50);
		numPicker.setMaxValue(99);
		txt_tagTitle.setVisibility(View.VISIBLE);
		img_noTagBg.setVisibility(View.GONE);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// Matches setValue(99) below, so a user who never touches the picker sends 99.
		score = 99;
		numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				score = newVal;
			}
		});

		// Makes the picker's inner text field unable to take focus.
		for (int i = 0; i < numPicker.getChildCount(); i++) {
			if(numPicker.getChildAt(i) instanceof EditText){
				((EditText)numPicker.getChildAt(i)).setFocusable(false);
			}
		}

		numPicker.setValue(99);
	}

	/* 初始化标签 */
	private void initTag() {
		try {

			tagList = DataManager.getInstance().getTagByType(questType);
			// A null list leaves the views as initView set them; an empty list swaps the title and
			// grid for the no-tag image.
			if (tagList != null) {
				int size = tagList.size();
				if (size > 0) {

					for (int i = 0; i < size; i++) {
						// Each initTag run starts every tag unselected.
						tagList.get(i).selected = false;
					}

					if (tagAdapater == null) {
						tagAdapater = new QuestTagAdapater(getBaseContext(), tagList);
					} else {
						tagAdapater.refreshList(tagList);
					}

					gridView.setAdapter(tagAdapater);

					txt_tagTitle.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
					img_noTagBg.setVisibility(View.GONE);
				} else {
					txt_tagTitle.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					img_noTagBg.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 获取选中的知识点 */
	private List<Integer> getSelectedTags() {
		// Ids come in list order, and sendTeacherGive uses only the first.
		List<Integer> tags = new ArrayList<Integer>();
		if (tagList != null) {
			int size = tagList.size();
			for (int i = 0; i < size; i++) {
				if (tagList.get(i).selected) {
					tags.add(tagList.get(i).id);
				}
			}
		}
		return tags;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_ok:

			// While a request is pending, further taps only show a tip.
			if (!pointing) {
				pointing = true;
				List<Integer> tagIds = getSelectedTags();
				sendTeacherGive(tagIds);
			} else {
				TipsUtils.getInstance().showTips(getString(R.string.tips_pointing));
			}

			break;

		case R.id.btn_cancel:
			back();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// 关闭当前页面
				back();
				break;
			}
		}
	};

	/* send give points by teacher */
	private void sendTeacherGive(List<Integer> tagIds) {

		if (tagIds.size() > 0) {
			cannelId = tagIds.get(0);
		}

		JSONObject params = new JSONObject();
		// A failed put is only printed, and the request still goes out with the fields that were
		// set.
		try {
			params.put("Points", score);
			params.put("Questionid", qid);
			params.put("Channelid", cannelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The token travels in the query string; sendPointReturn matches the callback name passed
		// here.
		ConnectionManager.getInstance().send("v1", "questions/grade", "?token=" + Global.token, params, "POST", "sendPointReturn", this);
	}

	/* 发送云通知 */
	private void sendIMPoint() {

		String content = IMMsgFactory.getIMGrade(qid);
		TIMMessage message = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(content);
		message.addElement(elem);
		// Both callbacks are empty, so the message's outcome has no effect on closing the screen.
		ServiceManager.getInstance().mainTIMConverstion.sendMessage(message, new TIMValueCallBack<TIMMessage>() {

			@Override
			public void onError(int arg0, String arg1) {
			}

			@Override
			public void onSuccess(TIMMessage arg0) {
			}
		});
	}

	/* 布置分数返回 */
	public void sendPointReturn(Object object) {
		// Cleared before parsing, so a failed or non-200 reply lets the user tap OK again.
		pointing = false;
		JSONObject jSonObject = (JSONObject) object;

		try {

			if (jSonObject.getInt("code") == 200) {

				sendIMPoint();

				/* 通知界面刷新 */
				QuestionController.getInstance().pushQuestion(5, qid);
				// Closing runs through the Handler's message 1 instead of calling back() directly
				// here.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
