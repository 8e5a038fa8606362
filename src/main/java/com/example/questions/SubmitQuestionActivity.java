/*
 * Lets the user post a question that may be tied to a lesson (type 1) or a contest (type 2), as
 * passed in the launching intent. The screen moves through three panels: navigation (text, camera
 * or gallery), the question panel with text and two image slots, and the question type list. Each
 * slot's bitmap is kept in its ImageView's tag. Submitting uploads any tagged images through
 * MyOss, and upLoadResponse posts the question through the handler once both slots are done. The
 * server reply then closes the screen, sends an IM notice and, for lesson questions, may advance
 * the lesson step.
 */
package com.example.questions;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BasePhotoActivity;
import com.example.component.TimerCode;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.model.DataManager;
import com.example.model.IMMsgFactory;
import com.example.model.question.QuestTypeVo;
import com.example.questions.adpaters.SubmitQuestTypeAdpater;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.services.socket.ServiceManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TipsUtils;
import com.example.utils.UMengUtils;
import com.example.utils.WordTool;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitQuestionActivity extends BasePhotoActivity  implements View.OnClickListener ,IupLoadResult{

	private RelativeLayout layoutBox,layout_navigation,layout_question,
	layout_questionType;
	private CustomFont btn_school,txt_year,txt_month,txt_day,btn_voice_question,
	txt_return;
	private CustomFont btn_close;
	private LinearLayout tab_word,tab_camera,tab_photo;
	private ImageView img_camera, img_inputPhoto,img_sourcePhoto,img_camera1;

	private EditText edit_txt_question;

	/**
	 * 0 means a general question, 1 a lesson question and 2 a contest question. This value picks
	 * the type filter, whether an image is required and which extra ids are sent.
	 */
	private int curQuestType;
	private int imgType;

	private int lessonid;
	private int classid;
	private int subjectid;
	private int contestid;
	private  String classTitle;
	private   String lessonTitle;

	private ListView listView_type;
	private SubmitQuestTypeAdpater questTypeAdpater;
	private List<QuestTypeVo> questTypeList;
	/**
	 * Time of the last accepted submit in milliseconds; a submit within 60 seconds of it is
	 * refused.
	 */
	private long oldSubmitTime;
	private int maxCharacter = 140;
	private TimerCode submit_TimeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view is not declared here, so it comes from the base class; it is inflated only while
		// still null.
		if (view == null) {
			view = View.inflate(this.getBaseContext(), R.layout.activity_submit_question, null);
		}
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// type stays 0 when absent, and each id keeps its zero default unless its key is
			// present.
			curQuestType = bundle.getInt("type");
			if(bundle.containsKey("lessonid")){
				lessonid = bundle.getInt("lessonid");
			}
			if(bundle.containsKey("classid")){
				classid = bundle.getInt("classid");
			}
			if(bundle.containsKey("subjectid")){
				subjectid = bundle.getInt("subjectid");
			}
			if(bundle.containsKey("contestid")){
				contestid = bundle.getInt("contestid");
			}

			if(bundle.containsKey("classTitle")){
				classTitle = bundle.getString("classTitle");
			}
			if(bundle.containsKey("lessonTitle")){
				lessonTitle= bundle.getString("lessonTitle");
			}
		}
		assignViews(view);
		// Typed questions skip the navigation panel and open the question panel directly.
		if (curQuestType > 0) {
			layout_navigation.setVisibility(View.GONE);
			layout_question.setVisibility(View.VISIBLE);
			layout_questionType.setVisibility(View.GONE);
		} else {
			layout_navigation.setVisibility(View.VISIBLE);
			layout_question.setVisibility(View.GONE);
			layout_questionType.setVisibility(View.GONE);
		}
		this.showNavigation();
		setContentView(view);

		// Both upload names start empty so submitQuestion can test their length even when no
		// upload ran.
		imgUploadName[0]="";
		imgUploadName[1]="";
	}

	private void assignViews(View view) {
		layout_navigation = (RelativeLayout) view
				.findViewById(R.id.layout_navigation);
		layout_question = (RelativeLayout) view
				.findViewById(R.id.layout_question);
		layout_questionType = (RelativeLayout) view.findViewById(R.id.layout_questionType);

		txt_year = (CustomFont) view.findViewById(R.id.txt_year);
		txt_month = (CustomFont) view.findViewById(R.id.txt_month);
		txt_day = (CustomFont) view.findViewById(R.id.txt_day);

		tab_word = (LinearLayout) view.findViewById(R.id.tab_word);
		tab_camera = (LinearLayout) view.findViewById(R.id.tab_camera);
		tab_photo = (LinearLayout) view.findViewById(R.id.tab_photo);

		btn_close = (CustomFont) view.findViewById(R.id.btn_closeNavigation);

		edit_txt_question = (EditText) view.findViewById(R.id.edit_question);

		img_inputPhoto = (ImageView) view.findViewById(R.id.img_inputPhoto);
		img_camera = (ImageView) view.findViewById(R.id.img_camera_quest);
		img_camera1 = (ImageView) view.findViewById(R.id.img_camera_quest1);
		img_camera.setOnClickListener(this);
		img_camera1.setOnClickListener(this);
		img_sourcePhoto=(ImageView) view.findViewById(R.id.img_sourcePhoto);

		CustomFont btn_cancel = (CustomFont) view.findViewById(R.id.txt_cancel);
		btn_cancel.setOnClickListener(this);
		CustomFont btn_next = (CustomFont) view.findViewById(R.id.txt_next);
		btn_next.setOnClickListener(this);

		CustomFont btn_photo = (CustomFont) view.findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(this);
		CustomFont btn_photoSource = (CustomFont) view.findViewById(R.id.btn_photoSource);
		btn_photoSource.setOnClickListener(this);

		CustomFont btn_delete1 = (CustomFont) view.findViewById(R.id.btn_delete3);
		btn_delete1.setOnClickListener(this);
		CustomFont btn_delete2 = (CustomFont) view.findViewById(R.id.btn_delete2);
		btn_delete2.setOnClickListener(this);

		txt_return = (CustomFont) view.findViewById(R.id.txt_return);
		txt_return.setOnClickListener(this);
		listView_type = (ListView) view.findViewById(R.id.listview_type);

		// The submit button is a TimerCode, whose totalTime and isTime fields drive the submit
		// countdown and the back-key check.
		submit_TimeCode = (TimerCode) view.findViewById(R.id.btn_submit);
		submit_TimeCode.setOnClickListener(this);

	}

	private void showNavigation() {
		String[] months = this.getApplicationContext().getResources()
				.getStringArray(R.array.month_list);

		tab_word.setOnClickListener(this);
		tab_camera.setOnClickListener(this);
		tab_photo.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		// months is indexed by Calendar.MONTH, which is zero-based, so the array needs at least 12
		// entries starting with January.
		Calendar calendar = Calendar.getInstance();
		txt_year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		txt_month.setText(months[calendar.get(Calendar.MONTH)]);
		txt_day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
	}



	/**
	 * Receives a picked or captured bitmap, and Global.BPTYPE decides the slot: 0 or 1 fills the
	 * input photo, 2 or 3 the source photo. A non-null tag is what the later checks and uploads
	 * treat as an attached image.
	 */
	public void resultPhotos(Object bp) {
		if (Global.BPTYPE == 0
				|| Global.BPTYPE == 1){
			img_inputPhoto.setImageBitmap((Bitmap) bp);
			img_inputPhoto.setTag(bp);
		} else if (Global.BPTYPE == 2
				|| Global.BPTYPE == 3) {
			img_sourcePhoto.setImageBitmap((Bitmap)bp);
			img_sourcePhoto.setTag(bp);
		}
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if(!Global.isNet){
				TipsUtils.getInstance().showTips(this.getString(R.string.tips_nonet));
				return;
			}
			// At least one image or non-blank text is required.
			if (img_inputPhoto.getTag() == null && img_sourcePhoto.getTag() == null && WordTool.isNullString(edit_txt_question.getText().toString())) {
				TipsUtils.getInstance().showTips(this.getString(R.string.submit_question));
				return;
			}

			// Throttle: a second tap 30000 ms after an accepted one fails this check and only
			// shows the loading tip.
			if (System.currentTimeMillis() - oldSubmitTime > 60 * 1000) {
				oldSubmitTime = System.currentTimeMillis();
				// Restarts the countdown at 60 seconds, the same window as the throttle.
				submit_TimeCode.totalTime=60;
				submit_TimeCode.resetTimer();
				submit_TimeCode.btnLabel="提交";
				submit_TimeCode.btn=(submit_TimeCode);
				// With no image to upload the question is posted at once; otherwise upLoadResponse
				// posts it when the uploads report back.
				Boolean uploadStarted = upLoadQuestImage();
				if (!uploadStarted) {
					submitQuestion();
				}
			} else {
				TipsUtils.getInstance().showTips(this.getResources().getString(R.string.submit_questionloading));
			}
			break;
		case R.id.btn_photo:
			super.openPhotos(this);
			Global.BPTYPE = 0;
			break;
		case R.id.txt_cancel:
			this.finish();
			break;
		case R.id.btn_closeNavigation:
			this.finish();
			break;
		case R.id.tab_camera:
			Global.BPTYPE = 1;
			layout_navigation.setVisibility(View.GONE);
			layout_question.setVisibility(View.VISIBLE);
			super.openCamera(this);
			break;
		case R.id.tab_photo:
			Global.BPTYPE = 0;
			layout_navigation.setVisibility(View.GONE);
			layout_question.setVisibility(View.VISIBLE);
			super.openPhotos(this);
			break;
		case R.id.tab_word:
			layout_navigation.setVisibility(View.GONE);
			layout_question.setVisibility(View.VISIBLE);
			break;
		case R.id.txt_next:
			if(!Global.isNet){
				TipsUtils.getInstance().showTips(this.getString(R.string.tips_nonet));
				return;
			}
			// Hides the keyboard before leaving the question panel.
			PhoneInfoSystem.getInstance().setInputMethState(false, edit_txt_question);
			// Lesson and contest questions need at least one image, so text alone is not enough
			// for them.
			if(curQuestType>0&&img_inputPhoto.getTag() == null && img_sourcePhoto.getTag() == null){
				if(curQuestType==1){
					TipsUtils.getInstance().showTips(this.getResources().getString(R.string.submit_question_image));
				}else{
					TipsUtils.getInstance().showTips(this.getResources().getString(R.string.submit_match_image));
				}
				return;
			}
			layout_question.setVisibility(View.GONE);
			layout_questionType.setVisibility(View.VISIBLE);
			openQuestType();
			break;
		case R.id.img_camera_quest:
			// The camera placeholder only captures into an empty slot; the slot must be deleted
			// first to replace its image.
			if (img_inputPhoto.getTag() == null) {
				super.openCamera(this);
				Global.BPTYPE = 1;
			}
			break;
		case R.id.btn_delete2:
			// Clearing the tag is what detaches the image, because the submit checks and the
			// upload read only the tag.
			img_inputPhoto.setImageResource(-1);
			img_inputPhoto.setTag(null);
			break;
		case R.id.img_camera_quest1:
			if (img_sourcePhoto.getTag() == null) {
				super.openCamera(this);
				Global.BPTYPE = 3;
			}
			break;
		case R.id.btn_delete3:
			img_sourcePhoto.setImageResource(-1);
			img_sourcePhoto.setTag(null);
			break;
			case R.id.btn_photoSource:
			super.openPhotos(this);
			Global.BPTYPE=2;
				break;
			case R.id.txt_return:
				layout_questionType.setVisibility(View.GONE);
				layout_question.setVisibility(View.VISIBLE);
				break;
		default:
			break;
		}
	}

	/**
	 * Type 1 keeps only the first entry with qtype 18, and type 2 only the first with qtype 19. A
	 * general question keeps every entry whose isexam is not 2. The first kept entry is
	 * preselected, so an empty result leaves nothing selected.
	 */
	private void openQuestType() {
		questTypeList = new ArrayList<QuestTypeVo>();
		List<QuestTypeVo> list = DataManager.getInstance().getQuestTypeListAll();
		int i ;
		for (i = 0; i < list.size(); i++) {
			if(curQuestType==1){
				if(list.get(i).qtype==18){
					questTypeList.add(list.get(i));
					break;
				}
			}else if(curQuestType==2){
				if(list.get(i).qtype==19){
					questTypeList.add(list.get(i));
					break;
				}
			}else if(list.get(i).isexam!=2){
				questTypeList.add(list.get(i));
			}
		}
		questTypeAdpater = new SubmitQuestTypeAdpater(
				this.getBaseContext(), questTypeList);
		for (i= 0; i < questTypeList.size(); i++) {
			if (i == 0) {
				questTypeList.get(i).selected = true;
			} else {
				questTypeList.get(i).selected = false;
			}
		}
		listView_type.setAdapter(questTypeAdpater);
	}

	/**
	 * Returns the qtype of the first selected entry, or 0 when none is selected. openQuestType
	 * must already have built questTypeList.
	 */
	private int getQuestType() {
		int type = 0;
		for (int i = 0; i < questTypeList.size(); i++) {
			if (questTypeList.get(i).selected) {
				type = questTypeList.get(i).qtype;
				break;
			}
		}
		return type;
	}

	/**
	 * Per-slot completion flags: index 0 is the input photo and index 1 the source photo. A value
	 * of 1 means the slot is done, either uploaded or empty.
	 */
	private Integer[] uploadRes = {0,0};
	/**
	 * Uploaded file names for the same two slots, left empty when a slot had no image.
	 */
	private String[] imgUploadName=new String[2];

	/**
	 * Starts one asynchronous upload per tagged bitmap, keyed imgInput or imgSource so
	 * upLoadResponse can tell them apart. Empty slots are marked done at once. Returns true when
	 * at least one upload was started.
	 */
	private boolean upLoadQuestImage(){
		Boolean uploadStarted=false;
		Bitmap bp_input=(Bitmap) img_inputPhoto.getTag();
		if (bp_input != null) {
			uploadRes[0]=0;
			byte[] bt = BitmapUtil.BitmapToBytes(bp_input);
			MyOss myOss=new MyOss();
			myOss.upKey="imgInput";
			myOss.uploadResult=this;
			myOss.uploadType=4;
			myOss.url= Constant.getOssUpLoadImageUrl();
			myOss.asyncUpLoad(bt);
			uploadStarted=true;
		}else{
			uploadRes[0]=1;
			imgUploadName[0]="";
		}
		Bitmap bp_source=(Bitmap) img_sourcePhoto.getTag();
		if (bp_source != null) {
			uploadRes[1]=0;
			byte[] bt = BitmapUtil.BitmapToBytes(bp_source);
			MyOss myOss=new MyOss();
			myOss.upKey="imgSource";
			myOss.uploadResult=this;
			myOss.uploadType=4;
			myOss.url=Constant.getOssUpLoadImageUrl();
			myOss.asyncUpLoad(bt);
			uploadStarted=true;
		}else{
			uploadRes[1]=1;
			imgUploadName[1]="";
		}
		return uploadStarted;
	}

	/**
	 * Joins the uploaded names with a bar, so two names give a|b and one gives just that name. It
	 * then posts the cleaned text, location, phone model, selected type and pictures, adding
	 * lesson ids or the contest id by question kind. The reply is routed to submitQuestReturn by
	 * method name.
	 */
	private void submitQuestion(){
		StringBuffer strBuffer=new StringBuffer();
		if(imgUploadName[0].length()>0){
			strBuffer.append(imgUploadName[0]);
		}
		if(imgUploadName[1].length()>0){
			if(strBuffer.length()>0){
				strBuffer.append("|");
			}
			strBuffer.append(imgUploadName[1]);
		}
		int type=getQuestType();
		JSONObject param = new JSONObject();
		try {
			String content=WordTool.getNoStyleString(edit_txt_question.getText().toString());
			param.put("Content",content);
			param.put("Location", DataManager.getInstance().user_address);
			param.put("Phonemodel",DataManager.getInstance().user_mobel);
			param.put("Type",type);
			param.put("Picture",strBuffer.toString());
			if(curQuestType==1){
				param.put("Classid",classid);
				param.put("Lessonid", lessonid);
				param.put("Subjectid",subjectid);
			}else if(curQuestType==2){
				param.put("Contestid",contestid);
			}
		} catch (JSONException e1) {
		}
		String url = "?token=" + Global.token;
		ConnectionManager.getInstance().send("v1", "questions", url, param,
				"POST", "submitQuestReturn", this);
	}

	/**
	 * Handles messages on the thread that created the activity, so posting from upload callbacks
	 * moves submitQuestion there. A what of 1 closes the screen, and any other value posts the
	 * question.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					finish();
					break;
				default:
					submitQuestion();
					break;
			}
		}
	};

    /**
     * Sends an IM text built from the question id on the shared main conversation; both callback
     * results are ignored.
     */
    private void sendIMQuestion(int qid){
        String content = IMMsgFactory.getIMQuestin(qid);

        TIMMessage msg = new TIMMessage();
        TIMTextElem txtItem = new TIMTextElem();
        txtItem.setText(content);
        msg.addElement(txtItem);
        ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /**
     * Only a code of 200 counts. Closing is queued through the handler rather than done here; the
     * Questionid is then read from the body string for the IM and push notices. Any exception
     * skips the remaining steps.
     */
    public void submitQuestReturn(Object response) {
		JSONObject jsResponse = (JSONObject) response;
		try {
			if (jsResponse.getInt("code") == 200) {
				// Lesson questions also count as finishing the lesson task.
				if (curQuestType == 1) {
					setVideoStep();
				}
				DataManager.getInstance().userInfoVo.Questioncount++;
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				JSONObject body= new JSONObject(jsResponse.getString("body"));
                int qid = body.getInt("Questionid");
                sendIMQuestion(qid);
                QuestionController.getInstance().pushQuestion(1,qid);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the type panel is showing and the timer is not running, back returns to the
		// question panel; otherwise it closes the screen. Every key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layout_questionType.getVisibility() == View.VISIBLE&&!submit_TimeCode.isTime) {
				layout_questionType.setVisibility(View.GONE);
				layout_question.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
		return true;
	}
	/**
	 * Only a result of 0 marks a slot as done. The question is posted only once both slots are
	 * done, whether each was uploaded or had no image. Uploads report on the storage library's
	 * threads, so one report is handled at a time and only the last one posts.
	 */
	@Override
	public synchronized void upLoadResponse(int result, int type, String name,String fileName) {
		if(result==0){
			if(name.equals("imgInput")){
				uploadRes[0]=1;
				imgUploadName[0]=fileName;
			}else if(name.equals("imgSource")){
				uploadRes[1]=1;
				imgUploadName[1]=fileName;
			}
			if(uploadRes[0]==1&&uploadRes[1]==1){
				//提交问题
				Message msg = new Message();
				// A message with what 0 takes the handler's default branch, which calls
				// submitQuestion.
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * 完成实验后的提示
	 */
	private void setVideoStep() {
		TipsUtils.getInstance().showTips(this.getString(R.string.net_task_submit));
		// Step 3 is saved to the server only when the lesson is at step 2.
		if (Global.curStep == 2) {
			saveTaskFinishFlag();
		}
		UMengUtils.onEventValue(this, "work_end", lessonTitle,
				classTitle + " : " + lessonTitle);
	}

	/**
	 * 请求网络更新step状态
	 */
	private void saveTaskFinishFlag() {
		try {
			JSONObject ob = new JSONObject();
			ob.put("Lessonid", lessonid);
			// Marks the lesson as moved to step 3; the reply is routed to saveTaskFinishCallback.
			ob.put("Step", 3);
			ob.put("Subjectid", subjectid);
			ob.put("Classid", classid);
			ob.put("Ispublic", 1);
			ob.put("Uid", DataManager.getInstance().userInfoVo.Uid);

			ConnectionManager.getInstance().send("v1", "classes/lesson",
					"step", ob, "POST", "saveTaskFinishCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike submitQuestReturn, this reads the code from inside the body string. On 200, the Step
	 * from its Record replaces Global.curStep.
	 */
	public void saveTaskFinishCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			if (code == 200) {
				// 更新数据
				Global.curStep = ob.getJSONObject("Record").getInt("Step");// 后台返回的数据
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
