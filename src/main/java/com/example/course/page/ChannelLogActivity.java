/*
 * Lists the user's course viewing log from the local database, 20 rows at a time. The rows are
 * sorted, and then the first row of each calendar day is flagged so the adapter can treat it
 * differently. Tapping a row opens the video, article or image screen that matches its type.
 * Pull-to-refresh and load-more both wait 2 seconds and then rebuild the list from the database.
 * The right title button empties the log table.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.adapter.CourseLogAdapter;
import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.model.db.RrmsDbManager;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查看课程日志
 */
public class ChannelLogActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.xlistview)
    private XListView xListView;
    private CourseLogAdapter adapter;
    /**
     * This is the start index of the next database page. Refresh resets it to 0 and load-more adds
     * limit to it.
     */
    private int offset;
    private int limit = 20;
    private List<CourseItemVo> channelList = new ArrayList<>();
    /**
     * Maps a day string to the first row found for that day. It is rebuilt on each initData.
     */
    private Map<String,CourseItemVo> channelMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.view_log);
        setRightButttonIcon(R.mipmap.icon_clearalll);
        initData();
        setData();
        xListView.setSelector(R.color.color_bg_00000000);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
    }

    private void initData() {
        // Writes the matching rows for this user and code 1 into channelList. onRefresh clears the
        // list first, but onLoadMore does not, so its pages add to what is already loaded.
        RrmsDbManager.getInstance().getChannelLog(DataManager.getInstance().userInfoVo.Uid, 1, limit, offset,channelList);
        // Sorts by CourseItemVo's natural order before the flags are set. isTop goes to whichever
        // row of a day comes first in this order.
        Collections.sort(channelList);
        // Every initData recomputes the flags over the whole list. Example: rows A and B from one
        // day and C from the next give A true, B false and C true.
        channelMap.clear();
        for(CourseItemVo vo : channelList){
            String time = TimeUtils.getDate("MM月dd日",vo.getTime());
            CourseItemVo itemVo = channelMap.get(time);
            if(itemVo==null){
                vo.setIsTop(true);
                channelMap.put(time,vo);
            }else{
                vo.setIsTop(false);
            }
        }
    }

    @Event(value = {R.id.xlistview},type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Positions are shifted by one from channelList. Position 0 and any position past the list
        // are ignored.
        int index = position-1;
        if(index>=0&&index<channelList.size()){
            CourseItemVo itemVo = channelList.get(index);
            // Type 1 opens the video player, 2 the article screen and 3 the image catalog. Any
            // other type does nothing.
            if(itemVo.getType()==1){
                Intent intent = new Intent(this,VideoPlayActivity.class);
                intent.putExtra("courseObj",itemVo);
                startActivity(intent);
            }else if(itemVo.getType()==2){
                Intent intent = new Intent(this,CourseArticleActivity.class);
                intent.putExtra("courseObj",itemVo);
                startActivity(intent);
            }else if(itemVo.getType()==3){
                Intent intent = new Intent(this,CourseImageCatalogActivity.class);
                intent.putExtra("courseObj",itemVo);
                startActivity(intent);
            }
        }
    }

    private void setData() {
        // When the list is empty, no adapter is created and the view is left as it was.
        if(channelList.size()>0){
            if(adapter==null){
                adapter = new CourseLogAdapter(channelList);
                xListView.setAdapter(adapter);
            }else{
                adapter.setList(channelList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {
        // Clears only when rows are shown, and only after the table clear returns 200. In that
        // case setData has already created the adapter.
        if(channelList.size()>0) {
            int code = RrmsDbManager.getInstance().clearTable(CourseItemVo.class);
            if(code==200){
                channelList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getContentView() {
        View view = View.inflate(this, R.layout.xlistview_layout,null);
        x.view().inject(this,view);
        return view;
    }

    @Override
    public void onRefresh() {
        // Uses the handler from the base class and runs after a 2000 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh starts again from the first page, with an empty list.
                offset = 0;
                channelList.clear();
                initData();
                setData();
                xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
                xListView.stopRefresh();
            }
        },2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: the first load-more moves the offset from 0 to 20 and reads rows 20 to
                // 39.
                offset = offset+limit;
                initData();
                setData();
                xListView.stopLoadMore();
            }
        },2000);
    }
}
