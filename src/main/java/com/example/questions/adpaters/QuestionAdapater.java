/*
 * Binds a list of question posts to reusable list rows and handles the taps on them. getView fills
 * a cached holder of row views, then runs the updata* helpers for advert, author, content, grades,
 * likes, collect mark and comments, and tags each clickable view with the data its handler needs.
 * onClick routes by view id to activities, dialogs or server calls made through ConnectionManager,
 * whose replies come back by method name to the *Return methods. Those methods pass view work
 * through one Handler, and the fields curCommentQuestion, curQid, delete_qid and collectIds carry
 * state from a request to its reply.
 */
package com.example.questions.adpaters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.login.LoginActivity;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.IMMsgFactory;
import com.example.model.UserInfoVo;
import com.example.model.course.ContestInfo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.GoodInfoVo;
import com.example.model.question.QuestCollectVo;
import com.example.model.question.QuestItemVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.page.ShareWebViewActivity;
import com.example.questions.QuestionCommentView;
import com.example.questions.QuestionController;
import com.example.questions.QuestionFragment;
import com.example.questions.QuestionPointActivity;
import com.example.questions.ScoreTeacherDialog;
import com.example.questions.SimpleQuestionActivity;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.services.socket.ServiceManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.FaceConversionUtil;
import com.example.utils.GsonUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UserInfoUtils;
import com.example.utils.WordTool;
import com.example.view.RoundHead;
import com.example.view.RoundImage;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the one click listener for all row views and as the upload callback for comment
 * pictures. Request state lives in plain fields, so a later request of the same kind overwrites
 * what an earlier one stored.
 */
