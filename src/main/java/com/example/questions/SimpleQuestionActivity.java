/*
 * Shows one question in detail and lets the user act on it. onCreate takes the newest entry of
 * Global.simpleQuestionList, registers the handler with QuestionController and asks it for that
 * question. When the controller posts MSG_UPDATAQUESTION, the handler swaps in
 * DataManager.simpleQuestionVo and builds the item view. Likes, collects and comments go to the
 * server through ConnectionManager, which calls back a method of this class named by a string. A
 * successful like or comment sends an IM text message and asks the controller to push an update. A
 * comment with a picture is uploaded through MyOss first, and upLoadResponse then posts the file
 * name back through the handler so sendComment runs on the main thread.
 */
package com.example.questions;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BasePhotoActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.IMMsgFactory;
import com.example.model.UserInfoVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.GoodInfoVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.services.socket.ServiceManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.FaceConversionUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;
import com.example.view.RoundImage;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the controls of the inflated question item and as the upload
 * callback for comment pictures. Server and upload replies that change views are routed back
 * through handler rather than touching views directly.
 */
public class SimpleQuestionActivity extends BasePhotoActivity implements View.OnClickListener,IupLoadResult {

    /**
     * Base context, not the activity, used for inflating, reading strings and starting the image
     * viewer and user pages.
     */
    private Context context;

    /**
     * Prefixed to the question id to form the input view's keyString, e.g. question id 42 gives
     * "question42".
     */
    public static final String QUESTION_KEY = "question";
    /**
     * Message codes for handler; besides these two, code 1 carries a comment picture name and
     * 10001 signals a successful collect.
     */
    public static final int MSG_UPDATAQUESTION = 2;
    public static final int MSG_UPDATAINFO = 3;

    // 页面布局
    private ImageView img_back;
    private CustomFont txt_title;
    private RelativeLayout layoutQuestType;

    private RoundHead imgUserHead;
    private CustomFont txtUserType;
    private LinearLayout askBox;
    private RelativeLayout layoutBox;
    private CustomFont txtUsername, txtTime;

    private LinearLayout layoutInfo;
    private CustomFont txtQuestionInfo;

    private InputView layoutInputView;
    private ImageView imgInput, imgSource,imgBig;
    private RelativeLayout layoutImgs;
    private CustomFont txtQuestType, txtAddress, txtPhoneType, txtWorkType;
    private CustomFont txtNoPicTips;        // 没有图片提示
    private RelativeLayout layoutScore, layoutPoint, layoutBtnPraise, layoutBtnCollect;
    private LinearLayout layoutTeachHead;
    private RelativeLayout layoutUserInfo;
    private CustomFont btnPoint;
    private CustomFont txtScore, txtTeachNum, txtComment,txtQuestRecommend,txtReport;
    private RoundHead imgTeacher1, imgTeacher2, imgTeacher3;
    private ImageView imgPraise, imgCollect, imgShare;
    private View viewAnswerLine;
    private RelativeLayout layoutPraise;
    private ImageView imgPraiseicon;
    private CustomFont txtPraiseBox;
    private LinearLayout layoutAnswer;
    private SimpleCommentView commentView;

    // 数据
    private BaseQuestionVo questionVo;
    /**
     * Set in sendMsg and read later in sendComment, possibly after an asynchronous picture upload,
     * so it must hold until that upload returns.
     */
    private String curCommentContent;       // 评论的文本内容

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and every case below may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATAQUESTION:// 更新问题信息
                    // Each arrival replaces questionVo and calls initQuestion, which inflates and
                    // appends a fresh item view into layoutBox and rebinds every item field to it.
                    questionVo = DataManager.getInstance().simpleQuestionVo;
                    initQuestion();
                    break;
                case MSG_UPDATAINFO:
                    // Refreshes only the parts that change after user actions, reusing the views
                    // bound by initQuestion, so this case depends on MSG_UPDATAQUESTION having
                    // been handled first.
                    updataGradeInfo();
                    updataGoodInfo();
                    updataCollect();
                    updataComment();
                    break;
                // 评论完成，发送到服务器
                case 1:
                    // msg.obj is the uploaded picture file name, or "" when the comment is text
                    // only.
                    sendComment(msg.obj.toString());
                    break;
                case Constant.MSG_SENDQUESTIONCOMMNET:   // 评论发送
                    // Text and picture are read from the input view at send time, not when the
                    // input was opened.
                    String scontent = layoutInputView.getSendContent();
                    Bitmap bitmap = layoutInputView.getSendBitmap();
                    sendMsg(scontent, bitmap);
                    break;
                case Constant.MSG_OPENPHOTO:
                    openPhotoComment();
                    break;
                // Posted by sendCollectReturn only after the server answered code 200.
                case 10001: // 收藏返回
                    updataCollect();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getBaseContext();

