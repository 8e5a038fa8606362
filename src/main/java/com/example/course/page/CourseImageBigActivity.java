/*
 * Shows a pager of images passed in the launching intent and lets a logged-in user praise, collect
 * and share the image on screen. The field vo holds the selected image: initData sets it from the
 * start position and onPageSelectListener replaces it on each page change. The click handlers and
 * their server callbacks read vo, and because ConnectionManager calls back by method name, each
 * callback acts on vo as it is when the response arrives. A view-count request is sent for an
 * image only while its Id is absent from DataManager.clickImgList, and countingVoList pairs each
 * such request with its response.
 */
package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.page.ImagePageActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.SharesdkUtil;
import com.example.utils.TipsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CourseImageBigActivity
 * @Description: 图片详情大图页面
 */
public class CourseImageBigActivity extends ImagePageActivity {
	/**
	 * 课程详情的图片
	 */
	public static final int TYPE_IMAGE_COURSE = 0;
	/**
	 * 图片收藏
	 */
	public static final int TYPE_IMAGE_COLLECT = 1;
	/**
	 * Images received in the intent under "imgList"; pager positions index into this list.
	 */
	private List<ImgInfoVo> imgInfoVoList = new ArrayList<ImgInfoVo>();
	private int startPosition;
	/**
	 * Image currently shown, read by the click handlers and the server callbacks.
	 */
	private ImgInfoVo vo;
	/**
	 * Images whose view count has been sent, in request order, awaiting imgCountCallback.
	 */
	private List<ImgInfoVo> countingVoList = new ArrayList<ImgInfoVo>();

	private String uid;
	/**
	 * Read from the intent with TYPE_IMAGE_COURSE as default; it picks whether the collect button
	 * adds or deletes, and the starting collect icon.
	 */
	private int type;
	private String title;
	/**
	 * Set only for course pages; when null, view counts use channelid 0 and sharing uses the image
	 * link.
	 */
	private CourseItemVo courseVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationbarVisibility(View.VISIBLE);
		setCollectVisibility(View.VISIBLE);
		setPraiseVisibility(View.VISIBLE);
		setShareVisibility(View.VISIBLE);