public class QuestionAdapater extends BaseAdapter implements View.OnClickListener,IupLoadResult {
	private Context context;
	private Activity activity;
	/**
	 * Selects per-screen behaviour. 1 shows adverts and the delete control, 3 posts a tips-count
	 * refresh after a comment, and 7 shows collect times and removes collection records. It is
	 * read on every bind and click.
	 */
	public  int  curFrament;
	/**
	 * Kept by reference to the caller's list; deleteCollectReturn removes items from it directly.
	 */
	public List<BaseQuestionVo> questList;
	/**
	 * Comment entry bar. It must be set before a comment is started, because onClick wires its
	 * sendHandler to this adapter's handler and fills its draft.
	 */
	public InputView inputView;
	private String curCommentContent;
	/**
	 * Time of the last user-page launch, used by openUserInfo to drop repeat taps.
	 */
	private long clickTime;
	/**
	 * Question that the open comment input targets; read again when the send runs and when its
	 * reply arrives.
	 */
	private BaseQuestionVo curCommentQuestion;
	/**
	 * Question id of the latest comment or like request, read by the reply to send the IM notice
	 * and push the update.
	 */
	private int  curQid;
	/**
	 * Question id awaiting delete confirmation and reply; 0 until a delete is requested.
	 */
	private int  delete_qid;
	/**
	 * The activity serves both as the context for views and intents and as the owner passed to
	 * ScoreTeacherDialog.
	 */
	public QuestionAdapater(Activity _activity,List<BaseQuestionVo> _list) {
		activity=_activity;
		context=_activity;
		questList=_list;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public int getCount() {
		return questList.size();
	}
	@Override
	public BaseQuestionVo getItem(int position) {
		return questList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public boolean  isUpdataAdvert;
	/**
	 * Uses the view-holder pattern. A new row is inflated and its children are looked up once and
	 * kept in the tag; a recycled row gets the holder back from its tag. Every bind then resets
	 * each part of the row, because recycled views keep the previous item's visibility, text, tags
	 * and listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseQuestionVo questionVo=getItem(position);
		questionItemView itemView=null;
		if(convertView==null){
			itemView=new questionItemView();
			convertView=View.inflate(context, R.layout.layout_question_item, null);
			itemView.askBox=(LinearLayout)convertView.findViewById(R.id.ask_box);
			itemView.layoutUserInfo=(RelativeLayout)convertView.findViewById(R.id.layout_userInfo);
			itemView.imgUserHead=(RoundHead)convertView.findViewById(R.id.img_userHead);
			itemView.txtUserType=(CustomFont)convertView.findViewById(R.id.txt_userType);
			itemView.txtUsername=(CustomFont)convertView.findViewById(R.id.txt_username);
			itemView.txtDelete=(CustomFont)convertView.findViewById(R.id.txt_delete);
			itemView.txtTime=(CustomFont)convertView.findViewById(R.id.txt_time);
			itemView.layoutInfo=(LinearLayout)convertView.findViewById(R.id.layout_info);
			itemView.txtQuestionInfo=(CustomFont)convertView.findViewById(R.id.txt_questionInfo);
			itemView.layoutImgs=(RelativeLayout)convertView.findViewById(R.id.layout_imgs);
			itemView.imgInput=(ImageView)convertView.findViewById(R.id.img_input);
			itemView.imgSource=(ImageView)convertView.findViewById(R.id.img_source);
			itemView.imgBig=(ImageView)convertView.findViewById(R.id.img_big);
			itemView.layoutQuestType=(RelativeLayout)convertView.findViewById(R.id.layout_questType);
			itemView.txtQuestType=(CustomFont)convertView.findViewById(R.id.txt_questType);
			itemView.txtAddress=(CustomFont)convertView.findViewById(R.id.txt_address);
			itemView.txtPhoneType=(CustomFont)convertView.findViewById(R.id.txt_phoneType);
			itemView.layoutScore=(RelativeLayout)convertView.findViewById(R.id.layout_score);
			itemView.txtNoPicTips=(CustomFont)convertView.findViewById(R.id.txt_noPicTips);
			itemView.layoutPoint=(RelativeLayout)convertView.findViewById(R.id.layout_point);
			itemView.btnPoint=(CustomFont)convertView.findViewById(R.id.btn_point);
			itemView.txtScore=(CustomFont)convertView.findViewById(R.id.txt_score);
			itemView.layoutTeachHead=(LinearLayout)convertView.findViewById(R.id.layout_teachHead);
			itemView.imgTeacher1=(RoundHead)convertView.findViewById(R.id.img_teacher1);
			itemView.imgTeacher2=(RoundHead)convertView.findViewById(R.id.img_teacher2);
			itemView.imgTeacher3=(RoundHead)convertView.findViewById(R.id.img_teacher3);
			itemView.txtTeachNum=(CustomFont)convertView.findViewById(R.id.txt_teachNum);;
			itemView.layoutBtnPraise=(RelativeLayout)convertView.findViewById(R.id.layout_btnPraise);
			itemView.imgPraise=(ImageView)convertView.findViewById(R.id.img_praise);
			itemView.layoutBtnCollect=(RelativeLayout)convertView.findViewById(R.id.layout_btnCollect);
			itemView.imgCollect=(ImageView)convertView.findViewById(R.id.img_collect);
			itemView.imgShare=(ImageView)convertView.findViewById(R.id.img_share);
			itemView.viewAnswerLine=convertView.findViewById(R.id.view_answerLine);
			itemView.layoutPraise=(RelativeLayout)convertView.findViewById(R.id.layout_praise);
			itemView.imgPraiseicon=(ImageView)convertView.findViewById(R.id.img_praiseicon);
			itemView.txtPraiseBox=(CustomFont)convertView.findViewById(R.id.txt_praiseBox);
			itemView.layoutAnswer=(LinearLayout)convertView.findViewById(R.id.layout_answer);
			itemView.imgMore=(ImageView)convertView.findViewById(R.id.img_more);
			itemView.txtComment=(CustomFont)convertView.findViewById(R.id.txt_comment);
			itemView.txtQuestRecommend=(CustomFont)convertView.findViewById(R.id.txt_questRecommend);
			itemView.txtWorkType=(CustomFont)convertView.findViewById(R.id.txt_workType);
			itemView.layout_advertBox=(RelativeLayout)convertView.findViewById(R.id.layout_advertBox);
			itemView.txt_advert=(CustomFont)convertView.findViewById(R.id.txt_advertTitle);
			itemView.txt_advertType=(CustomFont)convertView.findViewById(R.id.txt_advertType);
			itemView.img_advert=(ImageView)convertView.findViewById(R.id.img_advert);
			// Storing the holder on the row lets later binds skip findViewById.
			convertView.setTag(itemView);
		}else{
			itemView=(questionItemView) convertView.getTag();
		}
		
		// Adverts are drawn only in fragment 1, on every bind: a recycled row must not keep the
		// advert of the row it showed before.
		if(curFrament==1){
			updataAdvert(position,itemView);
		}
		// Tags carry the bound item to onClick and are reset on every bind, or a recycled row
		// would act on its old item.
		itemView.layoutBtnPraise.setTag(questionVo);
		updataUserInfo(questionVo,itemView);
		updataQuestionInfo(questionVo,itemView);
		updataGradeInfo(questionVo,itemView);
		updataGoodInfo(questionVo,itemView);
		updataCollect(questionVo,itemView);
		updataComment(questionVo,itemView);
		itemView.btnPoint.setTag(questionVo);
		itemView.btnPoint.setOnClickListener(this);
		itemView.txtScore.setTag(questionVo);
		itemView.txtScore.setOnClickListener(this);
		// User views carry only the author uid, which onClick casts back to String.
		itemView.imgUserHead.setTag(questionVo.QuestionInfo.Uid);
		itemView.imgUserHead.setOnClickListener(this);
		itemView.txtUsername.setTag(questionVo.QuestionInfo.Uid);
		itemView.txtUsername.setOnClickListener(this);
		itemView.txtTeachNum.setTag(questionVo);
		itemView.txtTeachNum.setOnClickListener(this);
		itemView.layoutBtnPraise.setOnClickListener(this);
		itemView.layoutBtnCollect.setTag(questionVo);
		itemView.layoutBtnCollect.setOnClickListener(this);
		itemView.txtComment.setTag(questionVo);
		itemView.txtComment.setOnClickListener(this);
		itemView.layoutAnswer.setOnClickListener(this);
		itemView.askBox.setTag(questionVo);
		itemView.askBox.setOnClickListener(this);
		itemView.imgMore.setTag(questionVo);
		itemView.imgMore.setOnClickListener(this);
		// With a recommendation URL the text is a fixed prefix in blue followed by the title in
		// grey. The prefix has 5 characters, so the blue span covers 0..5 and the grey span covers
		// 5..end.
		if(TextUtils.isEmpty(questionVo.QuestionInfo.Recommendurl)){
			itemView.txtQuestRecommend.setVisibility(View.GONE);
		}else{
			String str="推荐阅读：";
			SpannableString sp = new SpannableString(str+questionVo.QuestionInfo.Recommendtitle);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#55c0ff")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8b8b8b")), str.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			itemView.txtQuestRecommend.setVisibility(View.VISIBLE);
			itemView.txtQuestRecommend.setText(sp);
			// The tag here is the QuestionInfo object, not the whole question, and onClick casts
			// it to QuestItemVo.
			itemView.txtQuestRecommend.setTag(questionVo.QuestionInfo);
			itemView.txtQuestRecommend.setOnClickListener(this);
		}
		
		//删除答疑
		UserInfoVo info=DataManager.getInstance().userInfoVo;
		// The delete control appears only in fragment 1 and only for a signed-in user whose Role
		// is 4 and Active is 1. The tag is the numeric question id, which onClick unboxes from
		// Integer.
		if(curFrament==1&&info!=null&&info.Role==4&&info.Active==1){
			itemView.txtDelete.setVisibility(View.VISIBLE);
			itemView.txtDelete.setTag(questionVo.QuestionInfo.Id);
			itemView.txtDelete.setOnClickListener(this);
		}else{
			itemView.txtDelete.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * 更新广告
	 *
	 */
	private void updataAdvert(int pos,questionItemView itemView) {
		List<AdvertVo> questAdvertList=DataManager.getInstance().advertObj.advertMap.get(20);
		if(questAdvertList!=null){
			int index=hasAdvert(pos);
			// Guards against advertPos listing more slots than there are adverts. For example,
			// with 2 adverts the slot at index 2 hides the box.
			if(index>=0&&questAdvertList.size()>index){
				AdvertVo vo=questAdvertList.get(index);
				if(vo!=null){
					itemView.layout_advertBox.setVisibility(View.VISIBLE);
					itemView.img_advert.setTag(vo);
					itemView.txt_advert.setText(vo.getTitle());
					itemView.txt_advertType.setText("推荐");					
					itemView.img_advert.setOnClickListener(this);
					BitmapUtil.downloadImage(itemView.img_advert,vo.getPicture());
				}else{
					itemView.layout_advertBox.setVisibility(View.GONE);
				}
			}else{
				itemView.layout_advertBox.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 第几个是否有广告
	 * @param pos
	 * @return
	 */
	private Integer hasAdvert(int pos){
		Integer index=-1;
		for(index=0;index<Constant.advertPos.length;index++){
			if(Integer.valueOf(Constant.advertPos[index])==pos){
				return index;
			}
		}
		return -1;
	}
	/**
	 * 更新用户信息
	 * @param questionVo
	 * @param itemView
	 */
	private void updataUserInfo(BaseQuestionVo questionVo,questionItemView itemView){
		UserInfoVo userVo=DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
		if(userVo!=null){
			SpannableString spanVip=FaceConversionUtil.getVips(context,userVo.Nickname,userVo.Role,userVo.Userlevel);
			itemView.txtUsername.setText(spanVip);
			String time = TimeUtils.getDiffTime(questionVo.QuestionInfo.Time);
			// On the collection screen the time gets a suffix with the collect time, read from the
			// collect map by question id. This needs an entry for every question shown there.
			if (curFrament == 7) {
				long collectTime = DataManager.getInstance().getCollectMap().get(questionVo.QuestionInfo.Id).Time;
				time = time + "   " + "收藏于 " + TimeUtils.getTimeString(collectTime);
			}
			itemView.txtTime.setText(time);
			// The default head is set first, so the previous avatar is not left showing while the
			// new one loads, or when Avatar is empty.
			itemView.imgUserHead.setImageResource(R.mipmap.head);
			if(!TextUtils.isEmpty(userVo.Avatar)){
				UserInfoUtils.updateUserHead(itemView.imgUserHead, userVo.Avatar);
			}
			// Roles 1 and 2 each get their own badge, and roles 3 and 4 share the teacher
			// background with a third label. For any other role the badge's text and background
			// are not set here.
			if(userVo.Role==1){
				itemView.txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
				itemView.txtUserType.setText("师");
			}else if(userVo.Role==2){
				itemView.txtUserType.setBackgroundResource(R.drawable.round_identity_student);
				itemView.txtUserType.setText("学");
			}else if(userVo.Role==4||userVo.Role==3){
				itemView.txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
				itemView.txtUserType.setText("官");
			}
			itemView.txtUserType.setTextColor(Color.parseColor("#ffffff"));
		}else{
			itemView.txtUsername.setText("");
			itemView.txtTime.setText("");
			itemView.imgUserHead.setImageResource(R.mipmap.head);
		}
	}
	/**
	 * 更新答疑信息
	 * @param questionVo
	 * @param itemView
	 */
	private void updataQuestionInfo(BaseQuestionVo questionVo,questionItemView itemView){
		if(!TextUtils.isEmpty(questionVo.QuestionInfo.Content)){
			String str=WordTool.getNoStyleString(questionVo.QuestionInfo.Content);
			itemView.txtQuestionInfo.setText(str);
			itemView.txtQuestionInfo.setVisibility(View.VISIBLE);
		}else{
			itemView.txtQuestionInfo.setText("");
			itemView.txtQuestionInfo.setVisibility(View.GONE);
		}
		//是否是网课作业或者赛课作业
		if(questionVo.QuestionInfo.Type==18){
			itemView.txtWorkType.setText(context.getString(R.string.question_netclass));
			itemView.txtWorkType.setVisibility(View.VISIBLE);
			itemView.txtWorkType.setOnClickListener(this);
			itemView.txtWorkType.setTag(questionVo);
		}else if(questionVo.QuestionInfo.Type==19){
			itemView.txtWorkType.setText(context.getString(R.string.question_matchwork));
			itemView.txtWorkType.setVisibility(View.VISIBLE);
			itemView.txtWorkType.setOnClickListener(this);
			itemView.txtWorkType.setTag(questionVo);
		}else{
			itemView.txtWorkType.setVisibility(View.GONE);
		}
		UserInfoVo userInfo=DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
		//是否是官方
		if(userInfo!=null&&userInfo.Role==4){
			itemView.imgBig.setVisibility(View.VISIBLE);
			itemView.imgInput.setVisibility(View.GONE);
			itemView.imgSource.setVisibility(View.GONE);
			itemView.imgBig.setTag(questionVo);
			itemView.imgBig.setOnClickListener(this);
			BitmapUtil.downloadImage(itemView.imgBig,WordTool.getMinImage(questionVo.QuestionInfo.imgUrl1));
			//覆盖问答内容
			if(!TextUtils.isEmpty(questionVo.QuestionInfo.Content)){
				itemView.txtQuestionInfo.setText(questionVo.QuestionInfo.Content);
				itemView.txtQuestionInfo.setVisibility(View.VISIBLE);
			}else{
				itemView.txtQuestionInfo.setVisibility(View.GONE);
			}
		}else{
			itemView.imgBig.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)){
				// Resets the image before the new download starts, so the row's earlier picture is
				// not meant to remain.
				itemView.imgInput.setImageResource(-1);
				BitmapUtil.downloadImage(itemView.imgInput, WordTool.getMinImage(questionVo.QuestionInfo.imgUrl1));
				itemView.imgInput.setTag(questionVo);
				itemView.imgInput.setVisibility(View.VISIBLE);
				itemView.imgInput.setOnClickListener(this);
			}else{
				itemView.imgInput.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)){
				itemView.imgSource.setImageResource(-1);
				BitmapUtil.downloadImage(itemView.imgSource, WordTool.getMinImage(questionVo.QuestionInfo.imgUrl2));
				itemView.imgSource.setTag(questionVo);
				itemView.imgSource.setVisibility(View.VISIBLE);
				itemView.imgSource.setOnClickListener(this);
			}else{
				itemView.imgSource.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * 更新评分信息
	 * @param questionVo
	 * @param itemView
	 */
	private void updataGradeInfo(BaseQuestionVo questionVo,questionItemView itemView){
		int num=itemView.layoutTeachHead.getChildCount();
		for(int i=0;i<num;i++){
			RoundImage head=(RoundImage) itemView.layoutTeachHead.getChildAt(i);
			head.setVisibility(View.GONE);
		}
		//自己是老师的评分
		UserInfoVo selfVo=DataManager.getInstance().userInfoVo;
		if(selfVo!=null){
			if(selfVo.Role==1){
				if(questionVo.isGrade){
					itemView.layoutPoint.setVisibility(View.GONE);
				}else{
					itemView.layoutPoint.setVisibility(View.VISIBLE);
				}
			}else{
				itemView.layoutPoint.setVisibility(View.GONE);
			}
		}else{
			itemView.layoutPoint.setVisibility(View.GONE);
		}
		// This check runs after the role check, so it overrides a visible grade button when both
		// URLs are empty.
		if(TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)&&TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)){
			itemView.layoutPoint.setVisibility(View.GONE);
			itemView.txtNoPicTips.setVisibility(View.VISIBLE);
			itemView.txtScore.setVisibility(View.GONE);
			itemView.txtTeachNum.setVisibility(View.GONE);
		}else{
			itemView.txtNoPicTips.setVisibility(View.GONE);
			itemView.txtScore.setVisibility(View.VISIBLE);
			String point;
			// An average of 0 is shown as "?". onClick likewise opens the grader dialog only when
			// the average is above 0.
			if(questionVo.QuestionInfo.avgPoint==0){
				point="?";
			}else{
				point=String.valueOf(questionVo.QuestionInfo.avgPoint);
			}
			itemView.txtScore.setText(point);
			int gradeCount=questionVo.GradeList.size();
			// Only the first three graders get heads, matching the three head views. For example,
			// 5 grades fill heads 0..2 and the other two are skipped. Each head is tagged with its
			// grader's uid for onClick.
			for(int i=0;i<gradeCount;i++){
				if(i<3){
					RoundImage img=(RoundImage) itemView.layoutTeachHead.getChildAt(i);
					if(img!=null){
						if(img.getVisibility()==View.GONE){
							img.setVisibility(View.VISIBLE);
						}
						img.setTag(questionVo.GradeList.get(i).Uid);
						img.setOnClickListener(this);		
						UserInfoVo infoVo=DataManager.getInstance().getUserInfoByUid(questionVo.GradeList.get(i).Uid);
						if(infoVo!=null&&!TextUtils.isEmpty(infoVo.Avatar)){
							UserInfoUtils.updateUserHead(img, infoVo.Avatar);
						}else{
							img.setImageResource(R.mipmap.head);
						 }
					}
				}
			}
			// The strip and count label are shown or hidden together, based only on whether any
			// grade exists.
			if(gradeCount==0){
				itemView.layoutTeachHead.setVisibility(View.GONE);
				itemView.txtTeachNum.setVisibility(View.GONE);
			}else{
				itemView.layoutTeachHead.setVisibility(View.VISIBLE);
				itemView.txtTeachNum.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 更新点赞信息
	 * @param questionVo
	 * @param itemView
	 */
	private void updataGoodInfo(BaseQuestionVo questionVo,questionItemView itemView){
		// Cleared first because the text is built by append and the view is recycled.
		itemView.txtPraiseBox.setText("");
		SpannableString spanStr;
		int goodCount=questionVo.GoodList.size();
		for(int i=0;i<goodCount;i++){
			if(i<5){
				GoodInfoVo goodVo=questionVo.GoodList.get(i);
				UserInfoVo userVo=DataManager.getInstance().getUserInfoByUid(goodVo.Uid);
				if(i>0){
					spanStr=FaceConversionUtil.getExpressionString(context,"、");
				}else{
					spanStr=FaceConversionUtil.getExpressionString(context,"　　");
				}
				itemView.txtPraiseBox.append(spanStr);
				if(userVo!=null){
					SpannableString spanVip=FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
					itemView.txtPraiseBox.append(spanVip);
				}
			}
		}
		// The heart icon reflects only isGood, whether the current user already liked it.
		if(questionVo.isGood){
			itemView.imgPraise.setImageResource(R.mipmap.icon_praise1);
		}else{
			itemView.imgPraise.setImageResource(R.mipmap.icon_praise2);
		}
		if(goodCount>0){
			itemView.layoutPraise.setVisibility(View.VISIBLE);
			itemView.txtPraiseBox.setVisibility(View.VISIBLE);
		}else{
			itemView.layoutPraise.setVisibility(View.GONE);
			itemView.txtPraiseBox.setVisibility(View.GONE);
		}
		if(goodCount>5){
			itemView.txtPraiseBox.append("等人觉得赞");
		}else{
			if(goodCount>0){
				itemView.txtPraiseBox.append("觉得赞");
			}	
		}
	}
	/**
	 * 是否自己收藏的
	 * @param questionVo
	 * @param itemView
	 */
	private void updataCollect(BaseQuestionVo questionVo,questionItemView itemView){
		if(DataManager.getInstance().mapQuestCollectStatus.containsKey(questionVo.QuestionInfo.Id)){
			itemView.imgCollect.setImageResource(R.mipmap.icon_collect1);
		}else{
			itemView.imgCollect.setImageResource(R.mipmap.icon_collect2);
		}
	}
	/**
	 * 更新评论信息
	 * @param questionVo
	 * @param itemView
	 */
	private void updataComment(BaseQuestionVo questionVo,questionItemView itemView){
		if(itemView.commentView==null){
			itemView.commentView = new QuestionCommentView();
		}
		itemView.commentView.inputView = inputView;
		itemView.commentView.initData(context, itemView.layoutAnswer, questionVo);
		if(questionVo.isMore){
			itemView.imgMore.setVisibility(View.VISIBLE);
		}else{
			itemView.imgMore.setVisibility(View.GONE);
		}
	}
	/**
	 * Dispatches on the tapped view's id and reads the item from its tag. Every action stops with
	 * a tip when there is no network. Most actions need login and open the login page otherwise.
	 * Commenting, grading, liking and collecting also refuse an account whose Active is 0. Taps on
	 * a user name or head, the row, the more arrow, the work type, the recommendation, the advert
	 * and the delete control skip the login check.
	 */
	@Override
	public void onClick(View view) {
		if(!Global.isNet){
			TipsUtils.getInstance().showTips(context.getString(R.string.tips_nonet));
			return;
		}
		UserInfoVo info = DataManager.getInstance().userInfoVo;
		switch (view.getId()) {
		case R.id.txt_username://跳转个人信息
		case R.id.img_userHead:
			String uid=(String) view.getTag();
			openUserInfo(uid);
			break;
		case R.id.txt_comment:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info!=null&&info.Active==0){
				TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
				return;
			}
			// When isMore is set, commenting happens on the detail page instead of the inline
			// input.
			curCommentQuestion=(BaseQuestionVo) view.getTag();//插入评论
			if(curCommentQuestion!=null&&curCommentQuestion.isMore){
				openSimpleQuestion(curCommentQuestion);
			}else{
				// Otherwise the input is bound to this adapter's handler and keyed by "question"
				// plus the id, and a saved draft is read back from shared preferences under that
				// key. For example, question 42 uses key question42; with no draft, a hint is
				// shown instead.
				Global.curInputType=Constant.INPUT_TYPE_COMMENT;
				inputView.sendHandler=handler;
				inputView.keyString="question"+String.valueOf(curCommentQuestion.QuestionInfo.Id);
				String str=SharedPreferencesUtils.getString("question"+String.valueOf(curCommentQuestion.QuestionInfo.Id));
				if(!TextUtils.isEmpty(str)){
					inputView.setSendContent(str);
				}else{
					inputView.setHintContent("我来评论");	
				}
				inputView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txt_delete://删除答疑
			int del_qid=(Integer) view.getTag();
			sendDeleteQuestion(del_qid);
			break;
		case R.id.txt_score://查看评分老师
		case R.id.txt_teachNum:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo qVo=(BaseQuestionVo) view.getTag();
			// The grader dialog opens only for a non-zero average; otherwise the tap does nothing.
			if(qVo.QuestionInfo.avgPoint>0){
				ScoreTeacherDialog builder=new ScoreTeacherDialog(context,activity);
				builder.create();
				builder.initData(qVo);
			}
			break;
		case R.id.ask_box://跳转详情界面
			BaseQuestionVo questVo=(BaseQuestionVo) view.getTag();
			if(questVo!=null){
				openSimpleQuestion(questVo);
			}
			break;
		case R.id.txt_workType:
			BaseQuestionVo qvo=(BaseQuestionVo) view.getTag();
			if(qvo!=null){
				if(qvo.QuestionInfo.Type==18){//网课作业
					getNetClassInfo(qvo.QuestionInfo.Classid);
				}else if(qvo.QuestionInfo.Type==19){//赛课作业
					getMatchInfo(qvo.QuestionInfo.Contestid);
				}
			}
			break;
		case R.id.img_input://打开大图
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo inputVo=(BaseQuestionVo) view.getTag();
			// Index 0 opens the first picture of the album built in openBigImage, and img_source
			// passes 1.
			openBigImage(0,inputVo);
			break;
		case R.id.img_source:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo sourceVo=(BaseQuestionVo) view.getTag();
			openBigImage(1,sourceVo);
			break;
		case R.id.img_big:
			if(!Global.isLogin){
				openLogin();
				return;
			}
			BaseQuestionVo bigVo=(BaseQuestionVo) view.getTag();
			openBigImage(0,bigVo);
			break;
		case R.id.btn_point://评分
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info!=null&&info.Active==0){
				TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
				return;
			}
			BaseQuestionVo questionPointVo=(BaseQuestionVo) view.getTag();
			openPoint(questionPointVo);
			break;
		case R.id.img_teacher1:
		case R.id.img_teacher2:
		case R.id.img_teacher3:
			if(!Global.isLogin){
				openLogin();
				return;	
			}
			String uid2=(String) view.getTag();
			openUserInfo(uid2);		
			break;
		case R.id.layout_btnPraise://点赞
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info!=null&&info.Active==0){
				TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
				return;
			}
			BaseQuestionVo questionVo=(BaseQuestionVo) view.getTag();
			// A like already given only shows a tip; a like is never toggled off here.
			if(questionVo.isGood){
				TipsUtils.getInstance().showTips(context.getString(R.string.tips_good));
			}else{
				int qid=questionVo.QuestionInfo.Id;
				sendGood(qid);
			}
			break;
		case R.id.layout_btnCollect://收藏
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(info!=null&&info.Active==0){
				TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
				return;
			}
			BaseQuestionVo tmp = (BaseQuestionVo) view.getTag();
			// To collect, the status map and local DB are marked before the request is sent, so
			// the icon shows collected on the next refresh. If the question is already collected,
			// fragment 7 removes the collection record instead, and other screens show an "already
			// collected" tip.
			if(tmp!=null&&!DataManager.getInstance().mapQuestCollectStatus.containsKey(tmp.QuestionInfo.Id)){
				// The stored value is 0; updataCollect checks only that the key is present.
				DataManager.getInstance().mapQuestCollectStatus.put(tmp.QuestionInfo.Id, 0);
				StatusDbVo statusDbVo = new StatusDbVo();
				statusDbVo.no = tmp.QuestionInfo.Id;
				statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
				// The same type 1 is used when deleting this status row in deleteCollectReturn.
				statusDbVo.type = 1;
				RrmsDbManager.getInstance().saveStatus(statusDbVo);
				sendCollect(tmp.QuestionInfo.Id);
			}else if(curFrament==7){//删除收藏
				QuestCollectVo collectVo=DataManager.getInstance().getCollectMap().get(tmp.QuestionInfo.Id);
				sendDeleteCollect(collectVo.Id);
			}else{
				TipsUtils.getInstance().showTips(context.getString(R.string.tips_collect_over));
			}
			break;
		case R.id.img_more://切换至简单界面
			BaseQuestionVo questVo1=(BaseQuestionVo) view.getTag();
			if(questVo1!=null){
				openSimpleQuestion(questVo1);
			}
			break;
		case R.id.txt_questRecommend://推荐阅读
			QuestItemVo itemVo=(QuestItemVo) view.getTag();
			ShareWebViewUtil.gotoHtml(context, itemVo.Recommendurl,
					itemVo.Recommendtitle);
			break;
		case R.id.img_advert:
			Object object = view.getTag();
			ShareWebViewUtil.gotoShareHtml(context,(AdvertVo) object);
			break;
		}
	}
	/**
	 * 打开登录界面
	 */
	private void openLogin(){
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置成新的Task
		context.startActivity(intent);
	}
	
	/**
	 * 打开用户个人信息页面
	 * 
	 * @param uid
	 */
	private void openUserInfo(String uid) {
		long now = System.currentTimeMillis();
		long elapsed = now - clickTime;
		if (elapsed >= 2000) {
			clickTime = now;
			Intent intent = new Intent();
			intent.putExtra("uid", uid);
			intent.setClass(context, UserInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/**
	 * 打开二级页面
	 * @param questionVo 传入题目
	 */
	private void openSimpleQuestion(BaseQuestionVo questionVo){
		Intent intent=new Intent();
		Global.simpleQuestionList.add(questionVo);
		intent.setClass(context, SimpleQuestionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}
	/**
	 * 进入评分页面
	 * @param questionVo
	 */
	private void openPoint(BaseQuestionVo questionVo){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putInt("questtype", questionVo.QuestionInfo.Type);
		bundle.putInt("questid", questionVo.QuestionInfo.Id);
		intent.putExtra("data", bundle);
		intent.setClass(context, QuestionPointActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 打开大图
	 * @param pos 第几图
	 * @param questionVo 传入题目
	 */
	private void openBigImage(int pos,BaseQuestionVo questionVo){
		ArrayList<String> list=new ArrayList<String>();
		if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)){
			list.add(questionVo.QuestionInfo.imgUrl1);
		}
		if(!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)){
			list.add(questionVo.QuestionInfo.imgUrl2);
		}
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_album",list);
		bundle.putInt("position", pos);
		bundle.putInt("questionid", questionVo.QuestionInfo.Id);
		intent.putExtras(bundle);
		intent.setClass(context, ImagePageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	 /**
	  * Set while a comment send is in progress; the handler's send case checks it.
	  */
	 private boolean isSending;
	 /**
	  * Stores the text for sendComment. With a picture, it uploads the bytes and waits for
	  * upLoadResponse. Without one, it posts message 1 with an empty picture name, so sendComment
	  * runs on the handler.
	  */
	 private void sendMsg(String content,Bitmap bitmap){
        this.curCommentContent=content;
        if(bitmap!=null){
        	byte[] byteArray=BitmapUtil.BitmapToBytes(bitmap);
        	MyOss myOss=new MyOss();  
        	myOss.upKey="comment";
        	myOss.uploadResult=this;
        	myOss.uploadType=4;
        	myOss.url=Constant.getOssUpLoadImageUrl();
        	myOss.asyncUpLoad(byteArray);
        }else{
        	Message msg=new Message();
    		msg.what=1;
    		msg.obj="";
    		handler.sendMessage(msg);
        }
	 }
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * built the adapter. Reply methods post their view work through it. Codes: the comment-send
	 * constant, adapter refresh, 1 to send a comment with a picture name, tips refresh, 2 to open
	 * the class page and 3 to open the contest page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.MSG_SENDQUESTIONCOMMNET://发送评论
				// isSending blocks a second send while one is in progress. It is cleared only when
				// sendComment rejects empty input, when the picture upload fails or
				// when sendCommentReturn runs.
				if (inputView != null&&!isSending) {
					isSending=true;
					String content=inputView.getSendContent();
					Bitmap bitmap=inputView.getSendBitmap();
					sendMsg(content,bitmap);
					// The input is cleared right after reading, before the send completes; the
					// text stays in curCommentContent.
					inputView.clear();
				}			
				break;
			case Constant.MSG_UPDATAADPATER:
				updataAdapater();
				break;
			case 1://发送评论
				sendComment(msg.obj.toString());
				break;
			case Constant.MSG_UPDATANOACTIONDB:
				updataNoActionData();
				break;
			case 2://网课webview
				ProductInfoVo productInfoVo = (ProductInfoVo) msg.obj;
				openClassWebView(productInfoVo);
				break;
			case 3://比赛课webview
				ContestInfo contestInfo = (ContestInfo) msg.obj;
				openMatchInfo(contestInfo);
			}
		}
	};
	/** 刷新数据
	 */
	private void updataAdapater() {
		notifyDataSetChanged();
	}
	
	
	/**
	 * 发送评论
	 */
	private void sendComment(String picture){
		if(TextUtils.isEmpty(picture)&&(TextUtils.isEmpty(curCommentContent)||WordTool.isNullString(curCommentContent))){
			isSending=false;
			inputView.setSendContent("");
			TipsUtils.getInstance().showTips(context.getString(R.string.tips_comment_null));
		}else{
			JSONObject param=new JSONObject();
			try {
				param.put("Content", TextUtils.isEmpty(curCommentContent)?"":curCommentContent);
				param.put("Picture", picture);
				param.put("Questionid", curCommentQuestion.QuestionInfo.Id);
				curQid=curCommentQuestion.QuestionInfo.Id;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply arrives at the method named sendCommentReturn on this object.
			ConnectionManager.getInstance().send("v1", "questions/comment","?token="+Global.token,param,"POST","sendCommentReturn",this);
		}
		
	}
	/**
	 * The input is hidden whatever the result. On code 200 an IM notice is sent and the controller
	 * is told (type 5). The cached comment state is updated only if the question is in questIdMap.
	 * In fragment 3, message 10003 is also posted.
	 */
	public void sendCommentReturn(Object response){
		// isSending is cleared first, so a new comment can start even when the reply is not 200 or
		// fails to parse.
		isSending=false;
		inputView.setVisibility(View.GONE);
		JSONObject object=(JSONObject)response;
		try {
			if(object.getInt("code")==200){
				sendIMComment(curQid);
				QuestionController.getInstance().pushQuestion(5, curQid);
				if(curCommentQuestion!=null&&DataManager.getInstance().questIdMap.containsKey(curCommentQuestion.QuestionInfo.Id)){
					DataManager.getInstance().updataQuestionCommentState(curCommentQuestion.QuestionInfo.Id);
				}
				inputView.clear();
				if(curFrament==3){
					Message msg=new Message();
					msg.what=Constant.MSG_UPDATANOACTIONDB;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送IM消息
	 * @param qid
	 */
	private void sendIMComment(int qid){
		String content=IMMsgFactory.getIMComment(qid);
		TIMMessage msg=new TIMMessage();        
		TIMTextElem txtItem=new TIMTextElem();
		txtItem.setText(content);
		msg.addElement(txtItem);
		ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage timMessage) {
			}
			@Override
			public void onError(int i, String s) {
			}
		});
	}
	@Override
	public void upLoadResponse(int result,int type,String name,String fileName) {
		if(result==0){
			Message msg=new Message();
    		msg.what=1;
    		msg.obj=fileName;
    		handler.sendMessage(msg);
		}else{
			isSending=false;
		}
		
	}
	/**
	 * 点赞
	 * @param qid
	 */
	private void sendGood(int qid){
		JSONObject param=new JSONObject();
		try {
			param.put("Questionid", qid);
			curQid=qid;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "questions/good","?token="+Global.token,param,"POST","sendGoodReturn",this);
	}
	public void sendGoodReturn(Object response){
		JSONObject object=(JSONObject)response;
		try {
			if(object.getInt("code")==200){
				sendIMGood(curQid);
				// Type 5 is the same push that sendCommentReturn sends after a comment.
				QuestionController.getInstance().pushQuestion(5, curQid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送IM点赞
	 * @param qid
	 */
	private void sendIMGood(int qid){
		String content=IMMsgFactory.getIMGood(qid);
		TIMMessage msg=new TIMMessage();        
		TIMTextElem txtItem=new TIMTextElem();
		txtItem.setText(content);
		msg.addElement(txtItem);
		ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage timMessage) {
			}
			@Override
			public void onError(int i, String s) {
			}
		});
	}
	
	/**
	 * Creates a collect record whose Content holds the question id, with Id 0 and Type 1, for the
	 * current user.
	 */
	private void sendCollect(int qid){
		JSONObject param=new JSONObject();
		try {
			param.put("Content", qid);
			param.put("Id", 0);
			param.put("Type", 1);
			param.put("Uid",DataManager.getInstance().userInfoVo.Uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "users/collect","",param,"POST","sendCollectReturn",this);
	}
	/**
	 * On success the list is refreshed through the handler. On any other reply, the local mark set
	 * in onClick stays as it is.
	 */
	public void sendCollectReturn(Object response) {
		JSONObject object=(JSONObject)response;
		try {
			if(object.getInt("code")==200){ 
				Message msg=new Message();
				msg.what=Constant.MSG_UPDATAADPATER;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除收藏
	 * @param collectid
	 */
	private List<Integer> collectIds = new ArrayList<Integer>();
	/**
	 * For example, tapping twice on record 7 sends one DELETE, because the second tap finds 7 in
	 * the queue. The id is sent as the path suffix.
	 */
	private void sendDeleteCollect(int collectid){
		boolean alreadySent=false;
		for(int i=0;i<collectIds.size();i++){
			if(collectIds.get(i)==collectid){
				alreadySent=true;
				break;
			}
		}
		if(!alreadySent){
			collectIds.add(collectid);
			ConnectionManager.getInstance().send("v1", "users/collect",String.valueOf(collectid),null,"DELETE","deleteCollectReturn",this);
		}
	}
	/** The record removed: its question leaves the list, and is no longer marked collected. */
	public void deleteCollectReturn(Object response) {
		JSONObject object=(JSONObject)response;
		try {
			// The oldest pending id is removed whatever the reply code, so a failed delete can be
			// sent again later.
			Integer collectId=collectIds.size()>0?collectIds.remove(0):null;
			if(object.getInt("code")==200&&collectId!=null){ 
				// Finds the collect record with that id. Its Content is the question id, which is
				// used to clear the status map and DB row and to take the question out of the
				// list.
				for(QuestCollectVo vo:DataManager.getInstance().getCollectMap().values()){
					if(vo.Id==collectId){
						DataManager.getInstance().mapQuestCollectStatus.remove(vo.Content);
						StatusDbVo statusDbVo = new StatusDbVo();
						statusDbVo.no = vo.Content;
						statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
						statusDbVo.type = 1;
						RrmsDbManager.getInstance().deleteStatus(statusDbVo);
						// getOtherMap().remove returns the object stored for that question id, and
						// that object is then removed from questList.
						questList.remove(DataManager.getInstance().getOtherMap().remove(vo.Content));
						notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除答疑
	 * @param qid
	 */
	private void sendDeleteQuestion(int qid){
		this.delete_qid=qid;
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.tips_delete_question));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				ConnectionManager.getInstance().send("v1", "questions", "/"+qid+"?token="+Global.token, null,"DELETE","deleteQuestionReturn",QuestionAdapater.this);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	public void deleteQuestionReturn(Object response){
		JSONObject object=(JSONObject)response;
		try {
			// The local delete runs only on code 200 and only for a stored id above 0.
			if(object.getInt("code")==200&&this.delete_qid>0){ 
				DataManager.getInstance().deleteQuestion(delete_qid);
				notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新无反馈数据
	 */
	private void updataNoActionData(){
			Message msg = new Message();
			msg.what = QuestionFragment.MSG_UPDATATIPSNUM;
			if (QuestionController.getInstance().questionHandler != null)
			QuestionController.getInstance().questionHandler.sendMessage(msg);
	}
	
	//请求网课作业信息
	private void getNetClassInfo(int classid) {
		ConnectionManager.getInstance().send("v1",
				"products/classinfo",
				"?query=id%3A" + classid + "&fields=Maintitle%2CSubtitle%2CImage%2CUrl",
				null, "GET", "netClassInfoReturn", this);
	}

	/**
	 * body is a JSON string, and its ClassInfo field is itself a JSON array string. Only the first
	 * element is used, and it is handed to the handler as message 2. An empty array opens nothing.
	 */
	public void netClassInfoReturn(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			if (json.getInt("code") == 200) {
				JSONObject jsobj = new JSONObject(json.getString("body"));
				JSONArray jsArr = new JSONArray(jsobj.getString("ClassInfo"));
				if (jsArr.length() > 0) {
					ProductInfoVo productInfoVo = GsonUtil.json2Bean(jsArr.get(0).toString(), ProductInfoVo.class);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = productInfoVo;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求比赛课作业信息
	private void getMatchInfo(int contestid) {
		ConnectionManager.getInstance().send("v1", "questions/contestinfo",
				"?query=id%3A" + contestid + "&fields=Image%2CMaintitle%2CSubtitle%2CUrl", null, "GET",
				"matchInfoReturn", this);
	}

	/**
	 * Parses body, then ContestInfo as an array string, and copies four fields of the first
	 * element into a ContestInfo. The reply code is not read here. A missing field throws
	 * JSONException, which is caught, and nothing opens.
	 */
	public void matchInfoReturn(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			JSONObject jsobj = new JSONObject(json.getString("body"));
			JSONArray jsArr = new JSONArray(jsobj.getString("ContestInfo"));
			if (jsArr.length() > 0) {
				JSONObject contestJson = new JSONObject(jsArr.get(0).toString());
				ContestInfo contestInfo = new ContestInfo();
				contestInfo.setMaintitle(contestJson.getString("Maintitle"));
				contestInfo.setSubtitle(contestJson.getString("Subtitle"));
				contestInfo.setUrl(contestJson.getString("Url"));
				contestInfo.setImage(contestJson.getString("Image"));
				Message msg = new Message();
				msg.what = 3;
				msg.obj = contestInfo;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//打开课程webview
	private void openClassWebView(ProductInfoVo vo) {
		Intent intent = new Intent(context, GoodsInfoWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodsInfoVo", vo);
		// a class product, as the courses tab opens it (the shop leaves its own tab's type behind)
		Global.mallTypeFlag = 0;
		intent.putExtras(bundle);
		intent.putExtra("visible", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	//打开赛课信息
	private void openMatchInfo(ContestInfo info) {
		Intent intent = new Intent(context, ShareWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("shareUrl", info.getUrl());
		bundle.putString("title", info.getMaintitle());
		bundle.putString("content", info.getSubtitle());
		bundle.putString("picurl", info.getImage());
		intent.putExtras(bundle);
		intent.putExtra("visible", 1);
		context.startActivity(intent);
	}

}
