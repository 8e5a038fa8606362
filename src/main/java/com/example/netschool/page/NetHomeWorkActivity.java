/*
 * Shows a homework web page through the ShareWebViewActivity base, with a submit bar added as a
 * footer that opens SubmitQuestionActivity for the same lesson. initData puts the page address
 * into the inherited shareUrl and keeps the lesson, class and subject ids and titles, which
 * submitQuestionPage forwards in a bundle. Opening the page and submitting each record a UMeng
 * event labelled with the class and lesson titles.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.page.ShareWebViewActivity;
import com.example.questions.SubmitQuestionActivity;
import com.example.utils.UMengUtils;

public class NetHomeWorkActivity extends ShareWebViewActivity implements View.OnClickListener {
    private int curQuestType = 1;//题目类型
    private int lessonid;//课id
    private int classid;//班级id
    private int subjectid;
    private String classTitle;
    private String lessonTitle;
    private RelativeLayout layout_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_net_home_work, null);
        layout_submit = (RelativeLayout) view.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        addFooterView(view);
        setRightButtonVisibility(View.GONE);
        UMengUtils.onEventValue(this,"test_start",lessonTitle,classTitle+" : "+lessonTitle);
    }

    @Override
    protected void initData() {
        // Missing id extras default to 0; missing titles stay null.
        Intent intent = getIntent();
        //获取url地址
        shareUrl = intent.getStringExtra("html");
        lessonid = intent.getIntExtra("lessonid", 0);
        classid = intent.getIntExtra("classid", 0);
        subjectid = intent.getIntExtra("subjectid",0);
        classTitle = intent.getStringExtra("classTitle");
        lessonTitle= intent.getStringExtra("lessonTitle");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the submit bar is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_submit:// 提交作业
                submitQuestionPage();
                break;
            default:
                break;
        }
    }

    private void submitQuestionPage() {
        Intent intent = new Intent(NetHomeWorkActivity.this,
                SubmitQuestionActivity.class);
        Bundle bundle = new Bundle();
        // type is always curQuestType, which nothing here changes from 1.
        bundle.putInt("type", curQuestType);
        bundle.putInt("lessonid", lessonid);
        bundle.putInt("classid", classid);
        bundle.putInt("subjectid",subjectid);
        bundle.putString("classTitle",classTitle);
        bundle.putString("lessonTitle",lessonTitle);
        intent.putExtras(bundle);
        startActivity(intent);
        UMengUtils.onEventValue(this,"submit_work",lessonTitle,classTitle+" : "+lessonTitle);
    }
}
