/*
 * Shows a user's nickname and sex in a list, taking the user and an editable flag from the intent,
 * and when editable lets the user change either through a dialog. Row 0 opens a nickname dialog
 * and row 1 a sex dialog; their buttons land in onClick. onClick sends a PUT of one field to the
 * users endpoint and names nameCallback or sexCallback to receive the reply. On status 200 those
 * callbacks write the value into the shared DataManager user info, point the adapter at that
 * object and dismiss the dialog. The nickname and sex fields carry the requested value from
 * onClick to the callback.
 */
package com.example.my.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.BaseInfoAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.UIUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseInfoActivity extends BaseTitleBarActivity{
    /**
     * Row labels from the base_info_list array; Arrays.asList gives a fixed-size list, so rows
     * cannot be added to it.
     */
    private List<String> mListInfo;
    /**
     * Filled by xUtils when getContentView injects the inflated layout, so it is usable only after
     * that has run.
     */
    @ViewInject(R.id.mlistview)
    private ListView mListView;
    private BaseInfoAdapter adapter;
    private UserInfoVo userInfoVo;
    private AlertDialog dialog;
    private EditText et_nickname;
    /**
     * Read from the "boolean" extra and false when absent; when false no item listener is set and
     * the list is read-only.
     */
    private boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.base_info);
        initData();
        setAdapter();
        setListener();
    }

    private void setListener() {
        if (editable) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // The dialog field is replaced each time a row is tapped; cancel and
                            // both callbacks dismiss whichever dialog was opened last.
                            dialog = UIUtils.openAlertDialog(BaseInfoActivity.this, R.layout.nickname_dialog_layout);
                            CustomFont btn_ok = (CustomFont) dialog.findViewById(R.id.btn_ok);
                            CustomFont btn_cancel = (CustomFont) dialog.findViewById(R.id.btn_cancel);
                            et_nickname = (EditText) dialog.findViewById(R.id.et_nickname);
                            // The buttons use the activity as their click listener, so these taps
                            // arrive in onClick below.
                            btn_ok.setOnClickListener(BaseInfoActivity.this);
                            btn_cancel.setOnClickListener(BaseInfoActivity.this);
                            break;
                        case 1:
                            dialog = UIUtils.openAlertDialog(BaseInfoActivity.this, R.layout.sex_dialog_layout);
                            CustomFont tv_man = (CustomFont) dialog.findViewById(R.id.tv_man);
                            CustomFont tv_woman = (CustomFont) dialog.findViewById(R.id.tv_woman);
                            tv_man.setOnClickListener(BaseInfoActivity.this);
                            tv_woman.setOnClickListener(BaseInfoActivity.this);
                            break;
                    }
                }
            });
        }
    }

    private void setAdapter() {
        // With no "userinfo" parcel in the intent no adapter is created and the list stays empty.
        if(userInfoVo!=null) {
            adapter = new BaseInfoAdapter(mListInfo, userInfoVo, editable);
            mListView.setAdapter(adapter);
        }
    }

    private void initData() {
        mListInfo= Arrays.asList(UIUtils.getStringArray(R.array.base_info_list));
        userInfoVo=getIntent().getParcelableExtra("userinfo");
        editable=getIntent().getBooleanExtra("boolean",false);
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        View v = View.inflate(this, R.layout.listview_layout, null);
        x.view().inject(this,v);
        return v;
    }

    private String nickname;
    protected String regex = "[\u4e00-\u9fa5\\w]+";
    private int sex;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_ok:
                nickname=et_nickname.getText().toString().trim();
                // A blank nickname after trimming does nothing: no request and no message, and the
                // dialog stays open.
                if(!TextUtils.isEmpty(nickname)){
                    if(nickname.matches(regex)){
                        showLoading();
                        updateBaseInfo("Nickname",nickname,"nameCallback");
                    }else{
                        Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.contains_illegal_characters), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_man:
                // Sex is sent as an integer: 1 for the man option, 2 for the woman option.
                sex=1;
                showLoading();
                updateBaseInfo("Sex",sex,"sexCallback");
                break;
            case R.id.tv_woman:
                sex=2;
                showLoading();
                updateBaseInfo("Sex",sex,"sexCallback");
                break;
        }
    }

    /**
     * 更新个人信息
     */
    private void updateBaseInfo(String key,int value,String methodName) {
        try {
            ConnectionManager.getInstance().send("v1", "users", RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0),
                    new JSONObject().put(key, value), "PUT", methodName, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The String overload, used for Nickname; it behaves the same as the int version.
     */
    private void updateBaseInfo(String key,String value,String methodName) {
        try {
            ConnectionManager.getInstance().send("v1", "users", RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0),
                    new JSONObject().put(key, value), "PUT", methodName, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached by name after the nickname PUT. On 200 the shared user info takes the nickname saved
     * in onClick, and the adapter is given that object and redrawn. On any other status a failure
     * toast is shown and the dialog stays open.
     */
    public void nameCallback(Object obj){
        MyFragmentController controller = MyFragmentController.getInstance();
        if(controller.requestState(obj)==200){
            DataManager.getInstance().userInfoVo.Nickname=nickname;
            adapter.setUserInfoVo(DataManager.getInstance().userInfoVo);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
            setResult(0);
        }else{
            Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches to close the loading indicator opened in onClick.
        hideLoading();
    }
    /**
     * Same flow as nameCallback, but it writes the sex value chosen in onClick.
     */
    public void sexCallback(Object obj){
        MyFragmentController controller = MyFragmentController.getInstance();
        if(controller.requestState(obj)==200){
            DataManager.getInstance().userInfoVo.Sex=sex;
            adapter.setUserInfoVo(DataManager.getInstance().userInfoVo);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
            setResult(0);
        }else{
            Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
