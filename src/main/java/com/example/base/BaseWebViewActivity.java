/*
 * Shows a web page under the title bar. getContentView builds a JavaScript-enabled WebView that
 * opens links in itself. onCreate has the subclass fill a JavaScriptObject, registers it on the
 * WebView and only then loads getLoadUrl(), so the page can reach it when it loads.
 */
package com.example.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.page.JavaScriptObject;

/**
 * A title-bar screen showing the page of getLoadUrl() in a WebView. The page reaches a
 * JavaScriptObject, filled by setJavaScriptObjectData, as window.JavaScriptObject.
 */
public abstract class BaseWebViewActivity extends BaseTitleBarActivity {

    protected WebView webView;

    public abstract String getLoadUrl();

    public abstract void setJavaScriptObjectData(JavaScriptObject javaScriptObject);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // webView is assigned only in getContentView, so that method must already have run inside
        // super.onCreate or the lines below have no view.
        super.onCreate(savedInstanceState);
        JavaScriptObject javaScriptObject = new JavaScriptObject(this);
        setJavaScriptObjectData(javaScriptObject);
        // The interface is added before loadUrl, so the first page already sees
        // window.JavaScriptObject.
        webView.addJavascriptInterface(javaScriptObject, "JavaScriptObject");
        webView.loadUrl(getLoadUrl());
    }

    @Override
    public View getContentView() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
