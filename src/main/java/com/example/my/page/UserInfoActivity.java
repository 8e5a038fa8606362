/*
 * Shows a user's profile: a header with name, money, role, VIP level, sex, avatar, background,
 * question count and level, above a list of menu rows. onCreate injects the views and adds the
 * header, then, only when online, calls initData. initData uses a UserInfoVo passed in the intent;
 * failing that, it fetches the user by uid and lets callback run the same setup. That setup builds
 * the row arrays from Role, fills the header, wires clicks and binds MyAdapter. Rows open related
 * pages by their label, and tapping the avatar or background opens it full size.
 */
package com.example.my.page;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.page.ImagePageActivity;
import com.example.questions.MyQuestionActivity;
import com.example.questions.QuestionCollectActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.RequestURLUtil;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String UID = "uid";
	public static final String NICKNAME = "nickname";
	public static final String BOOLEAN = "boolean";
	public static final String USERINFO = "userinfo";
	/**
	 * Both arrays are null until initData(int) runs with the loaded user's Role, and onDestroy
	 * sets them back to null.
	 */
	private String[] nameArray;
	private int[] iconArray;
	@ViewInject(R.id.mlistview)
	private ListView mlistview;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_bg)
	private ImageView iv_bg;
	@ViewInject(R.id.head_bg)
	private RelativeLayout head_bg;
	@ViewInject(R.id.iv_vip)
	private ImageView iv_vip;
	@ViewInject(R.id.tv_name)
	private CustomFont tv_name;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;
    @ViewInject(R.id.iv_membertype)
    private ImageView iv_membertype;
    @ViewInject(R.id.tv_diamond)
    private CustomFont tv_diamond;
    @ViewInject(R.id.tv_question)
    private CustomFont tv_question;
    @ViewInject(R.id.tv_level)
    private CustomFont tv_level;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    
	private String uid;
	private UserInfoVo userInfoVo;
	
	/**
	 * Created on the first avatar or background tap and cleared on later taps, so it holds at most
	 * the one image just tapped.
	 */
	List<String> bigImageList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listview_layout);
		x.view().inject(this);
		
		// The header is inflated and its fields injected here, so this must come before any header
		// view is touched.
		addHeadView();
		iv_back.setVisibility(View.VISIBLE);
		// Offline, only a tip is shown: the list gets no adapter and the header gets no data.
		if(!Global.isNet){
			TipsUtils.getInstance().showTips(getString(R.string.tips_nonet));
			return;
		}
		initData();
	   
	}
	

	private void addHeadView() {
		View headView = View.inflate(UserInfoActivity.this, R.layout.my_page_layout, null);
		mlistview.addHeaderView(headView); 		
		x.view().inject(UserInfoActivity.this, headView);
	}
    
    private void initData() {
    	Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
    	userInfoVo = intent.getParcelableExtra("userinfo");
    	// A UserInfoVo passed in the intent takes precedence; the uid is used to fetch only when
    	// no object came with it. With neither, nothing loads.
    	if (userInfoVo != null) {
    		initData(userInfoVo.Role);
    		setHeadViewData();
    	    setHeadViewListener();
    		mlistview.setAdapter(new MyAdapter());
    		mlistview.setOnItemClickListener(Listener);
    	} else if(!TextUtils.isEmpty(uid)) {
    		// The response goes to the method named callback, which repeats the setup from the
    		// branch above once parsing succeeds.
    		ConnectionManager.getInstance().send("v1", "users", uid, null, "GET", "callback", UserInfoActivity.this);
    	}
    }
    
    /**
     * Role 2 gives 4 rows and every other role 5. Both arrays must stay the same length and
     * order: getCount uses iconArray.length, and getView reads both arrays at the same position.
     */
    private void initData (int membertype) {
		if (membertype == 2) {
			nameArray = UIUtils.getStringArray(R.array.user_info_studio_list);
		    iconArray = new int[] { R.mipmap.my_base_info, R.mipmap.my_question, R.mipmap.my_photo, R.mipmap.question_collect };
		} else {
			iconArray = new int[] { R.mipmap.my_base_info, R.mipmap.my_question, R.mipmap.my_photo, R.mipmap.my_opus, R.mipmap.question_collect };
			nameArray = UIUtils.getStringArray(R.array.user_info_teacher_list);
		}
    }
    
    AdapterView.OnItemClickListener Listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openPage(position);
		}
    };
    
    private void openPage(int position) {
    	// position 0 is the header view
    	int newPosition = position - 1;
    	if (newPosition >= 0) {
    		// Rows are dispatched by label text rather than index, so the four-row and five-row
    		// lists share this code. A label matching none of the five strings does nothing.
    		if (nameArray[newPosition].equals(UIUtils.getString(R.string.base_info))) {
    			openBaseInfo();
    		} else if (nameArray[newPosition].equals(UIUtils.getString(R.string.he_question))) {
    			openQuestion();
    		} else if (nameArray[newPosition].equals(UIUtils.getString(R.string.question_collect))) {
    			openQuestionCollect();
    		} else if (nameArray[newPosition].equals(UIUtils.getString(R.string.he_photo))) {
    			openPhoto();
    		} else if (nameArray[newPosition].equals(UIUtils.getString(R.string.he_opus))) {
    			openOpus();
    		} 
    	}
    }
    
    private void setHeadViewData() {
		tv_name.setText(userInfoVo.Nickname);
		// Money is an int, shown as decimal text.
		tv_diamond.setText(Integer.toString(userInfoVo.Money));
		Drawable role = UserInfoUtils.getRole(userInfoVo.Role);
	    if (role != null) {
	    	iv_membertype.setImageDrawable(role);
	    }
	    Drawable userlevel = UserInfoUtils.getVipLevel(userInfoVo.Userlevel);
		if (userlevel != null) {
			iv_vip.setImageDrawable(userlevel);
		}
		// The background resource is set from Userlevel unconditionally. The drawables around it
		// are applied only when the lookup returns non-null; otherwise the layout's default image
		// stays.
		head_bg.setBackgroundResource(UserInfoUtils.getHeadBackground(userInfoVo.Userlevel));
		Drawable sex = UserInfoUtils.getSexIcon(userInfoVo.Sex);
		if (sex != null) {
			iv_sex.setImageDrawable(sex);
		}
       
		UserInfoUtils.updateUserHead(iv_head, userInfoVo.Avatar);
		// The background is downloaded only when Bgimage is non-empty. Its URL is
		// Constant.downImgResUrl, a slash, then the file name, the same pattern used for the
		// full-size avatar.
		if (!TextUtils.isEmpty(userInfoVo.Bgimage)) {
			BitmapUtil.downloadImage(iv_bg, Constant.downImgResUrl + "/" + userInfoVo.Bgimage);
		}
		tv_question.setText(Integer.toString(userInfoVo.Questioncount));
	    tv_level.setText(String.valueOf(userInfoVo.Userlevel));
	}
    
    private void setHeadViewListener() {
    	iv_back.setOnClickListener(this);
    	iv_head.setOnClickListener(this);
    	iv_bg.setOnClickListener(this);
    	ll.setOnClickListener(this);
    }
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return iconArray.length;
		}

		@Override
		public Object getItem(int position) {
			return nameArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a new row is inflated and given a holder. A recycled row brings its holder back
			// through its tag, so findViewById runs once per row view, not once per bind.
			if (convertView == null) {
				convertView = View.inflate(UIUtils.getContext(), R.layout.my_listview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();	
			}
			
			holder.icon.setImageResource(iconArray[position]);
			holder.name.setText(nameArray[position]);
			
			return convertView;
		}
	}
	

    /**
     * Caches the icon and name views of one my_listview_item row.
     */
    public class ViewHolder {
    	public final ImageView icon;
        public final CustomFont name;
        
        public ViewHolder(View root) {
            icon = (ImageView) root.findViewById(R.id.icon);
            name = (CustomFont) root.findViewById(R.id.name);
        }
    }
   
    
    void attentonState(String uid, String method, String callback) {
    	try {
			// The body carries the target uid under Auid. The URL parameter is built from
			// Global.token, and method is the HTTP verb sent. A JSONException from put only prints
			// a stack trace, and nothing is sent.
			JSONObject json = new JSONObject().put("Auid", uid);
			ConnectionManager.getInstance().send("v1", "users/attention", RequestURLUtil.getRequestURL(Global.token, null,
					null, null, null, 0, 0), json, method, callback, UserInfoActivity.this);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }
    
    public void addCallback(Object object) {
		// requestState reduces the response to a status code. 200 and 630 each get their own
		// message, and every other code shows attention_error.
		int code = MyFragmentController.getInstance().requestState(object);
		if (code == 200) {
			Toast.makeText(UIUtils.getContext(),  UIUtils.getString(R.string.attention_success), Toast.LENGTH_SHORT).show();;
		} else if (code == 630) {
			Toast.makeText(UIUtils.getContext(),  UIUtils.getString(R.string.has_attention),  Toast.LENGTH_SHORT).show();;
		} else {
			Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.attention_error), Toast.LENGTH_SHORT).show();
		}
    }
    
    public void callback(Object object) {
		userInfoVo = MyFragmentController.getInstance().parseUserInfo(object);
		// A null parse leaves the page empty: no rows and no header data.
		if (userInfoVo != null) {
			initData(userInfoVo.Role);
			setHeadViewData();
    		setHeadViewListener();
    		mlistview.setAdapter(new MyAdapter());
    		mlistview.setOnItemClickListener(Listener);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
        case R.id.iv_head:
        	// Reusing one list and clearing it ensures the viewer gets only the tapped image.
        	if (bigImageList == null) {
    	    	bigImageList = new ArrayList<String>();
    	    } else {
    	    	bigImageList.clear();
    	    }
    	    // An empty Avatar opens nothing. userInfoVo is non-null here because these listeners
    	    // are set only after it has loaded.
    	    if (!TextUtils.isEmpty(userInfoVo.Avatar)) {
    			bigImageList.add(Constant.downImgResUrl + "/" + userInfoVo.Avatar);
    			openBigImage();
    	    }
        	break;
        case R.id.iv_bg:
        	if (bigImageList == null) {
    	    	bigImageList = new ArrayList<String>();
    	    } else {
    	    	bigImageList.clear();
    	    }
    	    // Same as the avatar case, but for the background image.
    	    if (!TextUtils.isEmpty(userInfoVo.Bgimage)) {
    	    	bigImageList.add(Constant.downImgResUrl + "/" + userInfoVo.Bgimage);
    	    	openBigImage();
    	    }
        	break;
		}
	}
	
	void openBigImage() {
		Intent intent = new Intent(UserInfoActivity.this, ImagePageActivity.class);
		Bundle bundle = new Bundle();
		// The cast holds because bigImageList is only ever assigned an ArrayList. Position 0 opens
		// the viewer on its single image.
		bundle.putStringArrayList("photo_album", (ArrayList<String>) bigImageList);
		bundle.putInt("position", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void openBaseInfo () {
		Intent intent = new Intent(UserInfoActivity.this, BaseInfoActivity.class);
		Bundle bundle = new Bundle();
		// The whole UserInfoVo is passed as a Parcelable, so the base info page gets the profile
		// already loaded here, not just the uid.
		bundle.putParcelable("userinfo", userInfoVo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void openArticleCollect () {
		Intent intent = new Intent(UserInfoActivity.this, ArticleCollectActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);		
		startActivity(intent);
	}
	
	private void openImageCollect () {
		Intent intent = new Intent(UserInfoActivity.this, ImageCollectActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);	
		startActivity(intent);
	}
	
	private void openPhoto() {
		// Records the analytics event photo before opening the page; the question rows below do
		// the same under their own event names.
		MobclickAgent.onEvent(UserInfoActivity.this, "photo");
		Intent intent = new Intent(this, MyPhotoActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);		
		startActivity(intent);	
	}
	
	private void openOpus() {
		Intent intent = new Intent(this,MyOpusActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);		
		startActivity(intent);
	}

    private void openQuestion () {
    	MobclickAgent.onEvent(UserInfoActivity.this, "question");
		Intent intent = new Intent(getBaseContext(), MyQuestionActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);		
		// Besides the uid, the nickname is passed along with the user.
		intent.putExtra("nickname", userInfoVo.Nickname);		
		startActivity(intent);
    }
    
    private void openQuestionCollect () {
    	MobclickAgent.onEvent(UserInfoActivity.this, "comment_collection");
		Intent intent = new Intent(getBaseContext(), QuestionCollectActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);		
		intent.putExtra("nickname", userInfoVo.Nickname);		
		startActivity(intent);
    }

    private void openAttention () {
		Intent intent = new Intent(this, AttentionActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);		
		startActivity(intent);
    }
    private void openFans () {
    	Intent intent = new Intent(this,FansActivity.class);
    	intent.putExtra("uid", userInfoVo.Uid);
    	startActivity(intent);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the arrays after destroy means any later adapter call on them would fail rather
		// than show stale rows.
		iconArray = null;
		nameArray = null;
	}
}
