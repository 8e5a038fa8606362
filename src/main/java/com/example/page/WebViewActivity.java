/*
 * Hosts a plain web page: it reads the URL and title from the Intent, loads that URL, and gives
 * the script bridge no data and the right button no action.
 */
package com.example.page;

import android.content.Intent;
import android.os.Bundle;

import com.example.base.BaseWebViewActivity;

/**
 * WebView界面
 */
public class WebViewActivity extends BaseWebViewActivity {

    private String shareUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so getLoadUrl already has the URL during the base setup.
        initData();
        super.onCreate(savedInstanceState);
        setTitle(title) ;
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        shareUrl = bundle.getString("shareUrl");
        title = bundle.getString("title");
    }

    @Override
    public String getLoadUrl() {
        return shareUrl;
    }

    @Override
    public void setJavaScriptObjectData(JavaScriptObject javaScriptObject) {

    }

    @Override
    public void onClickRightButton() {

    }

}
