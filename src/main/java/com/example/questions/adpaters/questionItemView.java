package com.example.questions.adpaters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.questions.QuestionCommentView;
import com.example.utils.CustomFont;
import com.example.view.RoundHead;

/**
 * 问题列表项视图
 */
class questionItemView{
	/**
	 * Holder for the views of one question row. Its fields are package-private so adapters in this
	 * package fill them directly.
	 */
	LinearLayout layoutInfo;//问题详情和标签分布父view
	CustomFont txtQuestType;//问题类型(升年级/新要求)
	CustomFont txtAddress;//提问人地址
	CustomFont txtPhoneType;//提问人手机类型(苹果/安卓)
	
	CustomFont txtQuestionInfo;//问题详情(文字)
	
	CustomFont txtTeachNum;//点赞个数
	CustomFont txtComment;//评论个数
	CustomFont txtTime;//时间
	CustomFont txtQuestRecommend;//类似问题推荐
	//专家头像layout
	LinearLayout layoutTeachHead;
	RoundHead imgTeacher1; 
	RoundHead imgTeacher2;
	RoundHead imgTeacher3;
	ImageView imgSource;//问题来源(教学助手/提问吧)
	
	RoundHead imgUserHead;//用户头像
	CustomFont txtUsername;//用户名
    CustomFont txtUserType;//用户身份(学生/老师)
    CustomFont txtWorkType;//用户职业(舞蹈老师/演员/律师)

	RelativeLayout layoutQuestType;//问题类型父视图
	RelativeLayout layoutImgs;//问题多图
	QuestionCommentView commentView;//评论区域
	LinearLayout layoutAnswer;
	
	//赠分
	RelativeLayout layoutPoint;
	CustomFont btnPoint;
	RelativeLayout layoutScore;//赠老师的文艺分	
	CustomFont txtScore;//被采纳后赠老师的文艺分	
	
	RelativeLayout layoutBtnCollect;//文艺币收藏布局
	RelativeLayout layoutBtnPraise;//文艺币点赞布局
	ImageView imgCollect;//收藏图标
	ImageView imgPraise;//点赞图标
	LinearLayout askBox;//追问框
	ImageView imgInput;//输入框
	
	RelativeLayout layoutPraise;//点赞布局
	CustomFont txtPraiseBox;//点赞空白
	ImageView imgPraiseicon;//点赞图标
	
	ImageView imgBig;//顶顶图标
	ImageView imgShare;//分享图标
	View viewAnswerLine;

	ImageView imgMore;//问题讨论框右侧更多图标
	CustomFont txtNoPicTips;//无任何问题图片的时候提示，点击可切换问题讨论模式
	RelativeLayout layoutUserInfo;
	CustomFont txtDelete;//删除问题按钮
	//广告
		RelativeLayout layout_advertBox; 	//广告背景
		ImageView img_advert;					//广告缩略图
		CustomFont txt_advert;					//广告主标题
		CustomFont txt_advertType;				//广告副标题
}
