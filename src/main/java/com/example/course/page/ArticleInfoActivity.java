/*
 * Shows one article in a web view and lets the reader share it or collect it. The article and its
 * course come from two parcelable extras, and these are read before the base activity is created.
 * Creating the activity also posts a view count for the course and article pair. The right title
 * button opens a popup with share and collect rows. Share uses the same course-dependent URL that
 * is handed to the JavaScript bridge. Collect needs a login and sends a POST whose reply is routed
 * by callback name to addCallback.
 */
package com.example.course.page;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.artapp.R;
import com.example.base.BaseWebViewActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.CourseItemVo;
import com.example.page.JavaScriptObject;
import com.example.services.https.ConnectionManager;
import com.example.utils.SharesdkUtil;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ArticleInfoActivity extends BaseWebViewActivity{

    private ArticleInfoVo infoVo;
    private CourseItemVo itemVo;
    @ViewInject(R.id.ll_collect)
    private LinearLayout ll_collect;
    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before super.onCreate, so infoVo and itemVo are already set if the base
        // class's onCreate calls getLoadUrl or setJavaScriptObjectData.
        initData();
        super.onCreate(savedInstanceState);
        setTitle(infoVo.getMaintitle());
        setRightButttonIcon(R.mipmap.tab_more);
        // count builds its path from both itemVo and infoVo, so it needs both extras.
        count();
    }

    private void initData() {
        Intent intent = getIntent();
        itemVo = intent.getParcelableExtra("courseObj");
        infoVo =  intent.getParcelableExtra("ArticleInfoVo");
    }

    @Override
    public String getLoadUrl() {
        return infoVo.getUrl();
    }

    @Override
    public void setJavaScriptObjectData(JavaScriptObject javaScriptObject) {
        // If either extra is missing, returns without giving the bridge any data.
        if(itemVo==null||infoVo==null){
            return;
        }
        String shareUrl = "";
        // A course with isFree 0 shares its scan URL instead of the article's own URL. Any other
        // value shares infoVo's URL. shareSDK makes the same choice.
        if(itemVo.getIsFree()==0){
            shareUrl = itemVo.getScanUrl();
        }else{
            shareUrl = infoVo.getUrl();
        }
        // The last argument is a fixed logo path, the same for every article.
        javaScriptObject.setData(infoVo.getMaintitle(),infoVo.getSubtitle(),shareUrl,infoVo.getCover(),"rrms/logo.png");
    }

    @Override
    public void onClickRightButton() {
        showpopupWindow(iv_right);
    }


    private void showpopupWindow(View v) {
        View view = View.inflate(this,R.layout.article_popup,null);
        // Binds ll_collect and ll_share inside the new popup view and hooks the @Event handler to
        // them. Without this step, taps on the popup rows never reach onButtonClick.
        x.view().inject(this,view);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,true);
        // With a background drawable and outside touch enabled, a tap outside the popup dismisses
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    @Event(value = {R.id.ll_share,R.id.ll_collect},type = View.OnClickListener.class)
    private void onButtonClick(View v){
        switch (v.getId()){
            case R.id.ll_share:
                shareSDK();
                break;
            case R.id.ll_collect:
                // A user who is not logged in is sent to LoginActivity. The collect is not retried
                // after the login.
                if(Global.isLogin){
                    collect();
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
        }
    }

    private void collect() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries the article id, a fixed Type of 2 and the current user's Uid.
            jsonObject.put("Content",infoVo.getId());
            jsonObject.put("Type",2);
            jsonObject.put("Uid",DataManager.getInstance().userInfoVo.Uid);
            getData("users/collect",jsonObject,"addCallback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void count(){
        // Sends the course id and article id as query parameters with no body. The reply goes to
        // countCallback.
        ConnectionManager.getInstance().send("v1", "articles/view?channelid="+itemVo.getId()+"&htmlid="+infoVo.getId(), null, null,"POST", "countCallback", this);
    }

    private void shareSDK() {
        String shareUrl = "";
        if(itemVo.getIsFree()==0){
            shareUrl = itemVo.getScanUrl();
        }else{
            shareUrl = infoVo.getUrl();
        }
        SharesdkUtil.shareSDK(this,infoVo.getMaintitle(),infoVo.getSubtitle(),infoVo.getCover(),shareUrl);
    }

    /**
     * POSTs the JSON body to the v1 API. callBack names the public method of this activity that
     * receives the reply, such as "addCallback".
     */
    public void getData(String mothed,JSONObject object,String callBack) {
        ConnectionManager.getInstance().send("v1",mothed, null, object,"POST", callBack,this);
    }

    public void addCallback(Object object){
        int code = CourseController.getInstance().requestCollect(object);
        // Code 200 shows the success tip and 500 shows the error tip. Any other code shows
        // nothing.
        if(code==200){
            TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.collect_success));
        }else if(code==500){
            TipsUtils.getInstance().showTips(UIUtils.getContext().getString(R.string.collect_error));
        }
    }

    public void countCallback(Object object){
        // Parses the view-count reply with the same collect parser and ignores the returned code.
        CourseController.getInstance().requestCollect(object);
    }

}
