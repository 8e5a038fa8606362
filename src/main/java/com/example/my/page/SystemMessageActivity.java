/*
 * Shows one list that merges two server responses for a user. onCreate reads the uid extra and
 * requests system messages. systemCallback parses them into mList, then requests that user's own
 * messages. messageCallback parses those into the same list, sorts it and binds the adapter.
 * Tapping a row opens that entry's URL in a web page titled with the system message string.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.SystemVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.SystemAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseTitleBarActivity {

    private List<SystemVo> mList;
    private SystemAdapter adapter;
	private String uid;
    @ViewInject(R.id.mlistview)
    private ListView listview;

    public SystemMessageActivity () {
    	mList = new ArrayList<SystemVo>();
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.system_message);
        
        initData();
        getData("users/sysmsg", null,  "systemCallback");
    }
    
    private void initData() {
    	Intent intent = getIntent();
    	uid = intent.getStringExtra("uid");
    }
    
    /**
     * The callback string names a public method of this activity, which is passed along as the
     * receiver. Renaming systemCallback or messageCallback without changing the matching string
     * breaks the chain.
     */
    public void getData(String method, String param, String callback){
    	ConnectionManager.getInstance().send("v1",method, param, null, "GET", callback, SystemMessageActivity.this);
	}
    
   
	/**
	 * The first call creates the adapter over mList. Later calls hand the list over again and
	 * refresh the rows.
	 */
	private void setAdapter () {
        if(adapter == null){
            adapter = new SystemAdapter(mList);
            listview.setAdapter(adapter);
        } else {
        	adapter.setList(mList);
        	adapter.notifyDataSetChanged();
        }
    }
	
	public void systemCallback(Object object) {
		MyFragmentController.getInstance().parseSystemMessage(object, mList);
		// The second request starts only after the first response is parsed, so both batches land
		// in mList before anything is shown. uid is set in initData, which onCreate runs before
		// the first request.
		getData("users/msg?query=Uid:" + uid, null, "messageCallback");
	}
	
	public void messageCallback(Object object) {
		MyFragmentController.getInstance().parseSystemMessage(object, mList);
		 // Sorting after both parses gives one combined order; this needs SystemVo to be
		 // Comparable.
		 Collections.sort(mList);
		 setAdapter ();
	}
	
   @Event(type = AdapterView.OnItemClickListener.class, 
			value = R.id.mlistview)
	private void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		SystemVo vo = mList.get(position);
		ShareWebViewUtil.gotoHtml(SystemMessageActivity.this, vo.getUrl(), UIUtils.getString(R.string.system_message));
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
		View view = View.inflate(SystemMessageActivity.this, R.layout.listview_layout, null);
        // Fields marked with ViewInject, such as listview, are filled here, so listview stays null
        // until this method has run.
        x.view().inject(this, view);
        return view;
	}
	
    protected void onDestroy() {
		super.onDestroy();
    }
}
