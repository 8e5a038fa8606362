/*
 * Bridge object for page script: the hosting activity fills the share fields with setData, and the
 * page calls webShareCallBack with a target number to share them.
 */
package com.example.page;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.example.utils.SharesdkUtil;

public class JavaScriptObject {

    private Context mContxt ;
    private String title;
    private String text ;
    private String url ;
    private String imageUrl ;
    private String imagePath ;

    public JavaScriptObject(Context ctx) {
        mContxt = ctx;
    }

    /**
     * This is the only method marked for script access. Types 1, 2 and 3 each pick one target, and
     * any other value, such as 0, falls through to the last. Fields stay null until setData runs.
     */
    @JavascriptInterface
    public void webShareCallBack(int type) {
        if(type == 1){
            SharesdkUtil.shareWechatMoments(title, imagePath, imageUrl, url);
        }else if(type == 2){
            SharesdkUtil.shareWechat(title, text, imagePath, imageUrl, url);
        }else if(type == 3){
            SharesdkUtil.shareQQ(title, url, text, imageUrl);
        }else {
            SharesdkUtil.shareQZone(title,url,text,imageUrl);
        }
    }

    public void setData(String title,String text ,String url,String imageUrl ,String imagePath ){
        this.title = title ;
        this.text = text ;
        this.url = url ;
        this.imageUrl = imageUrl ;
        this.imagePath = imagePath ;
    }
}
