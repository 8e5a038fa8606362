/*
 * Wraps ShareSDK sharing in two ways. One method opens the library's one-key share panel with a
 * title, text, image and link. Four other methods build platform-specific ShareParams and post
 * directly to QQ, QZone, WeChat chat or WeChat Moments. The direct methods all attach the same
 * static listener before calling share, and, unlike the panel method, none of them calls
 * ShareSDK.initSDK itself.
 */
package com.example.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.artapp.R;

import java.util.HashMap;

public class SharesdkUtil {

    /**
     * Single callback object attached by every direct-share method; its three callbacks have empty
     * bodies, so completion, error and cancel results are not acted on.
     */
    static PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };


    /**
     * Initializes ShareSDK with the given context on every call, then configures and shows a
     * OnekeyShare; shareUrl is used both as the share link and as the title link, and the site
     * name comes from the app_name string resource.
     */
    public static void shareSDK(Context context, String title,String content,String picurl,String shareUrl) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setText(content);
        // TextUtils.isEmpty is true for both null and "", so a missing picture falls back to a
        // fixed local image path instead of a URL.
        if (TextUtils.isEmpty(picurl)){
            oks.setImagePath("rrms/logo.png");
        }else{
            oks.setImageUrl(picurl);
        }

        oks.setUrl(shareUrl);
        oks.setTitleUrl(shareUrl);
        oks.setSite(UIUtils.getString(R.string.app_name));
        oks.setSiteUrl("http://www.artshare.example/");
        oks.show(context);
    }

    public static void shareQQ(String title, String titleUrl, String text, String imageUrl) {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        qq.share(sp);
    }

    public static void shareQZone(String title, String titleUrl, String text, String imageUrl) {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        // Only the QZone variant sets a site name and site URL; the QQ variant sends just the
        // title, link, text and image.
        sp.setSite("示例画苑");
        sp.setSiteUrl("http://www.artshare.example/");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(listener); // 设置分享事件回调
        qzone.share(sp);
    }

    public static void shareWechat(String title, String text, String imagePath, String imageUrl, String url) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // The webpage type sends a link to url with the title and text; imagePath and imageUrl are
        // both set exactly as passed.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImagePath(imagePath);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener); // 设置分享事件回调
        wechat.share(sp);
    }

    /**
     * Same as shareWechat but targets Moments and takes no text argument, so only the title, image
     * and link are sent.
     */
    public static void shareWechatMoments(String title, String imagePath, String imageUrl, String url) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setImagePath(imagePath);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(listener); // 设置分享事件回调
        wechatMoments.share(sp);
    }
}
