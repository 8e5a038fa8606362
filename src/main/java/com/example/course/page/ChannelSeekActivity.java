/*
 * Searches courses by title as the user types. Each text change sends a new first-page request to
 * channels/list, and load-more fetches further pages. Tapping a result stores it in itemVo and
 * requests that course's video, article or image list. The matching callback then opens the
 * content screen. For a logged-in user it also writes the course into the local viewing log and
 * records a paid status (type 7) for a non-free course not yet marked paid. Reply code 629 opens
 * CourseWebViewActivity for a result. onActivityResult records the purchase id it returns and can
 * re-open the course.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseAdapter;
import com.example.model.DataManager;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImageVo;
import com.example.model.course.task.VideoDetailsVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.RequestURLUtil;
import com.example.utils.UIUtils;
import com.example.view.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索课程
 */
public class ChannelSeekActivity extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.xlistview)
    private XListView xListView ;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.edittext)
    private EditText edittext;
    @ViewInject(R.id.iv_clean)
    private ImageView iv_clean;
    /**
     * Holds the URL-encoded search text, which load-more uses again.
     */
    private String content;
    private CourseAdapter adapter;
    /**
     * Holds the offset of the last requested search page. courseCallBack moves it back when a
     * later page fails.
     */
    private int offset;
    private int limit = 20;
    private List<CourseItemVo> courseList = new ArrayList<>();
    /**
     * A single map is reused for every request. A row tap overwrites it with Channelid, so each
     * search or load-more rebuilds Title itself.
     */
    private Map<String,String> query = new HashMap<>();
    /**
     * Holds the most recently tapped course. The content callbacks and onActivityResult all read
     * it.
     */
    private CourseItemVo itemVo;

    /**
     * Marks the result that comes back from the scan-URL web view started in gotoScanUrl.
     */
    private final int REQUESTCODE = 1;
    /**
     * Any message shows the soft keyboard for the search box. Runnables posted for load-more are
     * run directly and never reach handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneInfoSystem.getInstance().setInputMethState(true,edittext);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // view is a field inherited from BaseActivity.
        view = View.inflate(this,R.layout.course_seek_layout,null);
        setContentView(view);
        x.view().inject(this);
        // Opens the keyboard 300 ms after the activity is created.
        handler.sendEmptyMessageDelayed(0,300);
        setOnListener();
    }

    @Event(value = {R.id.iv_back,R.id.iv_clean},type= View.OnClickListener.class)
    private void onButtonClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                PhoneInfoSystem.getInstance().setInputMethState(false,edittext);
                finish();
                break;

            case R.id.iv_clean:
                // Clearing the text fires the watcher's empty branch, which empties the result
                // list.
                edittext.setText("");
                break;

        }
    }

    @Event(value = {R.id.xlistview},type = AdapterView.OnItemClickListener.class )
    private void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Hides the keyboard, then maps the position to courseList with the same shift by one.
        // Out-of-range positions are ignored.
        PhoneInfoSystem.getInstance().setInputMethState(false,edittext);
        int index = position-1;
        if(index>=0&&index<courseList.size()) {
            itemVo=courseList.get(index);
            showLoading();
            query.clear();
            query.put("Channelid", String.valueOf(itemVo.getId()));
            // Each type asks for the first 20 items of the course, sorted by Sortid descending.
            // The reply goes to the callback for that type.
            if (itemVo.getType() == 1) { //1-视频，2文章，3图集
                getData("videos/list", RequestURLUtil.getRequestURL(Global.token, query, null, "Sortid", "desc", limit, 0),"videoCallback");
            } else if (itemVo.getType() == 2) {
                getData("articles/list", RequestURLUtil.getRequestURL(Global.token, query, null, "Sortid", "desc", limit, 0),"arcticleCallback");
            } else if (itemVo.getType() == 3) {
                getData("images/list", RequestURLUtil.getRequestURL(Global.token, query, null, "Sortid", "desc", limit, 0),"imageCallback");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the web view returned data and the user is logged in.
        if(data!=null&&Global.isLogin){
            if(requestCode==REQUESTCODE){
                // An id of 0 means no purchase, and saveChannelPay ignores it.
                int id = data.getIntExtra("id",0);
                saveChannelPay(id);
                // "立即查看" after a purchase opens the course, as a tap on its row does
                if(data.getBooleanExtra("isBoolean",false)){
                    // Adds 1 to the index so that onItemClick's shift lands on itemVo again. If
                    // itemVo is no longer in the list, indexOf gives -1, the position becomes 0
                    // and nothing opens.
                    onItemClick(null, null, courseList.indexOf(itemVo) + 1, 0);
                }
            }
        }
    }

    /**
     * Marks only the first row whose id matches as paid, then redraws the list.
     */
    private void updateItem(int id) {
        for(CourseItemVo itemVo : courseList){
            if(itemVo.getId()==id){
                itemVo.setIsPay(true);
                break;
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private  TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Each change to the text sends its own request. Empty text encodes to an empty string
            // and takes the clearing branch.
            content = URLEncoder.encode(edittext.getText().toString());
            if(!TextUtils.isEmpty(content)) {
                showLoading();
                // A new search starts again at offset 0 and empties the list at once, before the
                // reply arrives.
                offset=0;
                query.clear();
                query.put("Title",content);
                courseList.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                getData("channels/list", RequestURLUtil.getRequestURL(Global.token,query,null, "Sortid", "desc", limit, offset),"courseCallBack");
            }else{
                courseList.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void initChannelPay() {
        // Reloads the type-7 status map for this user from the database. courseCallBack passes
        // this map to parseCourseList.
        DataManager.getInstance().orgVo.channelPayMap = RrmsDbManager.getInstance().getUserStatus(DataManager.getInstance().userInfoVo.Uid,7);
    }

    private void saveChannelPay(int id){
        if(id!=0){
            StatusDbVo statusDbVo = new StatusDbVo();
            statusDbVo.no = id;
            statusDbVo.type = 7;
            statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
            // The cached map and the visible row are updated only if the database save returns
            // 200.
            int code = RrmsDbManager.getInstance().saveStatus(statusDbVo);
            if(code==200){
                initChannelPay();
                updateItem(id);
            }
        }
    }

    private void setOnListener() {
        edittext.addTextChangedListener(watcher);
        // Pull-to-refresh is off, so onRefresh is never triggered and only load-more pages.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }

    private void getData(String mothed,String param,String callBack) {
        // Sends a GET to the v1 API with param as the query string. The reply goes to the public
        // method of this activity named by callBack.
        ConnectionManager.getInstance().send("v1",mothed, param, null,"GET", callBack,this);
    }

    private void setAdapter() {
        if(adapter==null){
            adapter = new CourseAdapter(courseList);
            xListView.setAdapter(adapter);
        }else{
            adapter.setList(courseList);
            adapter.notifyDataSetChanged();
        }
    }

    public void courseCallBack(Object object){
        // A reply to an earlier keystroke may come after the list was cleared for a newer one; a
        // first page replaces what the list holds.
        if(offset == 0){
            courseList.clear();
        }
        // Parses the reply into courseList. Code 200 shows the list. A failed later page moves the
        // offset back. Example: a failed load-more at offset 20 sets it to 0, so the next
        // load-more asks for 20 again.
        int code = CourseController.getInstance().parseCourseList(object, courseList,DataManager.getInstance().orgVo.channelPayMap);
        if(code == 200){
            setAdapter();
        }else if(offset > 0){
            offset -= limit;
        }
        // Runs for every reply, whether the first page or a later one.
        hideLoading();
        xListView.stopLoadMore();
    }

    public void arcticleCallback(Object object){
        List<ArticleInfoVo> list = new ArrayList<>();
        // Code 200 opens the articles. Code 629 sends the user to the course's scan URL. Code 642
        // shows a long toast and 602 a short one. Code 500 and any other code show nothing. The
        // loading view is hidden in every case.
        int code = CourseController.getInstance().parseArticleList(object,list);
        if(code == 200){
            openArticleChannel((ArrayList<ArticleInfoVo>) list);
            if(Global.isLogin) {
                saveChannel(itemVo);
                // The paid status is saved only after the content opened, and only for a course
                // with isFree 0 that is not yet marked paid.
                if(itemVo.getIsFree()==0&&!itemVo.getIsPay()){
                    saveChannelPay(itemVo.getId());
                }
            }
        }else if(code==629){
            gotoScanUrl(itemVo);
        }else if (code == 642) {
            Toast.makeText(this, UIUtils.getString(R.string.changing_equipment),Toast.LENGTH_LONG).show();
        }else if(code==500){

        }else if(code==602){
            Toast.makeText(this,UIUtils.getString(R.string.edit_retry),Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }

    public void videoCallback(Object object){
        VideoDetailsVo detailsVo = new VideoDetailsVo();
        // Handles the reply codes the same way as arcticleCallback, but parses a single
        // VideoDetailsVo instead of a list.
        int code = CourseController.getInstance().parseVideoList(object,detailsVo);
        if(code==200){
            openVideoChannel(detailsVo);
            if(Global.isLogin) {
                saveChannel(itemVo);
                if(itemVo.getIsFree()==0&&!itemVo.getIsPay()){
                    saveChannelPay(itemVo.getId());
                }
            }
        }else if(code==629){
            gotoScanUrl(itemVo);
        }else if (code == 642) {
            Toast.makeText(this, UIUtils.getString(R.string.changing_equipment),Toast.LENGTH_LONG).show();
        }else if(code==500){

        }else if(code==602){
            Toast.makeText(this,UIUtils.getString(R.string.edit_retry),Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }

    public void imageCallback(Object object){
        List<ImageVo> list = new ArrayList<>();
        // Handles the reply codes the same way as arcticleCallback, with the image list opened in
        // the catalog screen.
        int code = CourseController.getInstance().parseImageList(object,list);
        if(code==200){
            openImageChannel((ArrayList<ImageVo>) list);
            if(Global.isLogin) {
                saveChannel(itemVo);
                if(itemVo.getIsFree()==0&&!itemVo.getIsPay()){
                    saveChannelPay(itemVo.getId());
                }
            }
        }else if(code==629){
            gotoScanUrl(itemVo);
        }else if (code == 642) {
            Toast.makeText(this, UIUtils.getString(R.string.changing_equipment),Toast.LENGTH_LONG).show();
        }else if(code==500){

        }else if(code==602){
            Toast.makeText(this,UIUtils.getString(R.string.edit_retry),Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }

    private void gotoScanUrl(CourseItemVo itemVo) {
        Intent intent = new Intent(this, CourseWebViewActivity.class);
        intent.putExtra("courseObj", itemVo);
        // Started for a result so that onActivityResult can receive the purchased id and the
        // isBoolean flag.
        startActivityForResult(intent,REQUESTCODE);
    }

    private void openArticleChannel(ArrayList<ArticleInfoVo> list){
        Intent intent = new Intent(this,CourseArticleActivity.class);
        // The content screens receive the parsed items under "list" and the course under
        // "courseObj".
        intent.putParcelableArrayListExtra("list",list);
        intent.putExtra("courseObj",itemVo);
        startActivity(intent);
    }

    private void openVideoChannel(VideoDetailsVo detailsVo){
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("list",detailsVo);
        intent.putExtra("courseObj",itemVo);
        startActivity(intent);
    }

    private void openImageChannel(ArrayList<ImageVo> list){
        Intent intent = new Intent(this, CourseImageCatalogActivity.class);
        intent.putParcelableArrayListExtra("list",list);
        intent.putExtra("courseObj",itemVo);
        startActivity(intent);
    }


    private void saveChannel(CourseItemVo courseItemVo) {
        // The viewing log is the table ChannelLogActivity reads with the same code 1. A course not
        // yet logged is inserted with the current time and user. A course already logged only has
        // its time updated.
        CourseItemVo vo = RrmsDbManager.getInstance().queryChannel(DataManager.getInstance().userInfoVo.Uid,1,courseItemVo.getId());
        if(vo==null){
            courseItemVo.setCode(1);
            courseItemVo.setTime(System.currentTimeMillis());
            courseItemVo.setUid(DataManager.getInstance().userInfoVo.Uid);
            RrmsDbManager.getInstance().saveChannel(courseItemVo);
        }else{
            RrmsDbManager.getInstance().updateChannel(DataManager.getInstance().userInfoVo.Uid,1,vo.getId(),System.currentTimeMillis());
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load-more repeats the last encoded search text after 2 seconds and advances
                // offset by limit (stepped back if the request fails). Unlike a new search,
                // courseList is not cleared here.
                query.clear();
                query.put("Title",content);
                offset=offset+limit;
                getData("channels/list", RequestURLUtil.getRequestURL(Global.token,query,null,"Sortid","desc",limit,offset),"courseCallBack");
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edittext.removeTextChangedListener(watcher);
        // Drops the pending keyboard message and any queued load-more runnable, so neither runs
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
