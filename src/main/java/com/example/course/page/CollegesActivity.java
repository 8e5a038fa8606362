/*
 * Lists college categories on the left and the colleges of the selected category on the right.
 * Start-up requests the user's subscription record and the category list. The first category's
 * colleges load automatically, and tapping another category reloads the right pane. Subscribe and
 * unsubscribe actions arrive from CollegesAdapter as handler messages. They update each row's
 * Subscribe flag and DataManager.collegesSubList, the shared record that initSubByRecord applies
 * to freshly loaded colleges. Tapping a college opens CollegeDetailsActivity.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.adapter.CollegesAdapter;
import com.example.course.adapter.CollegesCategoryAdapter;
import com.example.model.DataManager;
import com.example.model.course.task.CollegesCateVo;
import com.example.model.course.task.CollegesVo;
import com.example.services.https.ConnectionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一.院校页面
 */
public class CollegesActivity extends BaseTitleBarActivity {

    private ListView lv_category;
    private ListView lv_colleges;

    private View view;
    private CollegesCategoryAdapter categoryAdapter;
    private CollegesAdapter collegesAdapter;

    private List<CollegesCateVo> categoryList = new ArrayList<CollegesCateVo>();
    private List<CollegesVo> collegesList = new ArrayList<CollegesVo>();
    private int key = 0;
    /**
     * These are the message codes for handler; msg.obj must be a CollegesVo. setCollegesData gives
     * the handler to the adapter.
     */
    public final static int SUBSCRIBE_CANCEL = 1;
    public final static int SUBSCRIBE_SUBMIT = 2;

    /**
     * Handles only the two subscription codes; any other what value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUBSCRIBE_CANCEL://取消关注
                    cancalSubcribe((CollegesVo)msg.obj);
                    break;
                case SUBSCRIBE_SUBMIT://提交关注
                    submitSubcribe((CollegesVo)msg.obj);
                    break;
            }
        }
    };

    @Override
    public View getContentView(){
        view = LayoutInflater.from(this).inflate(R.layout.activity_colleges, null);
        initView();

        return view;
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    private void initView() {
        this.lv_category = (ListView) view.findViewById(R.id.lv_category);
        this.lv_colleges = (ListView) view.findViewById(R.id.lv_colleges);

        initListener();
        initData();
    }

    private void initListener() {
        categoryListener();
        collegesListener();
    }

    private void categoryListener(){
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clickFlag is the highlighted position. Tapping the row that is already selected
                // does nothing, which avoids a duplicate request.
                if(position!=categoryAdapter.clickFlag){
                    categoryAdapter.clickFlag = position;
                    categoryAdapter.notifyDataSetChanged();
                    getCollegesData(categoryList.get(position));
                }
            }
        });
    }

    private void collegesListener(){
        lv_colleges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CollegesActivity.this,CollegeDetailsActivity.class);
                // CollegeDetailsActivity reads this back with getSerializableExtra("college").
                intent.putExtra("college",(Serializable) collegesList.get(position));
                startActivity(intent);

            }
        });
    }

    private void initData() {
        setRightButtonVisibility(View.GONE);
        setTitle("院校");

        getRecordData();

        getCatagoryData();
    }

    private void getRecordData(){
        // Subscriptions are fetched only for a logged-in user. This request runs independently of
        // the category and college requests, so initSubByRecord marks whatever collegesSubList
        // holds when the colleges arrive, and again when the record arrives (recordCallBack).
        if(DataManager.getInstance().userInfoVo!=null) {
            // The encoded query is "Type:4,Uid:<uid>" with limit -1; recordCallBack receives the
            // response.
            ConnectionManager.getInstance().send("v1", "users", "collect?query=Type%3A4%2CUid%3A" + DataManager.getInstance().userInfoVo.Uid + "&limit=-1", null, "GET", "recordCallBack", this);
        }
    }

    private void getData(String method, String param, String callback) {
        ConnectionManager.getInstance().send("v1", method, param, null, "GET", callback, this);
    }

    private void getCatagoryData(){
        // Cleared because typeCallBack parses into this list.
        categoryList.clear();
        getData("schools","leftlist","typeCallBack");
    }

    private void getCollegesData(CollegesCateVo vo){
        // The encoded query is "Typeid:<category id>" with limit -1; collegesCallBack receives the
        // response.
        getData("schools","list?query=Typeid%3A"+vo.Id+"&limit=-1","collegesCallBack");
    }

    public void recordCallBack(Object object){

        // Parses into the shared DataManager list. It then re-marks the current colleges and
        // redraws them.
        CourseController.getInstance().parseCollegeRecord(object,DataManager.getInstance().collegesSubList);
        initSubByRecord();
        setCollegesData(collegesList);

    }

    public void typeCallBack(Object object){
        CourseController.getInstance().parseCollegesType(object,categoryList);
        // Loads the first category's colleges automatically. With no categories, the right pane
        // stays empty.
        if(categoryList.size()>0){
            getCollegesData(categoryList.get(0));
        }
        setCategoryData();
    }

    public void collegesCallBack(Object object){
        // Cleared first, so switching categories replaces the rows instead of appending to them.
        collegesList.clear();
        CourseController.getInstance().parseCollegesByType(object, collegesList);
        initSubByRecord();
        setCollegesData(collegesList);
    }

    /**
     * 功能：初始化关注
     * 描述：如果之前关注过这要把它state设为true
     */
    private void initSubByRecord(){
        // Compares every record with every college, for example 3 records and 20 colleges means 60
        // comparisons. It only sets flags to true; a college without a record keeps the Subscribe
        // value it got from parsing.
        if(DataManager.getInstance().collegesSubList!=null){
            int recordCount = DataManager.getInstance().collegesSubList.size();
            for(int i=0;i<recordCount;i++){
                CollegesVo vo = DataManager.getInstance().collegesSubList.get(i);
                int size = collegesList.size();
                for(int j=0;j<size;j++){
                    CollegesVo collegesVo = collegesList.get(j);
                    if(vo.SchoolInfo.Id==collegesVo.SchoolInfo.Id){
                        collegesVo.SchoolInfo.Subscribe = true;
                    }
                }
            }
        }
    }

