/*
 * Shows the users a given uid follows, fetched from users/attention in pages of 20 with a Uid
 * query and type=1 appended. Pull-to-refresh resets the offset and clears the list before fetching
 * again, and load-more advances the offset; both wait two seconds through the handler. callback
 * parses each reply into userInfoList and creates or refreshes the adapter. onDestroy nulls the
 * list and other state, and each delayed task and the callback return early when the list is null,
 * so work that arrives after the screen is gone is dropped.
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

/**
 * 关注列表页面*/
public class AttentionActivity extends BaseTitleBarActivity implements
        XListView.IXListViewListener {

    private XListView xListView;
    private String uid;
    private MyFragmentController controller;
    private ConnectionManager manager;

    // 访问参数
    private Map<String, String> map = new HashMap<>();
    private int limit = 20;
    private int offset = 0;

    // 列表集合
    private List<UserInfoVo> userInfoList = new ArrayList<UserInfoVo>();
    private AttentionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.attention);
        assignViews();
        initData();

        xListView.setPullRefreshEnable(true);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position 1 maps to list entry 0; positions outside the list are ignored.
                int index = position - 1;
                if (index >= 0 && index < userInfoList.size()) {
                    openUserInfoActivity(userInfoList.get(index));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (userInfoList == null) {
                    return;
                }
                // Clearing and notifying before the request empties the visible list while the
                // first page is fetched again.
                offset = 0;
                userInfoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
                getData();
            }
        }, 2000);
    }

    private void assignViews() {
        xListView = (XListView) findViewById(R.id.xlistview);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userInfoList == null) {
                    return;
                }
                // offset moves on by limit, for example from 0 to 20, to ask for the next page.
                offset += limit;
                getData();
            }
        }, 2000);
    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");// 用户id
        getData();
    }

    private void getData() {
        // With no uid no request is sent.
        if (!TextUtils.isEmpty(uid)) {
            // The Uid entry is added once and reused for later pages; limit and offset go in
            // through getRequestURL.
            if (map.size() == 0) {
                map.put("Uid", uid);
            }
            if (manager == null) {
                manager = ConnectionManager.getInstance();
            }
            manager.send("v1", "users/attention", RequestURLUtil
                    .getRequestURL(null, map,// 查询条件
                            null, null,
                            null, limit, offset) + "&type=1", null, "GET",
                    "callback", this);
        }
    }

    public void callback(Object object) {
        if (userInfoList == null) {
            return;
        }
        if (controller == null) {
            controller = MyFragmentController.getInstance();
        }
        // parseAttentionList fills userInfoList; on any code other than 200 the adapter is left as
        // it was, but the spinners still stop.
        int code = controller.parseAttentionList(object, userInfoList);
        if (code == 200) {
            if (adapter == null) {
                adapter = new AttentionAdapter(userInfoList, uid, AttentionAdapter.TYPE_ATTENTION);
                xListView.setAdapter(adapter);
            } else {
                adapter.setList(userInfoList);
                adapter.notifyDataSetChanged();
            }
        }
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
     * Tapping the signed-in user's own entry does nothing; any other user opens UserInfoActivity
     * with the entry as the userinfo parcel.
     */
    private void openUserInfoActivity(UserInfoVo userInfoVo) {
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
        // Nulling handler does not cancel tasks already posted; they still run and stop at the
        // userInfoList null check.
        handler = null;
        map = null;
        userInfoList = null;
        controller = null;
    }

}
