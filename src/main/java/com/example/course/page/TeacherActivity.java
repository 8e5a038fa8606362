/*
 * Lists adverts filtered by Classid 17 in pages of twenty, newest Id first, and opens a tapped
 * entry's share page. xUtils injects xListView when getContentView inflates the layout and binds
 * onItemClick to it through the @Event annotation. onCreate fills the field list and filter, shows
 * the loading indicator and fetches the first page; callback hands the reply and mList to
 * parseAdvertList, updates the adapter and hides the indicator. Pull-to-refresh is disabled, so
 * only load more fetches further pages.
 */
package com.example.course.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.adapter.TeacherAdapter;
import com.example.model.AdvertVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名师授课
 */
public class TeacherActivity extends BaseTitleBarActivity implements
        XListView.IXListViewListener {
    /**
     * Filled by the injection in getContentView; it stays null before that call.
     */
    @ViewInject(R.id.xlistview)
    private XListView xListView;
    private TeacherAdapter adapter;
    private int offset;
    private int limit = 20;
    private List<AdvertVo> mList = new ArrayList<>();
    private List<String> fields = new ArrayList<>();
    private Map<String, String> query = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.teacher));

        initData();
        showLoading();
        getData();
        setOnListener();
    }

    private void initData() {
        // fields limits each returned entry to these seven columns, and query below filters by
        // Classid.
        fields.add("Id");
        fields.add("Cover");
        fields.add("Url");
        fields.add("Maintitle");
        fields.add("Subtitle");
        fields.add("Classid");
        fields.add("View");
        // 名师讲坛传17
        query.put("Classid", String.valueOf(17));
    }

    private void setOnListener() {
        xListView.setBackgroundResource(R.color.color_gray_eeeeee);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }

    public void getData() {
        ConnectionManager.getInstance().send("v1", "adverts",
                RequestURLUtil.getRequestURL(null, query, fields, "Id", "desc",
                        limit, offset), null, "GET", "callback", this);
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new TeacherAdapter(mList);
            xListView.setAdapter(adapter);
        } else {
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }
    }

    public void callback(Object object) {
        // hideLoading and both stop calls run even when parsing fails, so a failed reply still
        // clears the indicator.
        if (CourseController.getInstance().parseAdvertList(object, mList) == 200) {
            setAdapter();
        }
        hideLoading();
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.xlistview)
    private void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
        int index = position - 1;// 去掉了头部
        // Position 0 and positions past the data are ignored, so those rows open nothing.
        if (index >= 0 && index < mList.size()) {
            AdvertVo teacher = mList.get(index);
            ShareWebViewUtil.gotoShareHtml(this, teacher);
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
        View view = View.inflate(this, R.layout.xlistview_layout, null);
        // Injection must happen on this inflated view before xListView or the @Event click binding
        // can be used.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each load more advances by limit, giving offsets 20, 40 …; offset is never reset
                // because onRefresh does nothing.
                offset = offset + limit;
                getData();
            }
        }, 2000);

    }
}
