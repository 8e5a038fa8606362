/*
 * Screen for writing a new class notice or editing an existing one, chosen by the editor intent
 * extra. initData must run before the editor branch in onCreate, which fills the fields from the
 * passed NotticeVo. The right title button checks the trimmed title and content, then sends a PUT
 * to the notice by id or a POST for a new one. editorCallback and addCallback return the outcome
 * through the launching intent, with a code from NotticeFragment, and close the screen on success.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.netschoolVo.NotticeVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.PhoneInfoSystem;

import org.json.JSONException;
import org.json.JSONObject;

public class NotticeActivity extends BaseTitleBarActivity {

    private int classId;
    /**
     * Comes from the editor extra; when true, notticeVo must be present, since its id, class and
     * text are read.
     */
    private boolean isEditor;
    private EditText etTitle;
    private EditText etContent;
    /**
     * Set once a request is sent so repeated taps send nothing more; each callback path clears it.
     */
    private boolean isSending;
    private ConnectionManager manager;
    private String title;
    private String content;
    private ProgressBar progressbar;
    /**
     * The launching intent, reused as the result so its original extras travel back with the added
     * code.
     */
    private Intent intent;
    private NotticeVo notticeVo;

    @Override
    public View getContentView() {
        return View.inflate(NotticeActivity.this, R.layout.add_nottice_layout, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setRightText(R.string.send);
        // The views must be looked up before the editor branch writes into them.
        assignViews();
        if (isEditor) {
            setTitle(R.string.editor_nottice);
            etTitle.setText(notticeVo.getTitle());
            etContent.setText(notticeVo.getContent());
        }else {
            setTitle(R.string.add_nottice);
        }

        manager = ConnectionManager.getInstance();
    }

    private void initData() {
        intent = getIntent();
        // -1 when no class is passed; only the add path uses classId, while editing takes the
        // class from notticeVo.
        classId = intent.getIntExtra("classId", -1);
        isEditor = intent.getBooleanExtra("editor",false);
        notticeVo = intent.getParcelableExtra("object");

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {
        // Taps are ignored while a send is pending; an empty title or content after trimming shows
        // a toast and sends nothing.
        if (!isSending) {
            title = etTitle.getText().toString().trim();
            content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                isSending = true;
                progressbar.setVisibility(View.VISIBLE);

                if (isEditor) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Classid", notticeVo.getClassId());
                        jsonObject.put("Title", title);
                        jsonObject.put("Content", content);
                        // The notice id goes in the parameter slot to address the existing notice;
                        // editorCallback receives the response.
                        manager.send("v1", "classes/teacher/notice", String.valueOf(notticeVo.getId()), jsonObject, "PUT", "editorCallback", NotticeActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Classid", classId);
                        jsonObject.put("Title", title);
                        jsonObject.put("Content", content);
                        manager.send("v1", "classes/teacher/notice", null, jsonObject, "POST", "addCallback", NotticeActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void editorCallback(Object object) {

        try {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject.getInt("code") == 200) {
                // On success the edited title and content go back with EDITOR_NOTTICE so the
                // caller can update its copy, and the keyboard is hidden before finishing.
                intent.putExtra("code",NotticeFragment.EDITOR_NOTTICE);
                intent.putExtra("title",title);
                intent.putExtra("content",content);
                setResult(RESULT_OK, intent);
                PhoneInfoSystem.getInstance().setInputMethState(false, etTitle);
                finish();
            } else {
                Toast.makeText(NotticeActivity.this, "更改公告失败", Toast.LENGTH_SHORT).show();
            }
            isSending = false;
            progressbar.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar.setVisibility(View.GONE);
            isSending = false;
        }

    }

    public void addCallback(Object object) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject.getInt("code") == 200) {
                // A new notice returns only ADD_NOTTICE; its text is not passed back.
                intent.putExtra("code",NotticeFragment.ADD_NOTTICE);
                setResult(RESULT_OK, intent);
                PhoneInfoSystem.getInstance().setInputMethState(false, etTitle);
                finish();
            } else {
                Toast.makeText(NotticeActivity.this, "发布公告失败", Toast.LENGTH_SHORT).show();
            }
            isSending = false;
            progressbar.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar.setVisibility(View.GONE);
            isSending = false;
        }

    }

    private void assignViews() {
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
