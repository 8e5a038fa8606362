/*
 * Shows the detail page for one college passed in the "college" intent extra. getContentView
 * inflates the layout and runs initView, which binds views, registers click handlers, then calls
 * initData. initData fills the header from SchoolInfo, asks the server for the college's articles,
 * and shows at most five of them. The official-site, registration and article links open in a web
 * page through ShareWebViewUtil. The four function tiles open CollegeFunctionActivity with the
 * same college and a type code.
 */
package com.example.course.page;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.adapter.CollegeMsgAdapter;
import com.example.customView.MyListView;
import com.example.model.course.task.CollegeArticleVo;
import com.example.model.course.task.CollegeInfo;
import com.example.model.course.task.CollegesVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.SharesdkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一.院校详情
 */
public class CollegeDetailsActivity extends BaseTitleBarActivity {

    /**
     * Taken from vo.SchoolInfo in initData; every click handler, the share action and the article
     * query read it.
     */
    private CollegeInfo schoolInfo;

    private View view;
    private ImageView img_head;

    private CustomFont txt_offical_web;//官网
    private CustomFont txt_register_online;//在线报名
    
    private MyListView lv_colleges_msg;

    private CustomFont txt_clickCount;//热度数
    private CustomFont txt_tip;

    private LinearLayout layout_score;//成绩查询
    private LinearLayout layout_general;//招生简章
    private LinearLayout layout_questions;//校考题
    private LinearLayout layout_admission;//录取线

    /**
     * The intent extra as received; openFuncitonPage forwards this same object to the function
     * screen.
     */
    private CollegesVo vo;

    private CollegeMsgAdapter msgAdapter;
    /**
     * articleList receives every parsed article; list holds the trimmed copy that the adapter
     * shows and that item clicks index into.
     */
    private List<CollegeArticleVo> articleList = new ArrayList<CollegeArticleVo>();
    private List<CollegeArticleVo> list = new ArrayList<CollegeArticleVo>();

    /**
     * Sent as the "type" extra; CollegeFunctionActivity uses the value to pick its title and as
     * the Typeid in its query.
     */
    public final static int TYPE_CJCX = 1;
    public final static int TYPE_ZSJZ = 2;
    public final static int TYPE_LNKT = 3;
    public final static int TYPE_LQX = 4;
    private static final int TYPE_TJ = 5;

    @Override
    public View getContentView() {
        // initView reads views from this inflated tree, so view must be assigned before initView
        // runs.
        view = LayoutInflater.from(this).inflate(R.layout.activity_college_details, null);

        initView();

        return view;
    }

    private void initView() {
        this.img_head = (ImageView)view.findViewById(R.id.img_head);
        this.txt_tip = (CustomFont)view.findViewById(R.id.txt_tip);

        this.txt_clickCount = (CustomFont)view.findViewById(R.id.txt_clickCount);
        this.txt_offical_web = (CustomFont)view.findViewById(R.id.txt_offical_web);
        this.txt_register_online = (CustomFont)view.findViewById(R.id.txt_register_online);
        this.layout_score = (LinearLayout)view.findViewById(R.id.layout_score);
        this.layout_general = (LinearLayout)view.findViewById(R.id.layout_general);
        this.layout_questions = (LinearLayout)view.findViewById(R.id.layout_questions);
        this.layout_admission = (LinearLayout)view.findViewById(R.id.layout_admission);
        this.lv_colleges_msg = (MyListView) view.findViewById(R.id.lv_colleges_msg);
        lv_colleges_msg.setFocusable(false);
        // initData runs last because updateData writes into the views bound above.
        initListener();
        initData();
    }

    private void initListener() {
        // The activity is the listener for all six views; onClick dispatches on the view id.
        txt_offical_web.setOnClickListener(this);
        txt_register_online.setOnClickListener(this);
        layout_score.setOnClickListener(this);
        layout_general.setOnClickListener(this);
        layout_questions.setOnClickListener(this);
        layout_admission.setOnClickListener(this);
    }