        View view = View.inflate(getBaseContext(), R.layout.activity_simple_question, null);
        setContentView(view);
        // 初始化界面数据
        initView(view);
        // Without network only a tip is shown; questionVo stays null, no handler is registered and
        // no item view is ever built.
        if (!Global.isNet){
            TipsUtils.getInstance().showTips(getString(R.string.tips_nonet));
        }else {
            // 获取传递的数据信息
            if (Global.simpleQuestionList.size() > 0) {
                // Reads the newest entry of the shared list without removing it.
                questionVo = Global.simpleQuestionList.get(Global.simpleQuestionList.size() - 1);
            }

            // 设置监听事件
            QuestionController.getInstance().questionSimpleHandler = handler;
            QuestionController.getInstance().getSimpleQuestion(questionVo.QuestionInfo.Id);
        }
    }


    /**
     * 初始化界面视图
     *
     * @param view
     */
    private void initView(View view) {
        img_back = view.findViewById(R.id.img_left);
        txt_title = view.findViewById(R.id.txt_title);
        layoutBox = view.findViewById(R.id.layout_question);

        layoutInputView = view.findViewById(R.id.layout_inputView);
        img_back.setOnClickListener(this);

        // The input view's sendHandler routes MSG_SENDQUESTIONCOMMNET and MSG_OPENPHOTO to this
        // screen; the two Global fields expose the handler and input view to other code until
        // onDestroy clears them.
        layoutInputView.sendHandler = handler;
        Global.mainActivityHandler = handler;
        Global.mainActivityInputView = layoutInputView;
    }

    /**
     * 初始化问题的信息数据
     */
    private void initQuestion() {
        // Each call inflates a new item view; every field below is rebound to that newest view.
        View convertView = View.inflate(context, R.layout.layout_question_item, null);

        askBox = convertView.findViewById(R.id.ask_box);
        layoutUserInfo = convertView.findViewById(R.id.layout_userInfo);
        imgUserHead = convertView.findViewById(R.id.img_userHead);
        txtUserType = convertView.findViewById(R.id.txt_userType);
        txtUsername = convertView.findViewById(R.id.txt_username);
        txtTime = convertView.findViewById(R.id.txt_time);
        layoutInfo = convertView.findViewById(R.id.layout_info);
        txtQuestionInfo = convertView.findViewById(R.id.txt_questionInfo);
        layoutImgs = convertView.findViewById(R.id.layout_imgs);
        imgInput = convertView.findViewById(R.id.img_input);
        imgSource = convertView.findViewById(R.id.img_source);
        imgBig = convertView.findViewById(R.id.img_big);
        layoutQuestType = convertView.findViewById(R.id.layout_questType);
        txtQuestType = convertView.findViewById(R.id.txt_questType);
        txtAddress = convertView.findViewById(R.id.txt_address);
        txtPhoneType = convertView.findViewById(R.id.txt_phoneType);
        layoutScore = convertView.findViewById(R.id.layout_score);
        txtNoPicTips = convertView.findViewById(R.id.txt_noPicTips);
        layoutPoint = convertView.findViewById(R.id.layout_point);
        btnPoint = convertView.findViewById(R.id.btn_point);
        txtScore = convertView.findViewById(R.id.txt_score);

        layoutTeachHead = convertView.findViewById(R.id.layout_teachHead);
        imgTeacher1 = convertView.findViewById(R.id.img_teacher1);
        imgTeacher2 = convertView.findViewById(R.id.img_teacher2);
        imgTeacher3 = convertView.findViewById(R.id.img_teacher3);
        txtTeachNum = convertView.findViewById(R.id.txt_teachNum);

        layoutBtnPraise = convertView.findViewById(R.id.layout_btnPraise);
        imgPraise = convertView.findViewById(R.id.img_praise);
        layoutBtnCollect = convertView.findViewById(R.id.layout_btnCollect);
        imgCollect = convertView.findViewById(R.id.img_collect);
        imgShare = convertView.findViewById(R.id.img_share);

        viewAnswerLine = convertView.findViewById(R.id.view_answerLine);

        layoutPraise = convertView.findViewById(R.id.layout_praise);
        imgPraiseicon = convertView.findViewById(R.id.img_praiseicon);
        txtPraiseBox = convertView.findViewById(R.id.txt_praiseBox);

        layoutAnswer = convertView.findViewById(R.id.layout_answer);
        txtComment = convertView.findViewById(R.id.txt_comment);

        txtQuestRecommend = convertView.findViewById(R.id.txt_questRecommend);
        txtReport = convertView.findViewById(R.id.txt_report);

        txtWorkType = convertView.findViewById(R.id.txt_workType);

        // The item view is appended to layoutBox, not swapped in for any earlier one.
        layoutBox.addView(convertView);

        txt_title.setText(context.getString(R.string.question_more));
        layoutQuestType.setVisibility(View.VISIBLE);
        txtReport.setVisibility(View.VISIBLE);

        // Header and question body are filled once here, followed by the same four refreshes that
        // MSG_UPDATAINFO repeats later.
        updataUserInfo();
        updataQuestionInfo();
        updataGradeInfo();
        updataGoodInfo();
        updataCollect();
        updataComment();

        // 设置相关阅读推荐
        if (TextUtils.isEmpty(questionVo.QuestionInfo.Recommendurl)){
            txtQuestRecommend.setVisibility(View.GONE);
        }else {
            String str = "推荐阅读：";
            SpannableString sp = new SpannableString(str + questionVo.QuestionInfo.Recommendtitle);
            // The prefix "推荐阅读：" is 5 characters, so with the title "Abc" the text has length 8:
            // characters 0 to 5 get the first colour and 5 to 8 the second. The second span is
            // inclusive at its end, so text appended later would take its colour.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#55c0ff")), 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#8b8b8b")), str.length(), sp.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txtQuestRecommend.setVisibility(View.VISIBLE);
            txtQuestRecommend.setText(sp);
            // The tag holds QuestionInfo, but the click branch for this view reads questionVo
            // directly.
            txtQuestRecommend.setTag(questionVo.QuestionInfo);
            txtQuestRecommend.setOnClickListener(this);
        }

        // Listeners for txtWorkType and imgBig are set in updataQuestionInfo, and those for
        // teacher heads in updataGradeInfo.
        imgInput.setOnClickListener(this);
        imgSource.setOnClickListener(this);
        btnPoint.setOnClickListener(this);
        txtScore.setOnClickListener(this);
        txtReport.setOnClickListener(this);
        layoutAnswer.setOnClickListener(this);
        imgUserHead.setOnClickListener(this);
        txtTeachNum.setOnClickListener(this);
        layoutBtnPraise.setOnClickListener(this);
        layoutBtnCollect.setOnClickListener(this);

        txtComment.setOnClickListener(this);
        askBox.setOnClickListener(this);
    }

    /**
     * 更新问题者的信息
     */
    private void updataUserInfo() {
        // The publisher is looked up in DataManager's user cache by uid; when absent, the name,
        // time, avatar and role badge all keep their layout defaults.
        UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);

        if (userVo != null) {
            if (!TextUtils.isEmpty(userVo.Nickname)) {
                // getVips builds the styled name from nickname, role and user level.
                SpannableString spanName = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
                txtUsername.setText(spanName);
            }

            txtTime.setText(TimeUtils.getDiffTime(questionVo.QuestionInfo.Time));

            if (!TextUtils.isEmpty(userVo.Avatar)) {
                UserInfoUtils.updateUserHead(imgUserHead, userVo.Avatar);
            }

            // role = 1 老师
            // role = 2 学生
            // role = 3、4 官方
            if (userVo.Role == 1) {
                txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
                txtUserType.setText("师");
            } else if (userVo.Role == 2) {
                txtUserType.setBackgroundResource(R.drawable.round_identity_student);
                txtUserType.setText("学");
            } else if (userVo.Role == 4 || userVo.Role == 3) {
                txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
                txtUserType.setText("官");
            }

            txtUserType.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 更新问题信息
     */
    private void updataQuestionInfo() {
        // Empty content clears and hides the text so a refresh does not leave old text behind.
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.Content)) {
            txtQuestionInfo.setText(questionVo.QuestionInfo.Content);
            txtQuestionInfo.setVisibility(View.VISIBLE);
        } else {
            txtQuestionInfo.setText("");
            txtQuestionInfo.setVisibility(View.GONE);
        }

        // 作业类型，网课或者机考
        if (questionVo.QuestionInfo.Type == 18) {
            txtWorkType.setText(context.getString(R.string.question_netclass));
            txtWorkType.setVisibility(View.VISIBLE);
            txtWorkType.setOnClickListener(this);
            txtWorkType.setTag(questionVo);
        } else if (questionVo.QuestionInfo.Type == 19) {
            txtWorkType.setText(context.getString(R.string.question_matchwork));
            txtWorkType.setVisibility(View.VISIBLE);
            txtWorkType.setOnClickListener(this);
            txtWorkType.setTag(questionVo);
        } else {
            txtWorkType.setVisibility(View.GONE);
        }

        UserInfoVo userInfo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
        // A role-4 publisher gets one large image from imgUrl1 and both small images are hidden;
        // any other publisher, or one missing from the cache, gets up to two small images.
        if (userInfo != null && userInfo.Role == 4) {
            imgBig.setVisibility(View.VISIBLE);
            imgInput.setVisibility(View.GONE);
            imgSource.setVisibility(View.GONE);
            imgBig.setOnClickListener(this);
            BitmapUtil.downloadImage(imgBig, questionVo.QuestionInfo.imgUrl1);

            // 只显示一张大图
            if (!TextUtils.isEmpty(questionVo.QuestionInfo.Content)) {
                txtQuestionInfo.setText(questionVo.QuestionInfo.Content);
                txtQuestionInfo.setVisibility(View.VISIBLE);
            } else {
                txtQuestionInfo.setVisibility(View.GONE);
            }
        } else {
            imgBig.setVisibility(View.GONE);
            // Each small image is shown independently, so a question with only imgUrl2 shows just
            // imgSource.
            if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)) {
                BitmapUtil.downloadImage(imgInput, questionVo.QuestionInfo.imgUrl1);
                imgInput.setVisibility(View.VISIBLE);
            } else {
                imgInput.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)) {
                BitmapUtil.downloadImage(imgSource, questionVo.QuestionInfo.imgUrl2);
                imgSource.setVisibility(View.VISIBLE);
            } else {
                imgSource.setVisibility(View.GONE);
            }
        }

        // 问题类型
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.questionType)) {
            txtQuestType.setText(questionVo.QuestionInfo.questionType);
        }

        // 问题来源信息
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.Location)) {
            txtAddress.setText(questionVo.QuestionInfo.Location);
            txtAddress.setVisibility(View.VISIBLE);
        } else {
            txtAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(questionVo.QuestionInfo.Phonemodel)) {
            txtPhoneType.setText(questionVo.QuestionInfo.Phonemodel);
            txtPhoneType.setVisibility(View.VISIBLE);
        } else {
            txtPhoneType.setVisibility(View.GONE);
        }
    }

    /**
     * 更新评分信息
     */
    private void updataGradeInfo() {
        try {
            // 清空教师评分信息
            int num = layoutTeachHead.getChildCount();
            for (int i = 0; i < num; i++) {
                RoundImage img = (RoundImage) layoutTeachHead.getChildAt(i);
                img.setVisibility(View.GONE);
            }

            // The score button shows only for a current user with Role 1 whose question isGrade is
            // false; a null user or any other role hides it.
            UserInfoVo selfVo = DataManager.getInstance().userInfoVo;
            if (selfVo != null) {
                if (selfVo.Role == 1) {
                    if (questionVo.isGrade) {
                        btnPoint.setVisibility(View.GONE);
                    } else {
                        btnPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnPoint.setVisibility(View.GONE);
                }
            } else {
                btnPoint.setVisibility(View.GONE);
            }

            // 当没有图片时
            if (TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1) && TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)) {
                layoutPoint.setVisibility(View.GONE);
                txtNoPicTips.setVisibility(View.VISIBLE);
                txtScore.setVisibility(View.GONE);
                txtTeachNum.setVisibility(View.GONE);
            } else {
                txtNoPicTips.setVisibility(View.GONE);
                txtScore.setVisibility(View.VISIBLE);
                String point;
                // An average of 0 is shown as "?", e.g. 0 gives "?" and 8 gives "8".
                if (questionVo.QuestionInfo.avgPoint == 0) {
                    point = "?";
                } else {
                    point = String.valueOf(questionVo.QuestionInfo.avgPoint);
                }
                txtScore.setText(point);

                int gradeCount = questionVo.GradeList.size();
                // Shows at most three heads, bounded also by the grade count, e.g. 5 grades fill
                // all three heads and 1 grade fills only the first; getChildAt returns null past
                // the last child, which the next check skips.
                for (int i = 0; i < gradeCount && i < 3; i++) {
                    RoundImage img = (RoundImage) layoutTeachHead.getChildAt(i);
                    if (img != null) {
                        if (img.getVisibility() == View.GONE) {
                            img.setVisibility(View.VISIBLE);
                        }

                        // The tag is the grader's uid, read back as a String in onClick for the
                        // teacher head cases.
                        img.setTag(questionVo.GradeList.get(i).Uid);
                        img.setOnClickListener(this);

                        UserInfoVo infoVo = DataManager.getInstance().getUserInfoByUid(questionVo.GradeList.get(i).Uid);

                        if (infoVo != null) {
                            UserInfoUtils.updateUserHead(img, infoVo.Avatar);
                        }
                    }
                }

                // The head row and teacher count follow whether any grade exists, independent of
                // how many heads were actually filled.
                if (gradeCount == 0) {
                    layoutTeachHead.setVisibility(View.GONE);
                    txtTeachNum.setVisibility(View.GONE);
                } else {
                    layoutTeachHead.setVisibility(View.VISIBLE);
                    txtTeachNum.setVisibility(View.VISIBLE);
                }
            }
        } catch (Error e) {

        }
    }

    /**
     * 更新点赞信息
     */
    private void updataGoodInfo() {
        // The like text is cleared and rebuilt from scratch on every refresh.
        txtPraiseBox.setText("");
        int goodCount = questionVo.GoodList.size();
        // Only the first five entries are considered, and entries whose user is not cached are
        // skipped. The separator is chosen by the index i, so if entry 0 is skipped the first name
        // shown is preceded by "、" rather than the leading spaces.
        for (int i = 0; i < goodCount && i < 5; i++) {
            GoodInfoVo goodVo = questionVo.GoodList.get(i);
            UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(goodVo.Uid);
            if (userVo == null) {
                continue;
            }

            // Later names are separated by "、"; the first name is preceded by two full-width
            // spaces instead.
            if (i > 0) {
                SpannableString spanStr =
                        FaceConversionUtil.getExpressionString(context, "、");
                txtPraiseBox.append(spanStr);
                int i1 = userVo.Nickname.length() + 1;
            } else {
                SpannableString spanStr =
                        FaceConversionUtil.getExpressionString(context, "　　");
                txtPraiseBox.append(spanStr);
                int i1 = userVo.Nickname.length() + 2;
            }

            SpannableString spanName = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
            txtPraiseBox.append(spanName);
        }

        // The like icon reflects questionVo.isGood only, not whether the current user appears in
        // GoodList.
        if (questionVo.isGood) {
            imgPraise.setImageResource(R.mipmap.icon_praise1);
        } else {
            imgPraise.setImageResource(R.mipmap.icon_praise2);
        }

        if (goodCount > 0) {
            layoutPraise.setVisibility(View.VISIBLE);
            txtPraiseBox.setVisibility(View.VISIBLE);
        } else {
            layoutPraise.setVisibility(View.GONE);
            txtPraiseBox.setVisibility(View.GONE);
        }

        // More than five likes end the text with "等人觉得赞" and 1 to 5 likes with "觉得赞", e.g. 7 likes
        // give five names then "等人觉得赞"; no likes hide the whole area.
        if (goodCount > 5) {
            txtPraiseBox.append("等人觉得赞");
        } else if (goodCount > 0) {
            txtPraiseBox.append("觉得赞");
        }
    }

    /**
     * 更新收藏信息
     */
    private void updataCollect() {
        // A question counts as collected when its id is a key of mapQuestCollectStatus; the stored
        // value is not read.
        if (!DataManager.getInstance().mapQuestCollectStatus.containsKey(questionVo.QuestionInfo.Id)) {
            imgCollect.setImageResource(R.mipmap.icon_collect2);
        } else {
            imgCollect.setImageResource(R.mipmap.icon_collect1);
        }
    }

    /**
     * 点击收藏
     */
    private void clickCollect() {
        // Collecting is recorded locally first, in the in-memory map and as a type-1 status row in
        // the database, before the server request. Those entries stay set whatever the server
        // replies, and the icon only changes after the reply posts 10001.
        if (!DataManager.getInstance().mapQuestCollectStatus.containsKey(questionVo.QuestionInfo.Id)) {
            // 添加到数据库
            DataManager.getInstance().mapQuestCollectStatus.put(questionVo.QuestionInfo.Id, 0);
            StatusDbVo statusDbVo = new StatusDbVo();
            statusDbVo.no = questionVo.QuestionInfo.Id;
            // userInfoVo is dereferenced without a check; onClick only reaches this path when
            // Global.isLogin is true.
            statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
            statusDbVo.type = 1;
            RrmsDbManager.getInstance().saveStatus(statusDbVo);

            sendCollect();
        } else {
            TipsUtils.getInstance().showTips(context.getString(R.string.tips_collect_over));
        }
    }

    /**
     * 更新问题回答更新
     */
    private void updataComment() {
        // One SimpleCommentView is created and reused; each refresh hands it the current input
        // view, answer layout and questionVo again.
        if (commentView == null) {
            commentView = new SimpleCommentView();
        }
        commentView.inputView = layoutInputView;
        commentView.initData(context, layoutAnswer, questionVo);
    }


    /**
     * 打开用户详情
     */
    private void openUserInfo(BaseQuestionVo questionVo) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("uid", questionVo.QuestionInfo.Id);
        context.startActivity(intent);
    }


    /**
     * 评论
     *
     * @param str
     * @param bitmap
     */
    private void sendMsg(String str, Bitmap bitmap) {
        // The text is stored first because the picture path finishes later in upLoadResponse.
        curCommentContent = str;

        // With a picture, its bytes are uploaded asynchronously under upKey "comment" and
        // uploadType 4, reporting to upLoadResponse. Without one, message 1 with "" is posted, so
        // both paths end in sendComment on the handler.
        if (bitmap != null) {
            byte[] bt = BitmapUtil.BitmapToBytes(bitmap);

            MyOss myOss = new MyOss();
            myOss.upKey = "comment";
            myOss.uploadResult = this;
            myOss.uploadType = 4;
            myOss.url = Constant.getOssUpLoadImageUrl();
            myOss.asyncUpLoad(bt);
        } else {
            Message msg = new Message();
            msg.what = 1;         // 回答文字
            msg.obj = "";
            handler.sendMessage(msg);
        }
    }

    /**
     *  调用父类接口
     */
    @Override
    public void openPhotoComment(){
        // Delegates to BasePhotoActivity; reached when the input view posts
        // Constant.MSG_OPENPHOTO.
        super.openPhotoComment();
    }

    /**
     * 发送收藏
     */
    private void sendCollect() {
        // The body holds the question id as Content, Id 0, Type 1 and the current user's uid. A
        // failed put only prints the trace, and the request is still sent with whatever was added.
        JSONObject param = new JSONObject();
        try {
            param.put("Content", questionVo.QuestionInfo.Id);
            param.put("Id", 0);
            param.put("Type", 1);
            param.put("Uid", DataManager.getInstance().userInfoVo.Uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is delivered by ConnectionManager to the method named "sendCollectReturn" on
        // this object; this request carries no token query, unlike the comment and like requests.
        ConnectionManager.getInstance().send("v1",
                "users/collect", "", param,
                "POST", "sendCollectReturn", this);
    }

    /**
     * 发送收藏
     *
     * @param response
     */
    public void sendCollectReturn(Object response) {
        // Only code 200 posts 10001 to refresh the icon; any other code, or a missing "code"
        // field, which raises JSONException, changes nothing on screen.
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == 200) {
                Message msg = new Message();
                msg.what = 10001;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送评论
     *
     * @param picture
     */
    private void sendComment(String picture) {
        JSONObject param = new JSONObject();
        try {
            // Missing text is sent as ""; Picture is "" for a text-only comment.
            param.put("Content", TextUtils.isEmpty(curCommentContent) ? "" : curCommentContent);
            param.put("Picture", picture);
            param.put("Questionid", questionVo.QuestionInfo.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The session token travels as a query string while the comment itself is the JSON body.
        ConnectionManager.getInstance().send("v1",
                "questions/comment", "?token=" + Global.token, param,
                "POST", "sendCommentReturn", this);

    }

    /**
     * 发送评论
     *
     * @param response
     */
    public void sendCommentReturn(Object response) {
        // The input view is hidden whatever the result, but it is only cleared on success, so the
        // text of a rejected comment remains in it.
        layoutInputView.setVisibility(View.GONE);
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == 200) {
                // 发送IM的评论信息
                sendIMComment(questionVo.QuestionInfo.Id);
                QuestionController.getInstance().pushQuestion(5, questionVo.QuestionInfo.Id);
                layoutInputView.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * IM系统消息（回答）
     *
     * @param qid
     */
    private void sendIMComment(int qid) {
        // The notice text comes from IMMsgFactory and goes out on ServiceManager's main
        // conversation; both callbacks are empty, so the delivery result is not observed.
        String content = IMMsgFactory.getIMComment(qid);
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        msg.addElement(elem);
        ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {

                    }
                });
    }


    /**
     * 评论图片上传结果返回（异步请求）
     *
     * @param result
     * @param type
     * @param name
     * @param fileName
     */
    @Override
    public void upLoadResponse(int result, int type, String name, String fileName) {
        // Only result 0 continues to sendComment with the uploaded file name; any other result
        // posts nothing, so that comment is not sent and no message is shown.
        if (result == 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = fileName;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送点赞
     *
     * @param qid
     */
    private void sendGood(int qid) {
        JSONObject param = new JSONObject();
        try {
            // The like request carries only the question id; the token is added as a query string
            // below.
            param.put("Questionid", qid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ConnectionManager.getInstance().send("v1",
                "questions/good", "?token=" + Global.token, param,
                "POST", "sendGoodReturn", this);
    }

    /**
     * 发送点赞
     *
     * @param response
     */
    public void sendGoodReturn(Object response) {
        // Success sends the IM like notice and asks the controller for update 5; questionVo.isGood
        // and the views are not changed here.
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == 200) {
                // 发送点赞IM消息
                sendIMGood(questionVo.QuestionInfo.Id);
                QuestionController.getInstance().pushQuestion(5, questionVo.QuestionInfo.Id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * IM系统消息（赞）
     *
     * @param qid
     */
    private void sendIMGood(int qid) {
        // Built and sent the same way as sendIMComment, with the like text from IMMsgFactory.
        String content = IMMsgFactory.getIMGood(qid);

        TIMMessage msg = new TIMMessage();
        TIMTextElem txtItem = new TIMTextElem();
        txtItem.setText(content);
        msg.addElement(txtItem);
        ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {

                    }
                });
    }

    /**
     * Back closes the screen even when logged out; every other click first requires Global.isLogin
     * and otherwise opens the login page, so the inner login checks below repeat that test.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.img_left) {
            finish();
            return;
        }
        if (!Global.isLogin) {
            openLogin();
        } else {
            UserInfoVo info = DataManager.getInstance().userInfoVo;

            switch (v.getId()) {
                case R.id.txt_comment:  // 评论
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        // A user with Active 0 gets a tip instead of commenting; the same rule
                        // guards scoring, liking and collecting, and a null user passes it.
                        if (info != null && info.Active == 0) {
                            TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                        } else {
                            // Re-points the input view at this handler and sets the hint, the
                            // global input type and a per-question key before showing it.
                            layoutInputView.sendHandler = handler;
                            layoutInputView.setHintContent("我来评论");
                            Global.curInputType = Constant.INPUT_TYPE_COMMENT;
                            layoutInputView.keyString = QUESTION_KEY + questionVo.QuestionInfo.Id;
                            layoutInputView.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case R.id.txt_score:
                case R.id.txt_teachNum: // 查看评分
                {
                    // 打开查看评分
                    if (questionVo.QuestionInfo.avgPoint > 0) {
                        ScoreTeacherDialog builder = new ScoreTeacherDialog(this, this);
                        builder.create();
                        builder.initData(questionVo);
                    }
                }
                break;
                case R.id.ask_box:
                    // Tapping the question area hides the input view.
                    layoutInputView.setVisibility(View.GONE);
                    break;
                case R.id.img_userHead:
                    // Uses the String overload with the publisher's uid.
                    openUserInfo(questionVo.QuestionInfo.Uid);
                    break;
                case R.id.txt_report:
                    openReport();
                    break;
                case R.id.img_input:
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        // The index points into the list built by openBigImage, which holds only
                        // the non-empty URLs in the order imgUrl1, imgUrl2.
                        openBigImage(0, questionVo);
                    }
                    break;
                case R.id.img_source:
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        openBigImage(1, questionVo);
                    }
                    break;
                case R.id.img_big:
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        openBigImage(0, questionVo);
                    }
                    break;
                case R.id.btn_point:
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        if (info != null && info.Active == 0) {
                            TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                        } else {
                            openPoint();
                        }
                    }
                    break;
                case R.id.img_teacher1: // 显示教师评分信息
                case R.id.img_teacher2:
                case R.id.img_teacher3:
                    // The uid comes from the tag that updataGradeInfo set on each head.
                    String _uid = (String) v.getTag();
                    openUserInfo(_uid);
                    break;
                case R.id.layout_btnPraise: //点赞
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        if (info != null && info.Active == 0) {
                            TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                        } else {
                            // An already-liked question only shows a tip and sends no request.
                            if (questionVo.isGood) {
                                TipsUtils.getInstance().showTips(context.getString(R.string.tips_good));
                            } else {
                                int qid = questionVo.QuestionInfo.Id;
                                sendGood(qid);
                            }
                        }
                    }
                    break;
                case R.id.layout_btnCollect:
                    if (!Global.isLogin) {
                        openLogin();
                    } else {
                        if (info != null && info.Active == 0) {
                            TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                        } else {
                            clickCollect();
                        }
                    }
                    break;
                case R.id.txt_questRecommend:       // 相关推荐阅读
                    // Opens the recommended page with its URL and title through ShareWebViewUtil.
                    ShareWebViewUtil.gotoHtml(context,questionVo.QuestionInfo.Recommendurl,
                            questionVo.QuestionInfo.Recommendtitle);
                    break;
            }
        }
    }

    /**
     * Starts the user page from this activity with the uid as a string extra.
     */
    private void openUserInfo(String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.setClass(this, UserInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 打开登录
     */
    private void openLogin() {
        // Used by every click except back whenever Global.isLogin is false.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * 打开举报页面
     */
    private void openReport() {
        // Passes the question id under "questionid".
        Intent intent = new Intent();
        intent.setClass(this, ReportActivity.class);
        intent.putExtra("questionid", questionVo.QuestionInfo.Id);
        startActivity(intent);
    }

    // 打开评分
    private void openPoint() {
        // Question type and id are nested in a Bundle stored under the "data" extra rather than as
        // top-level extras.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("questtype", questionVo.QuestionInfo.Type);
        bundle.putInt("questid", questionVo.QuestionInfo.Id);
        intent.putExtra("data", bundle);
        intent.setClass(this, QuestionPointActivity.class);
        startActivity(intent);
    }

    /**
     * 大图放大
     *
     * @param pos
     * @param questionVo
     */
    private void openBigImage(int pos, BaseQuestionVo questionVo) {
        // Only non-empty URLs are added, so the list holds zero, one or two entries.
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl1)) {
            list.add(questionVo.QuestionInfo.imgUrl1);
        }
        if (!TextUtils.isEmpty(questionVo.QuestionInfo.imgUrl2)) {
            list.add(questionVo.QuestionInfo.imgUrl2);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo_album", list);
        bundle.putInt("position", pos);
        bundle.putInt("questionid", questionVo.QuestionInfo.Id);
        intent.putExtras(bundle);
        intent.setClass(context, ImagePageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the viewer is started from the base context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the controller from posting to this handler and drops the shared question. Each
        // Global field is cleared only if it still refers to this screen's own object, so a newer
        // screen that has replaced them keeps its own handler and input view.
        QuestionController.getInstance().questionSimpleHandler = null;
        DataManager.getInstance().simpleQuestionVo = null;
        if (Global.mainActivityHandler == handler) {
            Global.mainActivityHandler = null;
        }
        if (Global.mainActivityInputView == layoutInputView) {
            Global.mainActivityInputView = null;
        }
    }
}
