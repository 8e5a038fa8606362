/*
 * Lets the user pick an avatar image, previews it, and when upload is pressed sends its bytes
 * through MyOss. It then PUTs the returned CDN URL as Avatar to the users endpoint. Picking only
 * sets the preview and the bitmap field; the upload waits for btn_upload. upLoadResponse forwards
 * the result through the handler to the main thread, where the PUT is sent, and headCallback on
 * status 200 stores the URL in the cached user info and returns result code 1.
 */
package com.example.my.page;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BasePhotoActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.model.DataManager;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadActivity extends BasePhotoActivity implements View.OnClickListener, IupLoadResult {
    private ImageView rhHead;
    private CustomFont btnUpload;
    /**
     * The last picked image, null until resultPhotos runs; uploadHead will not upload while it is
     * null.
     */
    private Bitmap bitmap;
    private ImageView ivBack;
    private MyFragmentController controller;
    private String headUrl;

    private void assignViews() {
        rhHead = (ImageView) findViewById(R.id.rh_head);
        btnUpload = (CustomFont) findViewById(R.id.btn_upload);
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_layout);
        assignViews();
        setListener();
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        rhHead.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rh_head:
                // openPushHead, from the base class, starts the image pick; the chosen image comes
                // back through resultPhotos.
                openPushHead(this);
                break;
            case R.id.btn_upload:
                uploadHead(bitmap);
                break;
        }
    }

    private void uploadHead(Bitmap bitmap) {
        // With no picked image it only shows a prompt toast and sends nothing.
        if (bitmap != null) {
            byte[] bt = BitmapUtil.BitmapToBytes(bitmap);
            MyOss myOss = new MyOss();
            myOss.uploadResult = this;
            // Same upload type 4 and Uid-based path that BackgroundActivity uses.
            myOss.uploadType = 4;
            myOss.url = DataManager.getInstance().userInfoVo.Uid + Constant.upuser_url;
            myOss.asyncUpLoad(bt);
        } else {
            Toast.makeText(HeadActivity.this, "亲，上传头像更容易被发现~~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a PUT to v1/users with the body {"Avatar": url}; the reply goes to the method named by
     * "headCallback".
     */
    private void updateHead(String avatarUrl) throws JSONException {
        ConnectionManager.getInstance().send("v1", "users", RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0)
                , new JSONObject().put("Avatar", avatarUrl),
                "PUT", "headCallback", this);
    }

    public void resultPhotos(Object object) {
        bitmap = (Bitmap) object;
        rhHead.setImageBitmap(bitmap);
    }

    @Override
    public void upLoadResponse(int state, int uploadType, String path, String cdnUrl) {
        try {
            // State 0 is success and forwards cdnUrl in msg.obj; any other state posts the failure
            // code.
            if (state == 0) {
                Message m = handler.obtainMessage();
                m.what = UPLOAD_HEAD_STATE;
                m.obj = cdnUrl;
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = UPLOAD_HEAD_FAIL;
                handler.sendMessage(m);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Message codes the handler switches on: 0 carries the CDN URL, 1 only shows the failure
     * toast.
     */
    private final byte UPLOAD_HEAD_STATE = 0;
    private final byte UPLOAD_HEAD_FAIL = 1;
    /**
     * Created during construction with no Looper argument, so its messages run on the main thread,
     * where the toast and the PUT are issued.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_HEAD_STATE:
                    try {
                        // Saved before the request because headCallback copies headUrl into the
                        // cached user info on success.
                        headUrl = (String) msg.obj;
                        updateHead(headUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOAD_HEAD_FAIL:
                    Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * On status 200 the cached Avatar is updated and result code 1 is returned; BackgroundActivity
     * returns 2, so a caller can tell the two apart. Any other status only shows a toast and the
     * activity stays open.
     */
    public void headCallback(Object obj) {
        if (controller == null) {
            controller = MyFragmentController.getInstance();
        }
        if (controller.requestState(obj) == 200) {
            DataManager.getInstance().userInfoVo.Avatar = headUrl;
            setResult(1);
            finish();
        } else {
            Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller=null;
    }
}
