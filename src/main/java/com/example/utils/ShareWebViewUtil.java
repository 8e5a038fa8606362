/*
 * Opens web pages in the app's web view screens: the two gotoShareHtml overloads start
 * ShareWebViewActivity with share details, and gotoHtml starts WebViewActivity with just the URL
 * and title.
 */
package com.example.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.model.AdvertVo;
import com.example.page.ShareWebViewActivity;
import com.example.page.WebViewActivity;

public class ShareWebViewUtil {

    public static void gotoShareHtml(Context mContext, AdvertVo _advertVo) {
        Intent intentAd = new Intent(mContext, ShareWebViewActivity.class);
        Bundle advertBundle = new Bundle();
        // Extras use the keys shareUrl, title, content and picurl, with the subtitle stored under
        // content, so the receiving screen must read those exact keys.
        advertBundle.putString("shareUrl", _advertVo.getHtml());
        advertBundle.putString("title", _advertVo.getTitle());
        advertBundle.putString("content", _advertVo.getSubTitle());
        advertBundle.putString("picurl", _advertVo.getPicture());
        intentAd.putExtras(advertBundle);
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity Context such as the
        // application context.
        intentAd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentAd);
    }


    public static void gotoShareHtml(Context mContext, String shareUrl, String title, String subTitle, String picurl) {
        Intent intentAd = new Intent(mContext, ShareWebViewActivity.class);
        Bundle advertBundle = new Bundle();
        // Same keys as the AdvertVo overload, filled from plain strings.
        advertBundle.putString("shareUrl", shareUrl);
        advertBundle.putString("title", title);
        advertBundle.putString("content", subTitle);
        advertBundle.putString("picurl", picurl);
        intentAd.putExtras(advertBundle);
        intentAd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intentAd);
    }


    public static void gotoHtml(Context mContext, String shareUrl, String title) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl", shareUrl);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
