/*
 * Lists the fans of the user whose uid comes from the intent, in pages of limit rows, in an
 * XListView with pull-to-refresh and auto load-more. getData sends a GET to users/attention with
 * Auid, limit, offset and type=2, and callback has MyFragmentController fill userInfoList before
 * creating or refreshing the adapter. Refresh resets offset to 0 and clears the list, and
 * load-more moves offset forward by limit; both wait 2 seconds on the base class's handler before
 * requesting. onDestroy nulls the shared fields, which the delayed runnables and the callback
 * check before touching them.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.AttentionAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {
    private XListView xListView;
    private AttentionAdapter adapter;
    private String uid;
    /**
     * Query parameters for getData; Auid is put once on the first call and reused for every page.
     */
    private Map<String, String> map = new HashMap<>();
    private List<UserInfoVo> userInfoList = new ArrayList<>();
    private MyFragmentController controller;
    private ConnectionManager manager;
    /**
     * Page size sent to the server and the step by which load-more moves offset.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fans);
        assignViews();

        initData();

        xListView.setPullRefreshEnable(true);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);

        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of userInfoList, so position 1 maps to the first user;
                // the bounds check ignores the extra rows at either end.
                int i = position - 1;
                if (i >= 0 && i < userInfoList.size()) {
                    openUserInfoActivity(userInfoList.get(i));
                }
            }
        });
    }
    /**
     * Start of the next page; for example, after two load-mores offset is 40 and the request asks
     * for 20 rows starting at row 40.
     */
    private int offset = 0;

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls userInfoList, so a refresh that fires after the activity is
                // destroyed exits here.
                if (userInfoList == null) {
                    return;
                }
                offset = 0;
                // The list is cleared and the adapter notified before the new request, so the old
                // rows disappear while the first page reloads.
                userInfoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
                getData();
            }
        }, 2000L);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // map is nulled in onDestroy, so a load-more that fires after the activity is
                // destroyed stops here.
                if (map == null) {
                    return;
                }
                offset = offset + limit;
                getData();
            }
        }, 2000L);
    }

    private void assignViews() {
        xListView = (XListView) findViewById(R.id.xlistview);
    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");
        getData();
    }

    private void getData() {
        // Without a uid no request is sent, so callback never runs and the list stays empty.
        if (!TextUtils.isEmpty(uid)) {
            if (map.size() == 0) {
                map.put("Auid", uid);
            }
            if (manager == null) {
                manager = ConnectionManager.getInstance();
            }
            // The token argument is null, so this query carries no token; type=2 is appended after
            // the query that getRequestURL builds.
            manager.send("v1", "users/attention", RequestURLUtil.getRequestURL(null, map, null, null, null, limit, offset) + "&type=" + 2,
                    null, "GET", "callback", this);
        }
    }

    public void callback(Object object) {
        if (userInfoList == null) {
            return;
        }
        if (controller == null) {
            controller = MyFragmentController.getInstance();
        }

        // Returns a status code; only 200 creates or refreshes the adapter.
        int code = controller.parseAttentionList(object, userInfoList);

        if (code == 200) {
            if (adapter == null) {
                adapter = new AttentionAdapter(userInfoList, uid, AttentionAdapter.TYPE_FANS);
                xListView.setAdapter(adapter);
            } else {
                // The adapter is given the same userInfoList instance again and redrawn.
                adapter.setList(userInfoList);
                adapter.notifyDataSetChanged();
            }

        }
        // Both indicators are stopped whatever the code, so a failed page still ends the refresh
        // or load-more spinner.
        xListView.stopRefresh();
        xListView.stopLoadMore();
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
        return View.inflate(this, R.layout.xlistview_layout, null);
    }

    /**
     * 打开个人信息
     */
    private void openUserInfoActivity(UserInfoVo userInfoVo) {
        // Tapping your own entry does nothing; any other user opens UserInfoActivity with the
        // parcel under "userinfo".
        if (!userInfoVo.Uid.equals(DataManager.getInstance().userInfoVo.Uid)) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userinfo", userInfoVo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The nulled fields are what the delayed runnables and callback test, so work arriving
        // after destroy returns early.
        handler = null;
        map = null;
        userInfoList = null;
        controller = null;
        manager = null;
    }
}
