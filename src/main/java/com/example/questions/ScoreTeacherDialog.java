/*
 * Shows a dialog that summarizes how a question was scored: the average score in large type, the
 * question's type name, how many teachers graded it, and one row per grader with name, level and
 * points. Callers must call create() first, which inflates the layout, binds the views and shows
 * the dialog. Only then may they call initData() with the question, which fills those views and
 * rebuilds the grader rows; calling it earlier would touch view fields that are still unassigned.
 * A tap on the outer box closes the dialog, and the share button shares a link to the question
 * under its author's nickname.
 */
package com.example.questions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.utils.CustomFont;
import com.example.utils.FaceConversionUtil;
import com.example.utils.SharesdkUtil;
import com.example.utils.UserInfoUtils;

public class ScoreTeacherDialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private Dialog dialog;
    private RelativeLayout layoutBox;
    private CustomFont txtScore;
    private CustomFont txtType;
    private CustomFont txtTeachers;
    private LinearLayout layoutTeacher;
    private CustomFont btnShare;

    private BaseQuestionVo questionVo;

    /**
     * Only stores the two contexts; nothing is inflated or shown until create() runs.
     */
    public ScoreTeacherDialog(Context _context, Activity _activity) {
        context = _context;
        activity = _activity;
    }

    public void create() {
        // The Activity owns the dialog window, while the plain context is used to inflate the
        // layout.
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(context, R.layout.layout_points_info, null);
        layoutBox = (RelativeLayout) view.findViewById(R.id.layout_box);
        txtScore = (CustomFont) view.findViewById(R.id.txt_score);
        txtType = (CustomFont) view.findViewById(R.id.txt_type);
        txtTeachers = (CustomFont) view.findViewById(R.id.txt_teachers);
        layoutTeacher = (LinearLayout) view.findViewById(R.id.layout_teacher);
        btnShare = (CustomFont) view.findViewById(R.id.btn_share);
        layoutBox.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
    }

    public void initData(BaseQuestionVo _questionVo) {
        questionVo = _questionVo;
        // The score and its one-character suffix get different pixel sizes; for avgPoint 85 the
        // text is "85分", indices 0..2 are drawn at 94 and index 2..3 at 47.
        String score = String.valueOf(questionVo.QuestionInfo.avgPoint);
        SpannableString span_score = FaceConversionUtil.getExpressionString(context, score + "分");
        span_score.setSpan(new AbsoluteSizeSpan(94), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_score.setSpan(new AbsoluteSizeSpan(47), score.length(), score.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtScore.setText(span_score);

        // Type is a 1-based index into the full type list, so Type 3 shows element 2; 0, negative
        // or too-large values leave the text as inflated.
        if (questionVo.QuestionInfo.Type > 0 && questionVo.QuestionInfo.Type <= DataManager.getInstance().getQuestTypeListAll().size()) {
           txtType.setText(DataManager.getInstance().getQuestTypeListAll().get(questionVo.QuestionInfo.Type - 1).name);
        }
        // Type 0 is drawn orange and every other type white, even a type that found no name above.
        if (questionVo.QuestionInfo.Type == 0) {
            txtType.setTextColor(Color.parseColor("#ff9c00"));
        } else {
            txtType.setTextColor(Color.parseColor("#ffffff"));
        }
        // The count is the whole GradeList, so it can exceed the rows built below when some
        // graders are skipped.
        txtTeachers.setText("共"+String.valueOf(questionVo.GradeList.size())+"位老师参与评分,你的分数为");

        btnShare.setOnClickListener(this);
        initTeacher();
    }

    private void initTeacher() {
        // Clearing first keeps a repeated initData() from stacking duplicate rows.
        layoutTeacher.removeAllViews();
        int gradeCount = questionVo.GradeList.size();
        for(int i = 0;i < gradeCount;i++){
            // A grader whose Uid does not resolve to a known user gets no row.
            UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(questionVo.GradeList.get(i).Uid);
            if (userVo == null) {
                continue;
            }

            View item = LayoutInflater.from(context).inflate(R.layout.layout_score_teacher_item,null);
            ImageView img_head = (ImageView) item.findViewById(R.id.img_head);
            CustomFont txt_name = (CustomFont) item.findViewById(R.id.txt_name);
            CustomFont txt_lv = (CustomFont) item.findViewById(R.id.txt_lv);
            CustomFont txt_score = (CustomFont) item.findViewById(R.id.txt_score);

            SpannableString span_name = FaceConversionUtil.getExpressionString(context, userVo.Nickname);
            // The colour span covers exactly the nickname's length, i.e. the whole name.
            span_name.setSpan(new ForegroundColorSpan(Color.parseColor("#5c0c27")), 0, userVo.Nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_name.setText(span_name);
            txt_lv.setText("LV."+String.valueOf(userVo.Userlevel));
            txt_score.setText(String.valueOf(questionVo.GradeList.get(i).Points)+"分");

            layoutTeacher.addView(item);

            // The avatar is requested after the row is attached, so the row appears even before
            // its image loads.
            UserInfoUtils.updateUserHead(img_head,userVo.Avatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_box:
                dialog.dismiss();
                break;
            case R.id.btn_share:
                // Sharing needs the question author's profile; if the Uid does not resolve, the
                // tap does nothing. The link is sharedQuestionUrl followed directly by the
                // question Id.
                UserInfoVo userInfo = DataManager.getInstance().getUserInfoByUid(questionVo.QuestionInfo.Uid);
                if (userInfo != null) {
                    String url = Constant.sharedQuestionUrl + questionVo.QuestionInfo.Id;
                    SharesdkUtil.shareSDK(context, userInfo.Nickname+context.getString(R.string.question_share_title), context.getString(R.string.question_share_smallTitle), "", url);
                }
                break;
        }
    }
}
