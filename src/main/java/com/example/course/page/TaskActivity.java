/*
 * Shows the user's task list, pairing each task definition with the user's completion record. init
 * reuses the task list cached in DataManager: when it already has entries the list is shown at
 * once and only the user's records are requested; when it is empty the full task list is fetched
 * first, merged and sorted, and the records are requested afterwards. Records are matched to tasks
 * by id, and a record without a task is kept in an orphan entry. Each records reply, successful or
 * not, posts MSG_UPDATATASK, whose handler creates or refreshes the adapter.
 */
package com.example.course.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.adapter.TaskAdpater;
import com.example.model.DataManager;
import com.example.model.course.task.TaskItemVo;
import com.example.model.course.task.TaskRecordVo;
import com.example.model.course.task.TaskVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务界面
 */
public class TaskActivity extends BaseTitleBarActivity {

    private ListView listView;
    private ArrayList<TaskVo> taskList;
    private TaskAdpater taskAdapter;
    private String uid;
    public static final int MSG_UPDATATASK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_activity_task));
        init();
    }

    @Override
    public void onClickLeftButton() {
        back();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        View view = View.inflate(getBaseContext(), R.layout.activity_task,
                null);
        listView = (ListView) view.findViewById(R.id.listview_task);
        return view;
    }

    private void init() {
        // uid is used only in the record query; it comes from the cached user info.
        uid = DataManager.getInstance().userInfoVo.Uid;

        taskList = DataManager.getInstance().getTaskList();

        if (taskList.size() > 0) {
            taskAdapter = new TaskAdpater(getBaseContext(), taskList);
            listView.setAdapter(taskAdapter);
            ConnectionManager.getInstance().send("v1",
                    "users/taskrecord", "?query=Uid:" + uid, null, "GET",
                    "getTaskListRecordReturn", this);
        } else {
            // The whole list is asked for with limit=-1; the reply goes to getTaskListReturn,
            // which chains the record request.
            ConnectionManager.getInstance().send("v1",
                    "users/tasklist", "?limit=-1", null, "GET",
                    "getTaskListReturn", this);
        }
    }

    public void getTaskListReturn(Object response) {

        JSONObject jsResponse = (JSONObject) response;

        try {
            // Here the status code sits on the outer response, and body is a JSON string holding a
            // "TaskList" array.
            int code = jsResponse.getInt("code");
            if (code == 200) {
                JSONObject jsBody = new JSONObject(
                        jsResponse.getString("body"));
                JSONArray jsArr = jsBody.getJSONArray("TaskList");
                int count = jsArr.length();
                for (int i = 0; i < count; i++) {
                    TaskItemVo taskItemVo = GsonUtil.json2Bean(jsArr.get(i)
                            .toString(), TaskItemVo.class);

                    // Definitions are merged by Id: an existing entry gets the new definition in
                    // place and keeps its record, and an unknown Id becomes a new entry, added
                    // through the same DataManager call init used to get taskList.
                    TaskVo taskVo = getTaskVoById(taskItemVo.Id);

                    if (taskVo == null) {
                        taskVo = new TaskVo();
                        taskVo.taskItemVo = taskItemVo;
                        DataManager.getInstance().getTaskList().add(taskVo);
                    } else {
                        taskVo.taskItemVo = taskItemVo;
                    }
                }

                // Collections.sort is stable, so sorting by sortType last keeps the sortId order
                // among tasks that sortType ranks equal.
                sortId bySortid = new sortId();
                Collections.sort(taskList, bySortid);
                sortType byType = new sortType();
                Collections.sort(taskList, byType);
                // Records are requested only after a successful definition reply; any other code
                // ends the chain with no update message, leaving the list without an adapter.
                ConnectionManager.getInstance().send("v1",
                        "users/taskrecord", "?query=Uid:" + uid, null, "GET",
                        "getTaskListRecordReturn", this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getTaskListRecordReturn(Object response) {

        JSONObject jsResponse = (JSONObject) response;

        try {
            int code = jsResponse.getInt("code");
            if (code == 200) {
                JSONObject jsBody = new JSONObject(
                        jsResponse.getString("body"));
                JSONArray jsArr = jsBody.getJSONArray("TaskRecord");
                int count = jsArr.length();
                for (int i = 0; i < count; i++) {
                    TaskRecordVo taskRecordVo = GsonUtil.json2Bean(jsArr.get(i)
                            .toString(), TaskRecordVo.class);
                    // A record whose Taskid equals a definition's Id is attached to that entry.
                    TaskVo taskVo = getTaskVoById(taskRecordVo.Taskid);

                    if (taskVo != null) {
                        taskVo.taskRecordVo = taskRecordVo;
                    } else {
                        // Otherwise it goes to an entry with no definition; reusing the orphan
                        // that already holds this Taskid means a repeated record replaces the old
                        // one instead of adding a row.
                        TaskVo orphanTaskVo = getOrphanTaskVoByTaskid(taskRecordVo.Taskid);
                        if (orphanTaskVo == null) {
                            orphanTaskVo = new TaskVo();
                            DataManager.getInstance().getTaskList().add(orphanTaskVo);
                        }
                        orphanTaskVo.taskRecordVo = taskRecordVo;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent after the try block, so the list is shown or refreshed even when the records
        // request failed or its JSON was malformed.
        Message msg = new Message();
        msg.what = MSG_UPDATATASK;
        handler.sendMessage(msg);
    }

    private TaskVo getTaskVoById(int id) {
        int count = taskList.size();
        TaskVo tVo = null;
        for (int i = 0; i < count; i++) {
            // Entries without a definition, the orphans, are skipped; the first match wins and
            // null means no definition has that Id.
            if (taskList.get(i).taskItemVo != null
                    && taskList.get(i).taskItemVo.Id == id) {
                tVo = taskList.get(i);
                break;
            }
        }
        return tVo;
    }

    private TaskVo getOrphanTaskVoByTaskid(int taskid) {
        for (TaskVo tVo : taskList) {
            if (tVo.taskItemVo == null && tVo.taskRecordVo != null
                    && tVo.taskRecordVo.Taskid == taskid) {
                return tVo;
            }
        }
        return null;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATATASK:
                    // The adapter is still null here only when init found the cached list empty;
                    // otherwise init set it and it just needs notifying.
                    if (taskAdapter == null) {
                        taskAdapter = new TaskAdpater(getBaseContext(),
                                taskList);
                        listView.setAdapter(taskAdapter);
                    } else {
                        taskAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

}
