/*
 * Shows one class's comment thread with its replies, lets the user post a comment or reply to a
 * row, and merges comments and replies pushed from other users. The query built in initData
 * filters by Classid, and pages are fetched newest first from classes/comment with limit and
 * offset; each page lands in callback, which fills mList and its adapter. One handler serves as
 * both the push target registered with NetMessageManger and the input view's send target. It reads
 * and writes the shared fields content, userInfoVo, index and isrReply. Those fields drive
 * addMessageData and addReplyData, which insert rows locally after a successful POST or a push.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetMessageManger;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseTitleBarActivity implements XListView.IXListViewListener {

    /**
     * Used both as msg.what in handler and as the type passed to sendNetMsg, so local sends and
     * pushed events share these values.
     */
    public static final int TYPE_UPDATE_MESSAGE = 1;
    public static final int TYPE_UPDATE_REPLY = 2;//更新回复信息


    private InputView inputView;
    private XListView xListView;
    /**
     * Kept newest first: pages are requested ordered by Id descending, and new comments are
     * inserted at position 0.
     */
    private List<MessageVo> mList = new ArrayList<MessageVo>();
    private MessageAdapter adapter;

    private UserInfoVo userInfoVo;

    private RelativeLayout layoutMessage;
    /**
     * True after a row is tapped and false after the message bar is tapped or a send succeeds; the
     * send case in handler uses it to choose reply or new comment.
     */
    private boolean isrReply = false;


    private Map<String, String> query;
    private int classid;
    private String content;
    private List<TeacherVo> teacherList;
    /**
     * Position in mList of the comment being replied to; addMessageData shifts it when a row is
     * inserted above it.
     */
    private int index;

    /**
     * Paging window: page n asks for 20 rows starting at offset n*20, for example 0, 20, 40.
     */
    private int limit = 20;
    private int offset = 0;
    /**
     * Set while a refresh or load-more is pending and cleared in callback, so overlapping pulls
     * only stop their indicator.
     */
    private boolean refreshOrloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "chat");
        // Set here and reset to 0 in onDestroy.
        Global.curChatPage = 2;
        // Pushed messages for any class arrive in handler from here on; onDestroy unregisters it.
        NetMessageManger.getInstance().netMsgHandler=handler;
        setTitle(R.string.chat);
        initData();
        assignViews();
        setListener();

        // First page at offset 0; this depends on initData having built query.
        getData("classes/comment", RequestURLUtil.getRequestURL(null,
                query, null, "Id", "desc", limit, offset), null,
                "GET", "callback");

        // Hidden in callback only when the first successful page creates the adapter.
        showLoading();

        // The send button of the input view reports to the same handler, in the case that reads
        // getSendContent.
        inputView.sendHandler = handler;
        inputView.setFilters(100);

        inputView.setBtnImageVisible(View.GONE);

        xListView.setPullRefreshEnable(true);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
        xListView.setOnScrollListener(onScrollListener);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 belongs to the list header, so tapping the first comment gives
                // position 1 and index 0; header taps are ignored.
                index = position - 1;
                if (index >= 0) {
                    inputView.getFocus();
                    isrReply = true;
                    layoutMessage.setVisibility(View.GONE);
                    inputView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClickLeftButton() {
        inputView.loseFocus();
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.chat_layout, null);
    }

    @Override
    public void onRefresh() {
        // After a 2 s delay the list is emptied and the adapter is told at once, so old rows
        // vanish before the first page is fetched again.
        if (!refreshOrloading) {
            refreshOrloading = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mList != null) {
                        offset = 0;
                        mList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getData("classes/comment", RequestURLUtil.getRequestURL(null,
                                query, null, "Id", "desc", limit, offset), null,
                                "GET", "callback");
                    }

                }
            }, 2000);
        } else {
            // A pull made while another request is pending just ends its own indicator.
            xListView.stopRefresh();
        }

    }

    @Override
    public void onLoadMore() {
        if (!refreshOrloading) {
            refreshOrloading = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Advances the window before the request, for example from 0 to 20 on the
                    // first load-more.
                    offset = offset + limit;
                    getData("classes/comment", RequestURLUtil.getRequestURL(null,
                            query, null, "Id", "desc", limit, offset), null,
                            "GET", "callback");
                }
            }, 2000);
        } else {
            xListView.stopLoadMore();
        }

    }

    /**
     * classid defaults to 0 without the extra; teacherList is whatever teacherMap holds for that
     * class and may be null.
     */
    private void initData() {
        classid = getIntent().getIntExtra("classid", 0);
        query = new HashMap<String, String>();
        userInfoVo = DataManager.getInstance().userInfoVo;
        query.put("Classid", String.valueOf(classid));
        teacherList = DataManager.getInstance().teacherMap.get(classid);
    }

    private void assignViews() {
        xListView = (XListView) findViewById(R.id.xlistview);
        inputView = (InputView) findViewById(R.id.layout_inputView);
        layoutMessage = (RelativeLayout) findViewById(R.id.layout_message);
    }

    private void setListener() {
        layoutMessage.setOnClickListener(this);
    }

    /**
     * function names the public method of this activity that takes the response (callback,
     * commentCallback or replyCallback), so those names must stay in step with the strings passed
     * here.
     */
    public void getData(String clazz, String name, JSONObject body,
                        String method, String function) {

        ConnectionManager.getInstance().send("v1", clazz, name, body, method,
                function, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the message bar starts a new top-level comment rather than a reply.
        switch (v.getId()) {
            case R.id.layout_message:
                inputView.getFocus();
                isrReply = false;
                layoutMessage.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * A parse result of 200 means mList was filled. The first success creates the adapter and
     * hides the loading view, and later ones only refresh it. Indicators and the busy flag are
     * reset whatever the result, so the next pull can run.
     */
    public void callback(Object object) {

        if (NetSchoolController.getInstance().parseMessageList(object, mList) == 200) {
            if (adapter == null) {
                adapter = new MessageAdapter(mList, teacherList);
                xListView.setAdapter(adapter);
                this.hideLoading();
            } else {
                adapter.setList(mList);
                adapter.notifyDataSetChanged();
            }
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
        refreshOrloading = false;
    }

    /**
     * Posts a reply to comment id within the given class; the answer goes to replyCallback.
     */
    private void replyMessage(String text, int classid, int id) {
        try {
            // The current user is reloaded first.
            updateUserinfoVo();
            JSONObject body = new JSONObject();
            body.put("Content", text);
            body.put("Uid", userInfoVo.Uid);
            body.put("Classid", classid);
            body.put("Commentid", id);
            getData("classes/reply", null, body,
                    "POST", "replyCallback");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200 the input is cleared, the reply is added locally under mList[index], and it is
     * broadcast with that row position. Focus and loading are dropped in every case.
     */
    public void replyCallback(Object object) throws JSONException {
        if (((JSONObject) object).getInt("code") == 200) {
            inputView.clear();

            addReplyData();

            NetMessageManger.getInstance().sendNetMsg(classid, TYPE_UPDATE_REPLY, index, content);
            isrReply = false;

        }
        inputView.loseFocus();
        this.hideLoading();
    }


    /**
     * Builds the reply from the shared userInfoVo and content, so the caller must set both and
     * index first; the push case in handler swaps them in temporarily.
     */
    private void addReplyData() {
        if (userInfoVo == null) {
            return;
        }
        ReplyMessageVo vo = new ReplyMessageVo();
        vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", System
                .currentTimeMillis()));
        vo.setNickname(userInfoVo.Nickname);
        vo.setRole(userInfoVo.Role);
        vo.setClassId(classid);
        vo.setVipLevel(userInfoVo.Userlevel);
        vo.setContent(content);
        vo.setAvatar(userInfoVo.Avatar);
        vo.setUid(userInfoVo.Uid);
        // A comment without replies gets its reply list created here before the new reply is
        // appended.
        List<ReplyMessageVo> list = mList.get(index).getReplyList();
        if (list == null) {
            list = new ArrayList<ReplyMessageVo>();
            mList.get(index).setReplyList(list);
        }
        list.add(vo);
        adapter.setList(mList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts a new top-level comment; the answer goes to commentCallback.
     */
    public void addMessage(String text, int classid) {
        try {
            updateUserinfoVo();
            JSONObject body = new JSONObject();
            body.put("Content", text);
            body.put("Uid", userInfoVo.Uid);
            body.put("Classid", classid);
            getData("classes/comment", null, body,
                    "POST", "commentCallback");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: addMessageData puts the new row at position 0 before its server id is
     * written into mList.get(0).
     */
    public void commentCallback(Object object) throws JSONException {
        if (((JSONObject) object).getInt("code") == 200) {
            inputView.clear();
            addMessageData();
            // The new row carries the stored comment's id, so that a reply to it is stored.
            mList.get(0).setId(new JSONObject(((JSONObject) object).getString("body")).getInt("id"));

            // Broadcast with position 0, where the new comment now sits.
            NetMessageManger.getInstance().sendNetMsg(classid, TYPE_UPDATE_MESSAGE, 0, content);

            isrReply = false;

        }
        inputView.loseFocus();
        this.hideLoading();
    }

    /**
     * Prepends a comment built from the shared userInfoVo and content. If the adapter does not
     * exist yet, as before the first page loads, it is created here.
     */
    private void addMessageData() {
        if (userInfoVo == null) {
            return;
        }
        MessageVo vo = new MessageVo();
        vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", System
                .currentTimeMillis()));
        vo.setNickname(userInfoVo.Nickname);
        vo.setRole(userInfoVo.Role);
        vo.setClassId(classid);
        vo.setVipLevel(userInfoVo.Userlevel);
        vo.setContent(content);
        vo.setAvatar(userInfoVo.Avatar);
        vo.setUid(userInfoVo.Uid);

        mList.add(0, vo);
        // Keeps index on the same comment after the insert: a selected row at 3 moves to 4.
        if (index >= 0) {
            index++;
        }
        if (adapter == null) {
            adapter = new MessageAdapter(mList, teacherList);
            xListView.setAdapter(adapter);
        } else {
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Takes pushed comments and replies from NetMessageManger as well as send requests from the
     * input view.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_UPDATE_MESSAGE://更新消息列表

                    try {
                        JSONObject obj = (JSONObject) msg.obj;
                        int messageclass = obj.getInt("Classid");
                        // Pushes for other classes are ignored.
                        if (messageclass == classid) {
                            // The shared userInfoVo and content are set for the pushed row and
                            // restored afterwards.
                            UserInfoVo ownUser = userInfoVo;
                            String ownContent = content;
                            try {
                                // The pusher's user is built from the userinfo object of the
                                // message.
                                userInfoVo = NetSchoolController.getInstance().getUserinfoVo(obj.getJSONObject("userinfo"));
                                content = obj.getString("Content");
                                addMessageData();
                            } finally {
                                userInfoVo = ownUser;
                                content = ownContent;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_UPDATE_REPLY://更新回复列表
                    try {
                        JSONObject obj = (JSONObject) msg.obj;
                        int messageclass = obj.getInt("Classid");
                        if (messageclass == classid) {
                            // Same swap as for comments, with index also saved, because
                            // addReplyData reads it.
                            UserInfoVo ownUser = userInfoVo;
                            String ownContent = content;
                            int ownIndex = index;
                            try {
                                userInfoVo = NetSchoolController.getInstance().getUserinfoVo(obj.getJSONObject("userinfo"));
                                // The sender's row position is applied directly to this list.
                                index = obj.getInt("position");
                                content = obj.getString("Content");
                                addReplyData();
                            } finally {
                                userInfoVo = ownUser;
                                content = ownContent;
                                index = ownIndex;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                // Empty input is ignored. A reply uses the selected row's class and id; otherwise
                // a new comment goes to this class.
                case 10000://发送输入内容
                    content = inputView.getSendContent();
                    if (!TextUtils.isEmpty(content)) {
                        showLoading();
                        if (isrReply) {//回复内容
                            MessageVo vo = mList.get(index);
                            replyMessage(content, vo.getClassId(), vo.getId());

                        } else {//添加内容
                            addMessage(content, classid);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starting a touch scroll hides the input and shows the message bar again.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    inputView.loseFocus();
                    layoutMessage.setVisibility(View.VISIBLE);
                    inputView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.curChatPage = 0;
        // Clears the push target only if it still points at this page's handler.
        if (NetMessageManger.getInstance().netMsgHandler == handler) {
            NetMessageManger.getInstance().netMsgHandler = null;
        }
    }

    /**
     * Re-reads the current user from DataManager before each POST, so the Uid sent is current.
     */
    public void updateUserinfoVo() {
        userInfoVo = DataManager.getInstance().userInfoVo;
    }
}
