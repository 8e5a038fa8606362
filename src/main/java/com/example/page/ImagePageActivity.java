/*
 * Shows a swipeable gallery of image URLs passed in the launch Intent, opening at a given index
 * and titling each page as its number out of the total. onCreate reads the extras with initData
 * before it finds the views and builds the pager adapter, because both steps use the list, index
 * and question id. When a question id is present, a comment box posts its send request to
 * imgHandler. The handler checks the user's Active flag, then sendComment posts JSON to the server
 * and names sendCommentReturn as the reply handler. On success that handler sends an IM notice,
 * clears the box and closes the page. The share, collect and praise buttons attach this activity
 * as their listener only when made visible, and their click hooks are empty override points.
 */
package com.example.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.IMMsgFactory;
import com.example.model.UserInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.services.socket.ServiceManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;
import com.example.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ImagePageActivity extends BaseTitleBarActivity {

    /**
     * Intent extra keys read by initData: a string ArrayList of image URLs, the starting page
     * index, and the question id. A missing int extra reads as 0, and a question id of 0 hides the
     * comment box.
     */
    public static final String PHOTO_ALBUM = "photo_album";
    public static final String POSITION = "position";
    public static final String QUESTIONID = "questionid" ;

    private LinearLayout layout_navigationbar;
    private RelativeLayout  layout_share,layout_collect,layout_praise;
    private ImageView iv_share,iv_collect,iv_praise;
    private CustomFont tv_praise;
    private InputView inputView;

    private ImageLoader imageLoader;
    /**
     * Holds one URL per page; the adapter's page count is this list's size.
     */
    protected List<String> pictureList ;
    protected int position ;
    protected HackyViewPager pager ;
    /**
     * Only a value above 0 enables the comment input, its draft key and the focus release in
     * onDestroy.
     */
    private int curQuestId;

    /**
     * Page total, set in onCreate after the adapter is attached and reused by every later title
     * update.
     */
    int sum = 0 ;

    /**
     * Receives send requests from the input view, which gets this handler in initInputView; only
     * message code 10000 does anything.
     */
    private Handler imgHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // send-comment request from the input view
                case 10000:
                    UserInfoVo info = DataManager.getInstance().userInfoVo ;
                    // A user with Active equal to 0 gets a tip and nothing is sent; when there is
                    // no user info, the check is skipped and the comment goes out.
                    if(info != null&&info.Active==0){
                        TipsUtils.getInstance().showTips(ImagePageActivity.this.getBaseContext().getString(R.string.teacher_no_active));
                        return;
                    }
                    sendComment(inputView.getSendContent());
                    break ;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views and adapter are set up, since those read pictureList, position
        // and curQuestId.
        initData();
        assignViews();
        imageLoader = ImageLoader.getInstance();

        if(curQuestId > 0){
            inputView.setVisibility(View.VISIBLE);
            // The comment box is shown with its image button hidden, so only text can be sent from
            // this page.
            inputView.setBtnImageVisible(View.GONE);
            initInputView();
        }
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(position);
        // Read only after setAdapter, so it reflects pictureList's size.
        sum = pager.getAdapter().getCount();
        setTitle(getString(R.string.viewpager_indicator,position+1 , sum));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change retitles through an overridable hook rather than setting the
                // title directly.
                onPageSelectListener(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        pictureList = bundle.getStringArrayList(PHOTO_ALBUM);
        position = bundle.getInt(POSITION);
        curQuestId = bundle.getInt(QUESTIONID);

    }

    private void assignViews() {
        pager = (HackyViewPager) findViewById(R.id.pager);
        layout_navigationbar = (LinearLayout) findViewById(R.id.layout_navigationbar);
        layout_share = (RelativeLayout) findViewById(R.id.layout_share);
        layout_collect = (RelativeLayout) findViewById(R.id.layout_collect);
        layout_praise = (RelativeLayout) findViewById(R.id.layout_praise);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_praise = (ImageView) findViewById(R.id.iv_praise);
        tv_praise = (CustomFont) findViewById(R.id.tv_praise);
        inputView = (InputView) findViewById(R.id.layout_inputView);
    }

    /**
     * Setters for the bottom bar; each button gets this activity as its click listener only when
     * set to VISIBLE, so a button never made visible has no listener.
     */
    public void setNavigationbarVisibility(int visibility){
        layout_navigationbar.setVisibility(visibility);
    }

    public void setShareVisibility(int visibility){
        layout_share.setVisibility(visibility);
        if (visibility==View.VISIBLE) {
            iv_share.setOnClickListener(this);
        }
    }
    public void setCollectVisibility(int visibility){
        layout_collect.setVisibility(visibility);
        if (visibility==View.VISIBLE) {
            iv_collect.setOnClickListener(this);
        }
    }
    public void setPraiseVisibility(int visibility){
        layout_praise.setVisibility(visibility);
        if (visibility==View.VISIBLE) {
            iv_praise.setOnClickListener(this);
        }
    }

    /**
     * Swaps between the two icon resources; the button's listener and visibility are left
     * unchanged.
     */
    public void setCollectState(boolean collected){
        if (collected) {
            iv_collect.setImageResource(R.mipmap.iv_collect1);
        }else {
            iv_collect.setImageResource(R.mipmap.iv_collect0);
        }
    }
    public void setPraiseState(boolean praised){
        if (praised) {
            iv_praise.setImageResource(R.mipmap.iv_praise1);
        }else {
            iv_praise.setImageResource(R.mipmap.iv_praise0);
        }
    }
    public void setPraiseText(String number){
        tv_praise.setText(number);
    }

    /**
     * Empty hooks reached from onClick; collect, praise and share taps do nothing unless these are
     * overridden.
     */
    public void collectClickListener(){

    }
    public void praiseClickListener(){

    }
    public void shareClickListener(){

    }
    /**
     * Passes the zero-based index plus one and the cached total to the indicator string, so index
     * 0 of 4 becomes 1 and 4.
     */
    public void onPageSelectListener(int position){
        setTitle(UIUtils.getContext().getString(R.string.viewpager_indicator,position+1 , sum));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the three bottom-bar ids are routed to
        // their hooks; other ids fall through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_share:
                shareClickListener();
                break;
            case R.id.iv_collect:
                collectClickListener();
                break;
            case R.id.iv_praise:
                praiseClickListener();
                break;
            
            default:
                break;
        }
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
        return View.inflate(this,R.layout.ac_image_page,null);
    }


    /**
     * Builds a page for each URL when the pager asks for it and removes it when the pager drops
     * it. No pager state is kept, so saveState returns null and restoreState does nothing.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the pager matches a page
            // by comparing the view with that key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = View.inflate(ImagePageActivity.this,R.layout.image_pager_item,null);
            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.photo);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            String url = pictureList.get(position) ;
            // The extension is the text after the last dot; a URL with no dot gives start 0 and so
            // the whole URL. For example, ".../a.rrms" yields "rrms".
            int start = url.lastIndexOf(".") + 1;
            String filetype = url.substring(start,url.length()) ;
            // Only the exact spellings "RRMS" and "rrms" match; mixed case takes the plain branch.
            if(filetype.equals("RRMS")||filetype.equals("rrms")){
                // For these URLs, BitmapUtil derives paths from the URL and builds a header map
                // from the first path. The map goes to the downloader through options cloned from
                // options_head.
                String[] paths = BitmapUtil.getImagePath(url, 4);
                Map<String, String> map = BitmapUtil.httpHead(paths[0]);
                // Each matching page sends its own header map with its display call.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(BitmapUtil.options_head).extraForDownloader(map).build();
                // The spinner shows while loading and hides on failure or completion, so a failed
                // page shows an empty PhotoView with no spinner.
                imageLoader.displayImage(url, photoView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });

            }else {
                // Other URLs load with the loader's default display options.
                imageLoader.displayImage(pictureList.get(position), photoView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });
            }

            ((ViewPager) container).addView(imageLayout, 0);
            // The inflated layout is added to the container and returned as the key that
            // isViewFromObject compares against.
            return imageLayout;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops only this activity's reference; the loader itself is not stopped.
        imageLoader = null;
        if (curQuestId > 0) {
            // The input view is set up only when curQuestId is above 0, so its focus is released
            // only in that case.
            inputView.loseFocus();
        }
    }

    /**
     * 初始化输入框
     */
    private void initInputView(){
       // Sets the shared input mode to comment before the view is wired.
       Global.curInputType = Constant.INPUT_TYPE_COMMENT ;
        // The view's send action reaches imgHandler, which acts on code 10000.
        inputView.sendHandler = imgHandler;
        // Uses the same key string, for example "question42", that the next line reads the saved
        // draft from, so the draft stays tied to this question.
        inputView.keyString = "question"+curQuestId ;
        String draft = SharedPreferencesUtils.getString("question"+curQuestId);
        // A saved draft refills the box; with no draft, a fixed hint text is shown instead.
        if(!TextUtils.isEmpty(draft)){
           inputView.setSendContent(draft);
        }else {
            inputView.setHintContent("我来评论");
        }
        inputView.setVisibility(View.VISIBLE);
    }
    private void sendComment(String content) {
        JSONObject param = new JSONObject();
        try {
            // Null or empty content is sent as an empty string, and Picture is always empty. A
            // JSONException is only printed, and the request is still sent.
            param.put("Content", TextUtils.isEmpty(content) ? "" : content);
            param.put("Picture", "");
            param.put("Questionid", curQuestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the questions/comment endpoint with the token in the query string. It passes
        // the name of the reply handler below and this activity as its target.
        ConnectionManager.getInstance().send("v1", "questions/comment", "?token=" + Global.token,
                param, "POST", "sendCommentReturn", this);
    }
    /**
     * Runs after the comment request returns. Once the server took the comment, it sends the IM
     * notice, clears the typed text and closes the page; a refused comment stays in the box.
     */
    public void sendCommentReturn(Object response){
        // optInt reads a missing code as 0, so a reply without a code takes this early return as
        // well.
        if (((JSONObject) response).optInt("code") != 200) {
            return;
        }
        sendIMComment();
        inputView.clearEdit();
        finish();
    }

    private void sendIMComment(){
        // The notice text comes from IMMsgFactory for this question and is sent as a single text
        // element; both send callbacks are empty.
        String content = IMMsgFactory.getIMComment(curQuestId);
        TIMMessage msg = new TIMMessage();
        TIMTextElem txtItem = new TIMTextElem();
        txtItem.setText(content);
        msg.addElement(txtItem);
        ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }
}
