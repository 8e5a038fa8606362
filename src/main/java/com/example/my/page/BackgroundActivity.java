/*
 * Lets the user pick a new profile background image, uploads its bytes through MyOss, then sends
 * the returned CDN URL to the users endpoint as a PUT. Tapping the upload layout calls
 * openPushBackground, and the photo base class hands the chosen image to resultPhotos, which
 * starts the upload. MyOss reports through upLoadResponse, which posts the outcome to the handler;
 * the handler fires the PUT, and its reply arrives in backgroundCallback. The bgUrl field carries
 * the uploaded URL from the handler to that callback, which copies it into the cached user info
 * and returns result code 2.
 */
package com.example.my.page;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.utils.RequestURLUtil;
import com.example.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundActivity extends BasePhotoActivity implements View.OnClickListener,IupLoadResult{
    private ImageView ivBack;
    private RelativeLayout layoutUploading;
    private GridView gridview;
    private MyFragmentController controller;

    private void assignViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        layoutUploading = (RelativeLayout) findViewById(R.id.layout_uploading);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_layout);
        assignViews();
        setListener();
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        layoutUploading.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_uploading:
                openPushBackground(this);
                break;
        }
    }

    /**
     * The two message codes the handler switches on: 0 carries the CDN URL in msg.obj, 1 carries
     * nothing and only triggers the failure toast.
     */
    private final byte UPLOAD_BACKGROUND_STATE=0;
    private final byte UPLOAD_BACKGROUND_FAIL=1;
    private String bgUrl;
    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread; routing upload results through it keeps the toast and the follow-up request on that
     * thread whichever thread upLoadResponse is called from.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPLOAD_BACKGROUND_STATE:
                    try {
                        // Stored before the request is sent because backgroundCallback reads bgUrl
                        // on success to update the cached user info.
                        bgUrl=(String)msg.obj;
                        updateBackground(bgUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOAD_BACKGROUND_FAIL:
                    Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    /**
     * Sends a PUT to v1/users with the body {"Bgimage": url} and the token in the query built by
     * getRequestURL, with limit and offset 0. The reply goes to the method named by the string
     * "backgroundCallback", so that string must stay in step with the method's name.
     */
    private void updateBackground(String bgImageUrl) throws JSONException {
        ConnectionManager.getInstance().send("v1", "users", RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0)
                , new JSONObject().put("Bgimage", bgImageUrl),
                "PUT", "backgroundCallback", this);
    }

    /**
     * Success means controller.requestState returns 200; then the cached user's Bgimage is set and
     * result code 2 tells the caller the background changed. Any other status only shows a toast
     * and leaves the activity open so the user can retry.
     */
    public void backgroundCallback(Object obj){
        if (controller == null) {
            controller = MyFragmentController.getInstance();
        }
        if (controller.requestState(obj) == 200) {
            DataManager.getInstance().userInfoVo.Bgimage=bgUrl;
            setResult(2);
            finish();
        } else {
            Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the chosen image as a Bitmap from the photo base class and uploads it at once, with
     * no preview step. It uses upload type 4 and a path of the user's Uid followed by
     * Constant.upuser_url.
     */
    public void resultPhotos(Object object) {
        Bitmap bitmap = (Bitmap) object;
        byte[] bt = BitmapUtil.BitmapToBytes(bitmap);
        MyOss myOss = new MyOss();
        myOss.uploadResult = this;
        myOss.uploadType = 4;
        myOss.url = DataManager.getInstance().userInfoVo.Uid + Constant.upuser_url;
        myOss.asyncUpLoad(bt);
    }

    @Override
    public void upLoadResponse(int state, int uploadType, String path, String cdnUrl) {
        // State 0 is success and forwards cdnUrl; any other state posts the failure code.
        if(state==0){
            Message msg=handler.obtainMessage();
            msg.what=UPLOAD_BACKGROUND_STATE;
            msg.obj=cdnUrl;
            handler.sendMessage(msg);
        }else{
            Message msg=handler.obtainMessage();
            msg.what=UPLOAD_BACKGROUND_FAIL;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller=null;
    }
}
