/*
 * Lists the courseware files found under the cache directory's courseware folder for one class
 * type, as an expandable list. Each subdirectory is a group and its entries are the children.
 * Tapping a child records an analytics event and opens the file with a PDF viewing intent.
 * lv_expandable is set by the injection in getContentView, which must have run before onCreate
 * uses it.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.CourseWareVo;
import com.example.netschool.adapter.CoursewareAdapter;
import com.example.utils.FileUtil;
import com.example.utils.UMengUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseWareActivity extends BaseTitleBarActivity {

	@ViewInject(R.id.lv_expandable)
	private ExpandableListView lv_expandable;

	/**
	 * Read together with child by the same groupPosition in the click handler: group name and the
	 * entries of that folder.
	 */
	private List<String> group = new ArrayList<String>();
	private List<List<CourseWareVo>> child = new ArrayList<List<CourseWareVo>>();
	private String rootPath;

	private ClassTypeVo typeVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("课件");
		initData();
		lv_expandable.setAdapter(new CoursewareAdapter(group, child));
		lv_expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Records the class type name and the tapped folder name.
				UMengUtils.onEventValue(CourseWareActivity.this, "textbook", typeVo.Name, typeVo.Name + " : "+group.get(groupPosition));
				String filePath = child.get(groupPosition).get(childPosition).getPath();
				Intent intent = getPdfFileIntent(filePath);
				startActivity(intent);
				return false;
			}
		});

	}
	
	// Android获取一个用于打开PDF文件的intent
	public Intent getPdfFileIntent(String filePath) {
		// A VIEW intent for a file URI typed application/pdf; the new-task flag lets it start
		// outside a task.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

	/**
	 * Reads only one level below root. Files lying directly in root are skipped, and every entry
	 * of a subfolder becomes a child, nested folders included. listFiles gives null when root is
	 * missing, so nothing is added.
	 */
	private void getAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					group.add(f.getName());
					File[] entries = f.listFiles();
					if (entries != null) {
						List<CourseWareVo> list = new ArrayList<CourseWareVo>();
						for (File entry : entries) {
							CourseWareVo vo = new CourseWareVo();
							vo.setName(entry.getName());
							vo.setPath(entry.getAbsolutePath());
							list.add(vo);
						}
						child.add(list);
					}
				}
			}
	}

	private void initData() {
		
		// The ClassTypeVo extra is required; its Id picks the folder, for example courseware/5 for
		// Id 5.
		typeVo = (ClassTypeVo) getIntent().getSerializableExtra("ClassTypeVo");

		rootPath = FileUtil.getCacheDirPath() + "/courseware/" + typeVo.Id;
		
		File file = new File(rootPath);

		getAllFiles(file);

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

		// Injection fills lv_expandable from this inflated view.
		View view = View.inflate(this, R.layout.expandablelistview_layout, null);
		x.view().inject(this, view);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		group = null;
	}
}
