/*
 * Lists colleges with their name, popularity, cover image and a subscribe or cancel button, and
 * sends a subscribe or cancel request when that button is tapped. The adapter itself is the click
 * listener and reads the tapped item from the button's tag. Each request's item is queued before
 * sending, and the matching callback takes the oldest queued item and shows a tip. On success the
 * callback passes the item to the handler in a SUBSCRIBE_SUBMIT or SUBSCRIBE_CANCEL message.
 */
package com.example.course.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.course.page.CollegesActivity;
import com.example.model.DataManager;
import com.example.model.course.task.CollegesVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.TipsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegesAdapter extends MyBaseAdapter<CollegesVo> implements View.OnClickListener{
    /**
     * Must be set by the owner before a success reply arrives, because both callbacks call
     * sendMessage on it.
     */
    public Handler handler;
    public CollegesAdapter(List<CollegesVo> mList, Context context) {
        super(mList);
        this.mList=mList;
        this.context=context;
    }

    private List<CollegesVo> mList;
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CollegesVo vo=mList.get(position);

        final ViewColleges holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.colleges_lv_colleges_item,null);
            holder=new ViewColleges(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewColleges) convertView.getTag();
        }

        // The button label follows the item's Subscribe flag, and onClick uses the same flag to
        // choose which request to send.
        if(!vo.SchoolInfo.Subscribe){
            holder.txt_subscribe.setText("订阅");
        }else if(vo.SchoolInfo.Subscribe){
            holder.txt_subscribe.setText("取消");
        }
        holder.txt_clickCount.setText("人气："+vo.SchoolInfo.View);
        holder.txt_title.setText(vo.SchoolInfo.Name);
        BitmapUtil.downloadImage(holder.img_head,vo.SchoolInfo.Cover);
        // Listener and tag are reset on every bind because rows are recycled; the tag is how
        // onClick learns which college was tapped.
        holder.txt_subscribe.setOnClickListener(this);
        holder.txt_subscribe.setTag(vo);

        return convertView;
    }

    /**
     * Shared by both callbacks. The items of pending subscribe and cancel requests are kept in the
     * order sent, and each reply takes the oldest of its kind.
     */
    private CollegesVo collegesVo;
    private List<CollegesVo> subscribing = new ArrayList<CollegesVo>();
    private List<CollegesVo> cancelling = new ArrayList<CollegesVo>();

    @Override
    public void onClick(View v) {
        // Without a login only a tip is shown, and no request is sent or queued.
        if(!Global.isLogin){
                    TipsUtils.getInstance().showTips(context.getString(R.string.colleges_login));
                }else{
                    collegesVo= (CollegesVo) v.getTag();

                    //订阅
                    if(!collegesVo.SchoolInfo.Subscribe) {
                        JSONObject jsonObject=new JSONObject();
                        try {
                            // Type 4 is sent here and as typeid in the cancel URL, so both
                            // requests refer to the same kind of collected item.
                            jsonObject.put("Content",collegesVo.SchoolInfo.Id);
                            jsonObject.put("Type",4);
                            jsonObject.put("Uid", DataManager.getInstance().userInfoVo.Uid);
                            // Queued only after the JSON has been built, so a JSONException leaves
                            // no entry for a callback to take later.
                            subscribing.add(collegesVo);
                            ConnectionManager.getInstance().send("v1", "users", "collect", jsonObject, "POST"
                                    , "subscribeCallback",CollegesAdapter.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    //取消订阅
                    }else{
                        // Queued before sending, so the entry is present when cancelCallback runs.
                        // The request carries the token, the type and the college id in the query
                        // string, with an empty JSON body.
                        cancelling.add(collegesVo);
                        ConnectionManager.getInstance().send("v1", "users/collect",
                                "by?token=" + Global.token + "&typeid=" + 4 +
                                        "&contentid=" + collegesVo.SchoolInfo.Id, new JSONObject(), "DELETE"
                                , "cancelCallback",CollegesAdapter.this);
                    }
                }
    }


    public void subscribeCallback(Object data){
        // The item is taken before parsing, so a reply that fails to parse still consumes its
        // entry and later replies stay matched. For example, with colleges A then B pending, the
        // first reply is paired with A.
        collegesVo=subscribing.remove(0);
        try {
            JSONObject json = (JSONObject)data;
            String body = json.getString("body");
            JSONObject js=new JSONObject(body);

            //订阅成功
                    if(js.getInt("code")==200){
                        TipsUtils.getInstance().showTips(context.getString(R.string.colleges_subscribe_success));
                        Message message=new Message();
                        message.what=CollegesActivity.SUBSCRIBE_SUBMIT;
                        message.obj=collegesVo;
                        handler.sendMessage(message);
                    //重复订阅
                    }else if(js.getInt("code")==644){
                        // Code 644 gets an already-subscribed tip. Any other code shows nothing,
                        // and the item has already left the queue.
                        TipsUtils.getInstance().showTips(context.getString(R.string.colleges_subscribe_had));
                    }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void cancelCallback(Object data){
        collegesVo=cancelling.remove(0);
        try {
            JSONObject json = (JSONObject)data;
            String body = json.getString("body");
            JSONObject js=new JSONObject(body);
            if(js.getInt("code")==200){
                TipsUtils.getInstance().showTips(context.getString(R.string.colleges_subscribe_cancel));
                Message message=new Message();
                message.what=CollegesActivity.SUBSCRIBE_CANCEL;
                message.obj=collegesVo;
                handler.sendMessage(message);

            //取消订阅失败
            }else{
                // Any code other than 200 shows the failure tip, and the handler is not told.
                TipsUtils.getInstance().showTips(context.getString(R.string.colleges_subscribe_cancel_fail));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void updateData(){
    }

}
