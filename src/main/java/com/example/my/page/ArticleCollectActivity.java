/*
 * Lists the articles a user has collected, fetched from users/collect in pages of 20 with Uid and
 * Type 2 as query fields, sorted by Id descending. getData sends the request, and callback parses
 * the reply into mList and binds the adapter. Tapping a row opens ArticleInfoActivity for a
 * result; when that screen cancels the collection it returns the article, and onActivityResult
 * drops it from the list. Only loading more is wired up: pull-to-refresh is off and onRefresh does
 * nothing.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.adapter.CourseArticleAdapter;
import com.example.model.course.task.ArticleInfoVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ArticleCollectActivity extends BaseTitleBarActivity implements
        XListView.IXListViewListener {

    private int limit = 20;
    /**
     * Start index of the next page; it grows by limit on each load-more, for example 0, then 20,
     * then 40.
     */
    private int offset;

    @ViewInject(R.id.xlistview)
    private XListView xListView;

    private List<ArticleInfoVo> mList = new ArrayList<>();
    private Map<String, String> query = new HashMap<>();
    private CourseArticleAdapter adapter;

    private String uid;

    /**
     * initData must run before getData, since the query needs the uid from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.article_collect);
        initData();
        showLoading();
        setOnListener();
        getData();
    }

    @Event(value = R.id.xlistview, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {

        // List position 0 matches no article, so row position 1 shows mList entry 0; taps outside
        // the list range are ignored.
        int index = position - 1;
        if (index >= 0 && index < mList.size()) {
            ArticleInfoVo vo = mList.get(index);
            openArticleWeb(vo);
        }
    }

    private void openArticleWeb(ArticleInfoVo vo) {
        Intent intent = new Intent(this, ArticleInfoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("ArticleInfoVo", vo);
        startActivityForResult(intent, REQUESTCODE);
    }

    private final int REQUESTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ArticleInfoActivity only sets a result intent after a successful delete, so a null
        // intent means nothing changed; the result code is not checked.
        if (data != null) {
            ArticleInfoVo infoVo = data.getParcelableExtra("courseObj");
            if (requestCode == REQUESTCODE) {
                remove(infoVo);
                adapter.setList(mList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the first article with the same id; the loop stops right after the removal because
     * continuing a for-each over a list that was just changed would throw
     * ConcurrentModificationException.
     */
    private void remove(ArticleInfoVo infoVo) {
        for (ArticleInfoVo vo : mList) {
            if (vo.getId() == infoVo.getId()) {
                mList.remove(vo);
                break;
            }
        }
    }

    private void setOnListener() {
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");
        query.put("Uid", uid);
        query.put("Type", String.valueOf(2));
    }

    public void getData() {
        ConnectionManager.getInstance().send("v1",
                "users/collect",// interface
                RequestURLUtil.getRequestURL(null, query, null, "Id", "desc",
                        limit, offset),// 拼接key=value的URL
                null, "GET",// 访问方式
                "callback", this);
    }

    /**
     * Parsing fills mList; the adapter is only created or refreshed on code 200, but the loading
     * view and both list spinners are stopped whatever the result.
     */
    public void callback(Object object) {
        // 首先回调，然后解析
        int code = MyFragmentController.getInstance().parseArticleCollectList(
                object, mList);
        if (code == 200) {
            setAdapter();
        }
        hideLoading();
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new CourseArticleAdapter(mList, uid);
            xListView.setAdapter(adapter);
        } else {
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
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
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Waits two seconds, then moves offset on by one page and fetches it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offset += limit;
                getData();
            }
        }, 2000);
    }

}
