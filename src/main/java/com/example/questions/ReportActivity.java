/*
 * Marks one of three report options as chosen, stores its text and posts it to system/report on
 * submit. Each option click first resets all three to white with dark text and then inverts the
 * clicked one, so only one appears chosen. A reply with code 200 goes through a Handler that shows
 * tips_report and closes the screen.
 */
package com.example.questions;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.model.DataManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TipsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one of three fixed report reasons and send it with their Uid and the question's id.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back; // 返回按钮
    private CustomFont txt_submit; // 提交按钮

    private CustomFont txt_report1;
    private CustomFont txt_report2;
    private CustomFont txt_report3;

    /**
     * Empty means no option is picked; an option click fills it, and every reply empties it again.
     */
    private String content_report = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(getBaseContext(), R.layout.activity_report_content, null);
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
        img_back = (ImageView) view.findViewById(R.id.img_back);
        txt_submit = (CustomFont) view.findViewById(R.id.txt_submit);

        txt_report1 = (CustomFont) view.findViewById(R.id.txt_report1);
        txt_report2 = (CustomFont) view.findViewById(R.id.txt_report2);
        txt_report3 = (CustomFont) view.findViewById(R.id.txt_report3);

        img_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);

        txt_report1.setOnClickListener(this);
        txt_report2.setOnClickListener(this);
        txt_report3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_back:
                back();
                break;

            case R.id.txt_submit:

                // Reached when no option has been chosen yet, or when an earlier reply cleared the
                // choice.
                if (TextUtils.isEmpty(content_report) || content_report.length() == 0) {

                    TipsUtils.getInstance().showTips(getString(R.string.tips_noreport));

                } else {
                    sendReport();
                }

                break;

            case R.id.txt_report1:

                resetReport();
                // Inverts the colours resetReport applies, marking this option as chosen.
                txt_report1.setBackgroundColor(Color.parseColor("#1e2a34"));
                txt_report1.setTextColor(Color.parseColor("#ffffff"));
                content_report = getString(R.string.report_item_1);
                break;

            case R.id.txt_report2:

                resetReport();
                txt_report2.setBackgroundColor(Color.parseColor("#1e2a34"));
                txt_report2.setTextColor(Color.parseColor("#ffffff"));
                content_report = getString(R.string.report_item_2);
                break;

            case R.id.txt_report3:

                resetReport();
                txt_report3.setBackgroundColor(Color.parseColor("#1e2a34"));
                txt_report3.setTextColor(Color.parseColor("#ffffff"));
                content_report = getString(R.string.report_item_3);
                break;
        }
    }

    /* 发送投诉 */
    private void sendReport() {

        JSONObject params = new JSONObject();
        try {
            // The question id comes from the "questionid" Intent extra and is 0 when that extra is
            // absent; a failed put is only printed, and the request still goes out.
            params.put("Uid", DataManager.getInstance().userInfoVo.Uid);
            params.put("Content", content_report);
            // the question reported, handed over by its detail page
            params.put("Questionid", getIntent().getIntExtra("questionid", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No token is added here; sendReportReturn matches the callback name given in this call.
        ConnectionManager.getInstance().send("v1", "system/report", "", params, "POST", "sendReportReturn", this);
    }

    /* 返回 */
    public void sendReportReturn(Object object) {
        // Cleared on every reply, so after a failed one the user must pick an option again before
        // resubmitting.
        content_report = "";
        JSONObject jSonObject = (JSONObject) object;
        try {

            // Only code 200 leads to the tip and closing; any other code leaves the screen open
            // with no message.
            if (jSonObject.getInt("code") == 200) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    TipsUtils.getInstance().showTips(getString(R.string.tips_report));
                    // The tip is shown first, and back() then closes the screen.
                    back();
                    break;
            }
        }
    };

    /**
     * Puts all three options back in the unselected colours before one is highlighted.
     */
    private void resetReport() {
        txt_report1.setBackgroundColor(Color.parseColor("#ffffff"));
        txt_report1.setTextColor(Color.parseColor("#1e2a34"));
        txt_report2.setBackgroundColor(Color.parseColor("#ffffff"));
        txt_report2.setTextColor(Color.parseColor("#1e2a34"));
        txt_report3.setBackgroundColor(Color.parseColor("#ffffff"));
        txt_report3.setTextColor(Color.parseColor("#1e2a34"));

    }

}