    /**
     * 取消订阅
     */
    private void cancalSubcribe(CollegesVo vo){
        // Clears the flag on every row with the same Id, removes the record, and redraws the list.
        int count = collegesList.size();
        for(int i=0;i<count;i++){
            CollegesVo collegesVo = collegesList.get(i);
            if(vo.SchoolInfo.Id==collegesVo.SchoolInfo.Id){
                collegesVo.SchoolInfo.Subscribe = false;
            }
        }
        //取消关注一条记录
        deleteById(vo);

        setCollegesData(collegesList);
    }

    /**
     * 添加订阅
     */
    private void submitSubcribe(CollegesVo vo){
        // Sets the flag on matching rows, appends the record, and redraws the list.
        int count = collegesList.size();
        for(int i=0;i<count;i++){
            CollegesVo collegesVo = collegesList.get(i);
            if(vo.SchoolInfo.Id==collegesVo.SchoolInfo.Id){
                collegesVo.SchoolInfo.Subscribe = true;
            }
        }
        //添加关注一条记录
        addById(vo);

        setCollegesData(collegesList);
    }

    private void deleteById(CollegesVo collegesVo){
        // Removes only the first matching record. The break also stops the loop before the
        // shortened list is indexed past its end.
        int count = DataManager.getInstance().collegesSubList.size();
        for(int i=0;i<count;i++){
            CollegesVo vo = DataManager.getInstance().collegesSubList.get(i);
            if(vo.SchoolInfo.Id==collegesVo.SchoolInfo.Id){
                DataManager.getInstance().collegesSubList.remove(i);
                break;
            }
        }
    }

    private void addById(CollegesVo collegesVo){
        // Appends without checking for a duplicate. Adding twice gives two entries, and each
        // deleteById call removes only one of them.
        DataManager.getInstance().collegesSubList.add(collegesVo);
    }

    private void setCategoryData(){
        if (categoryAdapter == null) {
            categoryAdapter = new CollegesCategoryAdapter(categoryList,this);
            lv_category.setAdapter(categoryAdapter);
        }else{
            categoryAdapter.setList(categoryList);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void setCollegesData(List<CollegesVo> list){
        // The handler is given to the adapter only when the adapter is created. Later calls reuse
        // the adapter and hand it the same collegesList.
        if (collegesAdapter == null) {
            collegesAdapter = new CollegesAdapter(list,this);
            lv_colleges.setAdapter(collegesAdapter);
            collegesAdapter.handler = handler;
        }else{
            collegesAdapter.setList(list);
            collegesAdapter.notifyDataSetChanged();
        }
    }
}
