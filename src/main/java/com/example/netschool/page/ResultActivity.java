/*
 * Shows the current user's scores for one subject. onCreate reads the LessonVo passed as "object"
 * and builds a query from its subject id and the user's uid. It then sends a GET to
 * "classes/subject/myscore". callback parses the reply into resultList and subjectList. It binds a
 * ResultAdapter on success, or shows the tooltip view otherwise.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ResultVo;
import com.example.model.study.LessonVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.ResultAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩
 * 
 */
public class ResultActivity extends BaseTitleBarActivity {

	private NetSchoolController controller;
	private ConnectionManager manager;
	private LessonVo lessonVo;
	private List<ResultVo> resultList;
	private List<LessonVo> subjectList;
	private String param;
	private ListView mListView;
	private CustomFont tv_tooltip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(UIUtils.getString(R.string.result));
		// Views and data are set up before the request is sent, so callback finds them ready.
		assignViews();
		initData();
		mListView.setPadding(0, UIUtils.dip2px(15), 0, 0);
		manager.send("v1", "classes/subject/myscore",
				param, null, "GET", "callback", this);
	}

	private void initData() {
		getIntent().getExtras();
		// Requires a LessonVo parcelable under "object".
		lessonVo = getIntent().getParcelableExtra("object");
		controller = NetSchoolController.getInstance();
		manager = ConnectionManager.getInstance();
		// For example, subject id 5 and uid abc give "?subjectid=5&uid=abc".
		param = "?subjectid=" + lessonVo.Subjectid + "&uid="
				+ DataManager.getInstance().userInfoVo.Uid;
		resultList = new ArrayList<ResultVo>();
		subjectList = new ArrayList<LessonVo>();
	}

	public void callback(Object object) {
		// Success is 200; any other result leaves the list empty and shows the tooltip.
		if (controller.parseResultList(object, resultList, subjectList) == 200) {
			mListView.setAdapter(new ResultAdapter(resultList));
		}else {
			tv_tooltip.setVisibility(View.VISIBLE);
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
		return View.inflate(this, R.layout.listview_layout, null);
	}

	private void assignViews() {
		mListView = (ListView) findViewById(R.id.mlistview);
		tv_tooltip = (CustomFont) findViewById(R.id.tv_tooltip);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
		controller = null;
		manager = null;
		subjectList = null;
	}

}
