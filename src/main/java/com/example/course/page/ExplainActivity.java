/*
 * Lists entries from the "adverts" service in pages of twenty, sorted by Sortid descending, and
 * opens an entry's share page when tapped. getData sends the request with the current offset; the
 * reply reaches callback, which hands it and list to parseAdverts and then creates or refreshes
 * the adapter. Pull-to-refresh resets offset and clears list before fetching again, while load
 * more advances offset by limit and keeps the earlier rows.
 */
package com.example.course.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.AdvertVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程说明
 */
public class ExplainActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

    private Map<String, String> query = new HashMap<>();
    private ExplainAdapter adapter;
    private int offset;
    private XListView xListView;
    private int limit = 20;
    private List<AdvertVo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        xListView = (XListView) findViewById(R.id.xlistview);

        xListView.setPullRefreshEnable(true);

        xListView.setXListViewListener(this);

        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list view counts one row ahead of the data, so position 1 is list index 0;
                // position 0 and rows past the data fail the range check and do nothing.
                int index = position - 1;

                if (index >= 0 && index < list.size()) {
                    AdvertVo course = list.get(index);
                    ShareWebViewUtil.gotoShareHtml(ExplainActivity.this, course);
                }
            }
        });

        getData();

    }

    private void getData() {
        ConnectionManager.getInstance().send("v1", "adverts", RequestURLUtil.getRequestURL(null, query, null, "Sortid", "desc", limit, offset), null, "GET", "callback", this);
    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.xlistview_layout, null);
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void callback(Object object) {
        if (MyFragmentController.getInstance().parseAdverts(object, list) == 200) {
            if (adapter == null) {
                adapter = new ExplainAdapter(list);
                xListView.setAdapter(adapter);
            } else {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }
        // Both spinners are stopped even when parsing fails, so a failed request does not leave
        // the list stuck refreshing.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs two seconds after the pull; the adapter is told about the cleared list at
                // once, so the old rows vanish before the new page arrives.
                offset = 0;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With limit 20 the offsets go 0, 20, 40 …; a refresh puts it back to 0.
                offset = offset + limit;
                getData();
            }
        }, 2000);
    }

}