    private void initData() {
        // The activity must be started with a "college" extra, because vo.SchoolInfo is read on
        // the next line.
        vo = (CollegesVo) getIntent().getSerializableExtra("college");
        schoolInfo = vo.SchoolInfo;

        setRightButtonVisibility(View.VISIBLE);
        setRightButttonIcon(R.mipmap.icon_share);
        setTitle(schoolInfo.Name);

        // updateData fills the header at once; the article list fills in later, when
        // articleCallBack receives the response.
        updateData();
        getArticleData();

        getMsgListener();
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {
        // The share uses the college's main title, subtitle, cover image and share URL.
        SharesdkUtil.shareSDK(CollegeDetailsActivity.this, schoolInfo.MainTitle,schoolInfo.SubTitle,schoolInfo.Cover,schoolInfo.ShareUrl);
    }

    private void updateData(){
        if(vo!=null){
            BitmapUtil.downloadImage(img_head, schoolInfo.Cover);
            txt_tip.setText(schoolInfo.Description);
            // Prefixes the view count, for example View 120 shows "人气：120".
            txt_clickCount.setText("人气："+schoolInfo.View);
            // A link is hidden when its URL is empty. Nothing here makes it visible again, so the
            // layout's initial state decides visibility otherwise.
            if(schoolInfo.SchoolUrl.isEmpty()){
                txt_offical_web.setVisibility(View.GONE);
            }
            if(schoolInfo.EnrolUrl.isEmpty()){
                txt_register_online.setVisibility(View.GONE);
            }
        }
    }

    private void getMsgListener(){
        lv_colleges_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the trimmed list that the adapter shows, so the row position matches the
                // article. This local vo hides the field vo.
                CollegeArticleVo vo = list.get(position);
                ShareWebViewUtil.gotoShareHtml(CollegeDetailsActivity.this, vo.Url, schoolInfo.MainTitle, schoolInfo.SubTitle, schoolInfo.Cover);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Ids that are not listed below fall through
        // without any action.
        super.onClick(v);

        switch (v.getId()){
            case R.id.txt_offical_web:
                ShareWebViewUtil.gotoShareHtml(CollegeDetailsActivity.this,schoolInfo.SchoolUrl,schoolInfo.MainTitle,schoolInfo.SubTitle,schoolInfo.Cover);
                break;
            case R.id.txt_register_online:
                ShareWebViewUtil.gotoShareHtml(CollegeDetailsActivity.this,schoolInfo.EnrolUrl,schoolInfo.MainTitle,schoolInfo.SubTitle,schoolInfo.Cover);
                break;
            case R.id.layout_score:
                openFuncitonPage(TYPE_CJCX);
                break;
            case R.id.layout_general:
                openFuncitonPage(TYPE_ZSJZ);
                break;
            case R.id.layout_questions:
                openFuncitonPage(TYPE_LNKT);
                break;
            case R.id.layout_admission:
                openFuncitonPage(TYPE_LQX);
                break;
        }
    }

    private void getArticleData(){
        // Cleared before the request because articleCallBack appends the parsed articles to this
        // list.
        articleList.clear();

        // The encoded query is "Typeid:5,SchoolId:<id>", sorted by Sortid in ascending order, with
        // no limit or offset.
        getData("schools", "html?query=Typeid%3A5%2CSchoolId%3A"+schoolInfo.Id+"&sortby=Sortid&order=asc","articleCallBack");

    }

    private void getData(String method,String param,String callback){
        // Sends a GET to API "v1" with no body. The callback string names the public method that
        // receives the response on this activity.
        ConnectionManager.getInstance().send("v1", method, param, null, "GET", callback, this);
    }

    /**
     * This name matches the callback string passed in getArticleData. The articles are parsed into
     * articleList and then copied into list.
     */
    public void articleCallBack(Object object){
        CourseController.getInstance().parseArticleByType(object, articleList);
        setMsgData();
    }

    private void setMsgData(){
        list.clear();
        // show at most the first five articles
        if(articleList.size()>=5){
            // With 8 articles, indices 0 to 4 are copied. With 3 articles, the else branch copies
            // all three.
            for(int i=0;i<=4;i++){
                list.add(articleList.get(i));
            }
        }else{
            list.addAll(articleList);
        }
        // The adapter is created on the first response; later responses hand it the same list
        // object and notify it.
        if (msgAdapter == null) {
            msgAdapter = new CollegeMsgAdapter(list);
            lv_colleges_msg.setAdapter(msgAdapter);
        }else{
            msgAdapter.setList(list);
            msgAdapter.notifyDataSetChanged();
        }
    }

    private void openFuncitonPage(int type){
        Intent intent = new Intent(CollegeDetailsActivity.this,CollegeFunctionActivity.class);
        // Passes the whole CollegesVo, because the function screen reads SchoolInfo.Id from it for
        // its query.
        intent.putExtra("college",vo);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