		// initData must come first: updateCollePraise reads vo and type, which it sets.
		initData();
        updateCollePraise();
		// Runs last so a logged-out user gets the praise and collect buttons hidden after they
		// were shown above; when logged in it also loads the uid used in praise and collect
		// requests.
		isLogin();
	}

    /**
     * The praise icon starts as the image's praise flag. The collect icon starts set unless the
     * page was opened as course images (type 0), because collection-list images are already
     * collected.
     */
    private void updateCollePraise() {
        updatePraiseImg();
        if (type == 0) {
            setCollectState(false);
        } else {
            setCollectState(true);

        }
    }

    @Override
	public void onPageSelectListener(int position) {
		super.onPageSelectListener(position);
		// The label is read from the list before vo moves to the new position; both refer to the
		// same item.
		setPraiseText("" + imgInfoVoList.get(position).Goodcount);
		vo = imgInfoVoList.get(position);
		updateCollectionImg();
		updatePraiseImg();
		// Sends a view count for the newly shown image unless its Id is already recorded.
		initImgCount();
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Needs extras holding "imgList" with at least startPosition + 1 items, or this line or
		// get(startPosition) below throws.
		imgInfoVoList.addAll((ArrayList<ImgInfoVo>) bundle.getSerializable("imgList"));
		startPosition = bundle.getInt("position", 0);
		type = bundle.getInt("type", TYPE_IMAGE_COURSE);
		if (type == TYPE_IMAGE_COURSE) {
			title = bundle.getString("imgTitle");
			// Only course pages carry a title and course; collection pages leave both null.
			courseVo = (CourseItemVo) intent.getParcelableExtra("courseObj");
		}
        vo = imgInfoVoList.get(startPosition);
        setPraiseText("" + vo.Goodcount);
        initImgCount();
	}
	/**
	 * @Title: initImgCount
	 * @Description: 初始化图片点击次数
	 */
	private void initImgCount() {
		if (!isClickImg(vo)) {
			// channelid stays 0 when there is no course, as on collection pages.
			int channelid = 0;
			if (courseVo != null) {
				channelid = courseVo.getId();
			}
			int listid = vo.Listid;
			int imageid = vo.Id;
			// Example: image Id 7 in course 12 posts view?channelid=12&listid=<Listid>&imageid=7;
			// vo is queued before sending so imgCountCallback can match the response.
			countingVoList.add(vo);
			ConnectionManager.getInstance().send("v1", "images", "view?channelid=" + channelid + "&listid=" + listid + "&imageid=" + imageid, new JSONObject(), "POST",
					"imgCountCallback", this);
		}
	}

	/**
	 * Records the image the count request was sent for, taken in request order.
	 */
	public void imgCountCallback(Object data) {
		// Pairs the response with the oldest queued image, so responses must arrive in send order;
		// with an empty queue the current vo is used.
		ImgInfoVo countedVo = countingVoList.isEmpty() ? vo : countingVoList.remove(0);
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("code");
			// Only a 200 code marks the image as counted; on other codes or bad JSON it stays
			// unmarked and a later visit to that page sends again.
			if (code == 200) {
				DataManager.getInstance().clickImgList.add(countedVo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Linear scan matching by Id, so a different ImgInfoVo with the same Id counts as already
	 * clicked.
	 */
	private boolean isClickImg(ImgInfoVo vo) {
		boolean found = false;
		int count = DataManager.getInstance().clickImgList.size();
		for (int i = 0; i < count; i++) {
			ImgInfoVo infoVo = DataManager.getInstance().clickImgList.get(i);
			if (infoVo.Id == vo.Id) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 
	 * @Title: isLogin
	 * @Description: 判断登录状态
	 */
	private void isLogin() {
		// When logged out, uid stays null and the praise and collect buttons are hidden.
		if (!Global.isLogin) {
			setCollectVisibility(View.GONE);
			setPraiseVisibility(View.GONE);
		} else {
			uid = DataManager.getInstance().userInfoVo.Uid;
			setCollectVisibility(View.VISIBLE);
			setPraiseVisibility(View.VISIBLE);
		}
	}

	@Override
	public void praiseClickListener() {
		super.praiseClickListener();
		// praiseFlag picks the request: a praised image is un-praised by DELETE on its praiseId,
		// otherwise a POST with the image Id and uid praises it.
		if (vo.praiseFlag) {
			ConnectionManager.getInstance().send("v1", "images/good", "" + vo.praiseId, new JSONObject(), "DELETE", "cancelPraiseImage", this);
		} else if (!vo.praiseFlag) {
			JSONObject object = new JSONObject();
			try {
				object.put("Imgid", vo.Id);
				object.put("Uid", uid);
				ConnectionManager.getInstance().send("v1", "images", "good", object, "POST", "praiseImageCallBack", this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void praiseImageCallBack(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			// getInt throws when "id" is missing, so such a reply changes nothing; praiseId is
			// stored before the code check, so a non-200 reply with an id still sets it.
			int id = ob.getInt("id");
			vo.praiseId = id;
			if (code == 200) {
				vo.praiseFlag = true;
				updatePraiseImg();
				TipsUtils.getInstance().showTips(getString(R.string.praise_success));
				// Example: Goodcount 12 becomes 13 and the label shows 13.
				updatePraiseData(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void cancelPraiseImage(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("code");
			if (code == 200) {
				vo.praiseFlag = false;
				updatePraiseImg();
				TipsUtils.getInstance().showTips(getString(R.string.praise_error));
				updatePraiseData(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void collectClickListener() {
		super.collectClickListener();
		// On collection pages the button removes the entry by vo.id; on course pages it adds one
		// with Type 3 and the image Id as Content; other type values send nothing.
		if (type == TYPE_IMAGE_COLLECT) {
			ConnectionManager.getInstance().send("v1", "users/collect", "" + vo.id, new JSONObject(), "DELETE", "cancelCollectCallBack", this);
		} else if (type == TYPE_IMAGE_COURSE) {
			JSONObject object = new JSONObject();
			try {
				object.put("Content", vo.Id);
				object.put("Type", 3);
				object.put("Uid", uid);
				ConnectionManager.getInstance().send("v1", "users", "collect", object, "POST", "collectImageCallBack", this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void collectImageCallBack(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			// Required: if "id" is absent, getInt throws and the flag and icon below are not
			// updated.
			ob.getInt("id");
			if (code == 200) {
				vo.collectFlag = true;
				TipsUtils.getInstance().showTips(getString(R.string.collect_img_success));
				updateCollectionImg();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void cancelCollectCallBack(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("code");
			if (code == 200) {
				vo.collectFlag = false;
				updateCollectionImg();
				TipsUtils.getInstance().showTips(getString(R.string.collect_img_cancel));
			} else if (code == 403) {
				TipsUtils.getInstance().showTips(getString(R.string.tips_msg_403));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shareClickListener() {
		super.shareClickListener();
		// Without a course the share uses the page title and a link built from the image path; a
		// course with getIsFree() 0 shares its own title, description and scan URL, 1 uses the
		// image link, and any other value shares nothing.
		if (courseVo == null) {
			SharesdkUtil.shareSDK(CourseImageBigActivity.this, title, title, vo.Image, "http://app.gallery.example:3002/share_image?image=" + vo.Image);
		} else {
			if (courseVo.getIsFree() == 0) {
				SharesdkUtil.shareSDK(CourseImageBigActivity.this, courseVo.getTitle(), courseVo.getDescription(), vo.Image, courseVo.getScanUrl());
			} else if (courseVo.getIsFree() == 1) {
				SharesdkUtil.shareSDK(CourseImageBigActivity.this, title, title, vo.Image, "http://app.gallery.example:3002/share_image?image=" + vo.Image);
			}
		}
	}

	private void saveCollectData() {
		StatusDbVo statusDbVo = new StatusDbVo();
		statusDbVo.no = vo.Id;
		statusDbVo.uid = uid;
		// Status type 5 records a collected image for this uid; savePraiseData uses 6 for praise.
		statusDbVo.type = 5;
		RrmsDbManager.getInstance().saveStatus(statusDbVo);
	}

	private void savePraiseData() {
		StatusDbVo statusDbVo = new StatusDbVo();
		statusDbVo.no = vo.Id;
		statusDbVo.uid = uid;
		statusDbVo.type = 6;
		RrmsDbManager.getInstance().saveStatus(statusDbVo);
	}

	private void updatePraiseImg() {
		if (!vo.praiseFlag) {
			setPraiseState(false);
		} else {
			setPraiseState(true);
		}
	}

	/**
	 * Changes only the local count and label; the server count is not read back.
	 */
	private void updatePraiseData(boolean praised) {
		if (praised) {
			vo.Goodcount++;
			setPraiseText("" + vo.Goodcount);
		} else {
			vo.Goodcount--;
			setPraiseText("" + vo.Goodcount);
		}

	}

	private void updateCollectionImg() {
		if (!vo.collectFlag) {
			setCollectState(false);
		} else {
			setCollectState(true);
		}
	}

	private void updateCollectionData(int positon) {
		imgInfoVoList.get(positon).Collectcount = 1;
	}
}
