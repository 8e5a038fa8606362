/*
 * Hosts a web page: it loads shareUrl from the Intent, titles the page, puts a share icon on the
 * right button and fills the script bridge with the same share data. The start-page type overrides
 * both back paths.
 */
package com.example.page;

import android.content.Intent;
import android.os.Bundle;

import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.base.BaseWebViewActivity;
import com.example.constant.Constant;
import com.example.utils.SharesdkUtil;

/**
 * WebView界面
 */
public class ShareWebViewActivity extends BaseWebViewActivity {

    protected String shareUrl;
    protected String title;
    protected String content;
    protected String picurl;
    private int type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so shareUrl, title and the other fields are
        // already set if the base setup calls getLoadUrl or setJavaScriptObjectData.
        initData();
        super.onCreate(savedInstanceState);
        setData();
    }

    private void setData(){
        setTitle(title) ;
        setRightButttonIcon(R.mipmap.icon_share);
    }
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        shareUrl = bundle.getString("shareUrl");
        type = bundle.getInt("type");
        title = bundle.getString("title");
        content = bundle.getString("content");
        picurl = bundle.getString("picurl");
    }

    @Override
    public void onClickLeftButton() {
        // When opened as the start page, the left button and back key both open MainActivity and
        // finish this page instead of just closing it.
        if(type == Constant.TYPE_START_PAGE){
            gotoMain();
        }else {
            super.onClickLeftButton();
        }
    }
    @Override
    public void onClickRightButton() {
        SharesdkUtil.shareSDK(this, title, content, picurl, shareUrl);
    }

    @Override
    public String getLoadUrl() {
        return shareUrl;
    }

    @Override
    public void setJavaScriptObjectData(JavaScriptObject javaScriptObject) {
        // picurl fills the bridge's imageUrl slot, while imagePath is a fixed asset-style path
        // rather than an Intent value.
        javaScriptObject.setData(title, content, shareUrl, picurl, "rrms/logo.png");
    }

    @Override
    public void onBackPressed() {
        if(type == Constant.TYPE_START_PAGE){
            gotoMain();
        }else {
            super.onBackPressed();
        }
    }
    private void gotoMain(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
