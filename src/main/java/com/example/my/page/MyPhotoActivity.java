/*
 * Shows the user's photos from MyOss under uid/picture/image/ in a grid. Tapping one opens
 * ImagePageActivity at that position with the full URL list. The list is fetched synchronously
 * inside onCreate, between showLoading and hideLoading, before the adapter is built from it.
 */
package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.my.adapter.MyPhotoAdapter;
import com.example.page.ImagePageActivity;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoActivity extends BaseTitleBarActivity {
 
	private GridView gridview;
	private List<String> photoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading();
		setTitle(R.string.my_photo);
		// assignViews must come before setAdapter, and initData must fill photoList before the
		// adapter is created.
		assignViews();
		initData();
		hideLoading();
		gridview.setAdapter(new MyPhotoAdapter(photoList));
		gridview.setOnScrollListener(new PauseOnScrollListener(BitmapUtil.getImageLoader(),true,true));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyPhotoActivity.this, ImagePageActivity.class);
				Bundle bundle = new Bundle();
				// The cast requires that getPhotos returned an ArrayList.
				bundle.putStringArrayList("photo_album", (ArrayList<String>) photoList);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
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
		return View.inflate(this, R.layout.gridview_layout, null);
	}

	private void assignViews() {
		gridview = (GridView) findViewById(R.id.gridview);
	}

	private void initData() {
		// A null uid still builds a path, "null/picture/image/", through string concatenation.
		String uid = this.getIntent().getStringExtra("uid");
		MyOss oss = new MyOss();
		photoList = oss.getPhotos(uid + "/picture/image/");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
