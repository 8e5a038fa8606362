package com.example.Live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.Live.avcontrollers.QavsdkControl;
import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Constant;
import com.example.model.Live.CurLiveInfo;
import com.example.model.Live.MySelfInfo;
import com.example.utils.CustomFont;
import com.example.utils.UserInfoUtils;

/**
 * The live room that a live course opens (extra "id_status": 0 viewer, 1 host). The room is read
 * from CurLiveInfo and MySelfInfo, the stream goes through QavsdkControl. The video itself is a
 * plain stand-in: a renderer and a camera can't be had, so its area names the stream and whether
 * the audio/video context is up.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity has already finished this page when there is no session.
		if (isactive) {
			setContentView(R.layout.activity_live);
			ImageView iv_back = (ImageView) findViewById(R.id.iv_live_back);
			iv_back.setOnClickListener(this);
			showRoom();
		}
	}

	private void showRoom() {
		int idStatus = getIntent().getIntExtra("id_status", MySelfInfo.getInstance().getIdStatus());
		((CustomFont) findViewById(R.id.tv_live_role)).setText(idStatus == Constant.HOST ? "主播" : "观众");
		((CustomFont) findViewById(R.id.tv_live_host)).setText(CurLiveInfo.getHostName());
		((CustomFont) findViewById(R.id.tv_live_room)).setText("房间号：" + CurLiveInfo.getRoomNum());
		((CustomFont) findViewById(R.id.tv_live_members)).setText(
				"在线人数：" + CurLiveInfo.getMembers() + "    点赞：" + CurLiveInfo.getAdmires());
		((CustomFont) findViewById(R.id.tv_live_address)).setText(
				"直播地址：" + CurLiveInfo.getLiveVideoUrl() + "\n播放地址：" + CurLiveInfo.getAddress());
		UserInfoUtils.updateUserHead((ImageView) findViewById(R.id.iv_live_host_head), CurLiveInfo.getHostAvator());

		String state = QavsdkControl.getInstance().isContextStarted() ? "音视频已连接" : "音视频未连接";
		((CustomFont) findViewById(R.id.tv_live_video)).setText(
				"直播画面\n" + state + "\n" + CurLiveInfo.getLiveVideoUrl());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_live_back) {
			finish();
		}
	}
}
