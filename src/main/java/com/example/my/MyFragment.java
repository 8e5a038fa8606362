/*
 * Builds the user's profile page: a list whose header shows the user's name, sex, money, avatar,
 * background, role, VIP and level icons, question count and level, followed by menu rows picked by
 * the user's role. The user data comes from DataManager's userInfoVo, read once in initData and
 * shared by the header setters, the adapter and the page launchers. Taps on a list row are mapped
 * back to the row's label text to choose the page to open, and some pages are opened for a result.
 * When those pages return, the result code decides which header part is redrawn from userInfoVo.
 */
package com.example.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.page.ArticleCollectActivity;
import com.example.my.page.BackgroundActivity;
import com.example.my.page.BaseInfoActivity;
import com.example.my.page.CouponActivity;
import com.example.my.page.HeadActivity;
import com.example.my.page.ImageCollectActivity;
import com.example.my.page.InviteCodeActivity;
import com.example.my.page.MyFriendActivity;
import com.example.my.page.MyOpusActivity;
import com.example.my.page.MyPhotoActivity;
import com.example.my.page.MySignActivity;
import com.example.my.page.SettingActivity;
import com.example.my.page.SubscribeActivity;
import com.example.my.page.SystemMessageActivity;
import com.example.questions.MyQuestionActivity;
import com.example.questions.QuestionCollectActivity;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * init must run after onCreateView, because it uses mListview, which is only bound by the
 * injection done there; onAttach must also get an activity that implements
 * OnFragmentInteractionListener.
 */
public class MyFragment extends BaseFragment {
  
    /**
     * These header fields live in my_page_layout, so they stay null until addHeadView injects the
     * header view.
     */
    @ViewInject(R.id.iv_head) private RoundHead ivHead;//头像
    @ViewInject(R.id.tv_name) private CustomFont tvName;//姓名
    @ViewInject(R.id.iv_sex) private ImageView ivSex;//性别
    @ViewInject(R.id.tv_diamond) private CustomFont tvDiamond;//钻石数量 -> 金额
    
  
    @ViewInject(R.id.iv_membertype) private ImageView ivMembertype;//身份icon
    @ViewInject(R.id.iv_vip) private ImageView ivVip;//vipIcon
    @ViewInject(R.id.iv_bg) private ImageView ivBg;//背景
    @ViewInject(R.id.tv_question) private CustomFont tvQuestion;//问题数量
    @ViewInject(R.id.tv_level) private CustomFont tvLevel;//等级  
    @ViewInject(R.id.ll) private LinearLayout ll;//全部ll
    @ViewInject(R.id.head_bg) private RelativeLayout headBg;//头部背景
 
    private OnFragmentInteractionListener mListener;//接口
	/**
	 * iconArray and nameArray are parallel: row i shows iconArray[i] with nameArray[i], and
	 * getCount uses iconArray's length, so the string array must have at least as many entries, in
	 * the same order.
	 */
	private int[] iconArray;//icon
	private String[] nameArray;//name
    private UserInfoVo userInfoVo;//用户信息

    @ViewInject(R.id.mlistview) private ListView mListview;//列表
    /**
     * Every page opened for a result uses this one code, so onActivityResult tells them apart only
     * by resultCode.
     */
    private final int REQUESTCODE = 1;//此页面跳转到下一页

    public MyFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {//创建
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//初始化
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        // Binds mListview and the list's @Event handlers; the header's views are bound later in
        // addHeadView.
        x.view().inject(this,view);//注入View助手,加载时会对View进行注入
        return view;
    }
    
    @Override
    public void init() {//初始化
    	// initData must come first, because the adapter set below reads iconArray and nameArray on
    	// every row.
    	initData();//初始化数据
    	// The header is added before setAdapter, since older platform versions reject
    	// addHeaderView once an adapter is set.
    	addHeadView();//添加头
    	mListview.setAdapter(new MyAdapter());//添加adapter
    } 

	/** 
	 * 初始化数据
	 */
	private void initData() {
		// userInfoVo must be non-null here, as Role is read at once. Every later setter and
		// launcher reads this same reference.
		userInfoVo = DataManager.getInstance().userInfoVo;
		
		// Role 1 or 4 gets 13 icons, one more than the other branch (my_opus). Any other role,
		// such as 2, gets the 12-icon list.
		if (userInfoVo.Role == 1 || userInfoVo.Role == 4) {//对老师相关
			iconArray = new int[]{R.mipmap.icon_wallet,R.mipmap.icon_coupon,R.mipmap.my_base_info,R.mipmap.my_question,R.mipmap.my_photo, R.mipmap.my_opus, R.mipmap.question_collect,
					R.mipmap.photo_collect,R.mipmap.article_collect, R.mipmap.my_sign,R.mipmap.my_system_messages,R.mipmap.my_subscribe,  R.mipmap.my_setting};
			// The labels must match both the icon order and the string resources compared in
			// getView and openPage, or rows get the wrong icon, spacing or target page.
			nameArray = UIUtils.getStringArray( R.array.teacher_info_lsit);
		} else {//对学生相关
			iconArray = new int[]{R.mipmap.icon_wallet,R.mipmap.icon_coupon, R.mipmap.my_base_info,R.mipmap.my_question,R.mipmap.my_photo, R.mipmap.question_collect,
					R.mipmap.photo_collect,R.mipmap.article_collect, R.mipmap.my_sign,R.mipmap.my_system_messages, R.mipmap.my_subscribe, R.mipmap.my_setting};
			nameArray = UIUtils.getStringArray(R.array.student_info_lsit);
		}
	}

	/** 
	 * 添加HeadView
	 */
	private void addHeadView() {
		int headerViewsCount = mListview.getHeaderViewsCount();
		// Stops a second header from being added when init runs again on a list that already has
		// one.
		if (headerViewsCount == 0) {//没有
			View view = View.inflate(context, R.layout.my_page_layout, null);
			// A second injection binds the header's fields and click events. setHeadViewData must
			// follow it, or those fields are still null.
			x.view().inject(this,view);//注入View助手,加载时会对View进行注入
			mListview.addHeaderView(view);//添加View
			setHeadViewData();//设置数据
		}
	}

    /**
     * Caches a row's four child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
    	public final ImageView icon;
		public final CustomFont name;
		public final View view;
		public final View divide_line;
    	public ViewHolder(View view) {//持有类
			this.icon = (ImageView) view.findViewById(R.id.icon);
			this.name = (CustomFont) view.findViewById(R.id.name);
			this.view = view.findViewById(R.id.view);
			this.divide_line = view.findViewById(R.id.divide_line);
    	}
    }

	/**
	 * mListview的adapter
	 */
	class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes from the icons, so a shorter nameArray would make getView fail with
            // an index out of range.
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
            ViewHolder holder=null;
            // A row is inflated only when the list has no recycled view to hand over; otherwise
            // the holder stored in its tag is reused.
            if(convertView==null){
            	convertView = View.inflate(context, R.layout.my_listview_item, null);
            	holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
            	holder = (ViewHolder) convertView.getTag();
            }
            
            // Icon, text and both visibilities are set on every call, because a recycled row still
            // carries the state of the row it showed before.
            holder.icon.setImageResource(iconArray[position]);
            String label = nameArray[position];
            holder.name.setText(label);
            
            // The spacer view is shown on rows chosen by label, not by position, so the layout
            // follows the label no matter where it sits in the array.
            if(label.equals(UIUtils.getString(R.string.base_info)) || 
            		label.equals(UIUtils.getString(R.string.my_question)) || 
            		label.equals(UIUtils.getString(R.string.question_collect))|| 
            		label.equals(UIUtils.getString(R.string.my_sign))||
            		label.equals(UIUtils.getString(R.string.system_message))|| 
            		label.equals(UIUtils.getString(R.string.setting))) {//这些项显示分隔view
            	holder.view.setVisibility(View.VISIBLE);
			}else {
				holder.view.setVisibility(View.GONE);
			}
            
            // Which rows hide the divide line depends on role: the teacher-style list hides it
            // after my_opus, the other list hides it after my_photo.
            if (userInfoVo.Role == 1 || userInfoVo.Role == 4) {//对老师相关
            	if (label.equals(UIUtils.getString(R.string.base_info)) || 
            			label.equals(UIUtils.getString(R.string.my_opus)) || 
            			label.equals(UIUtils.getString(R.string.article_collect)) || 
            			label.equals(UIUtils.getString(R.string.my_sign)) ||
            			label.equals(UIUtils.getString(R.string.colleges_subscribe))|| 
            			label.equals(UIUtils.getString(R.string.coupon))|| 
            			label.equals(UIUtils.getString(R.string.setting))){//这些项隐藏分割线
            		holder.divide_line.setVisibility(View.GONE);
            	}else{
            		holder.divide_line.setVisibility(View.VISIBLE);
            	}
            } else {//对学生相关
            	if (label.equals(UIUtils.getString(R.string.base_info)) || 
            			label.equals(UIUtils.getString(R.string.my_photo)) || 
            			label.equals(UIUtils.getString(R.string.article_collect)) || 
            			label.equals(UIUtils.getString(R.string.my_sign)) ||
            			label.equals(UIUtils.getString(R.string.colleges_subscribe)) ||
            			label.equals(UIUtils.getString(R.string.coupon)) ||
            			label.equals(UIUtils.getString(R.string.setting))){//这些项隐藏分割线
            		holder.divide_line.setVisibility(View.GONE);
            	}else{
            		holder.divide_line.setVisibility(View.VISIBLE);
            	}
            }
            
            return  convertView;
        }
    }
	
	/** 
	 * 按钮点击处理
	 * @param view 被点击的View
	 */
	@Event({R.id.iv_head,R.id.iv_bg,R.id.iv_sex})
	private void onButtonClick(View view) {
		// Only the head and background images open a page. Any other id bound here falls into the
		// default case and does nothing.
		switch (view.getId()) {
		case R.id.iv_head:	//头
			openHead();
			break;
		case R.id.iv_bg://背景
			openBackground();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Item点击
	 * @param parent 列表
	 * @param view 被点击的item
	 * @param position 位置(含头部)
	 * @param id item id
	 */
	@Event(value=R.id.mlistview,type=AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openPage(position);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code picks what to redraw: 0 redraws name and sex, 1 the avatar, 2 the
		// background, 3 the money. Activity.RESULT_CANCELED is also 0, so a page that closes
		// without setting a result also redraws name and sex.
		if(requestCode == REQUESTCODE && resultCode==0){//个人信息头修改
			setNameAndSex();
		}else if(requestCode == REQUESTCODE && resultCode==1){//修改头像
			setAvatar();
		}else if(requestCode == REQUESTCODE && resultCode==2){//修改背景图
			setBgImage();
		}else if(requestCode == REQUESTCODE && resultCode==3){//钱包钻石
			setMoney();
		}
	}
	
	/** 
	 * 打开其他页面
	 */
	private void openPage(int position) {
		// Position 0 is the header, so the row index is position - 1. For example, position 3
		// reads nameArray[2], and a tap on the header gives -1 and returns.
		int index = position - 1;//减去头部
		if(index < 0) return;
		// Routing compares label text with string resources. A label that matches none of them
		// opens nothing.
		if (nameArray[index].equals(UIUtils.getString(R.string.base_info))) {//个人信息
			openBaseInfo();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.my_question))) {//我的提问
			openMyQuestion();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.my_photo))) {//我的拍照题
			openMyPhoto();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.my_opus))) {//个人作品
			openMyOpus();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.my_friend))) {//我的好友
			openMyFriend();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.article_collect))) {//文章收藏
			openArticleCollect();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.image_collect))) {//拍照收藏
			openImageCollect();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.my_sign))) {//我的签名
			openMySign();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.question_collect))) {   //问题收藏
			openQuestCollect();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.my_sign))) {   //我的签名
			openMySign();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.invite_code))) {   //邀请码
			openInviteCode();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.system_message))) {   //消息
			openSystemMessage();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.colleges_subscribe))) {   //学院订阅
			openCollegeSubscribe();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.setting))) {   //设置
			openSetting();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.coupon))) {   //优惠券
			openCoupon();
		} else if (nameArray[index].equals(UIUtils.getString(R.string.wallet))) {   //我的钱包
			openMyWallet();
		} 
	}
	
	/** 
	 * 打开 优惠券
	 */
	private void openCoupon() {
		Intent intent = new Intent(context,CouponActivity.class);
		startActivity(intent);
	}
	
	
	/** 
	 * 打开 钱包
	 */
	private void openMyWallet() {
		// Opened for a result so the wallet page can send code 3 back, which redraws the money.
		Intent intent = new Intent(context,MallRechargeActivity.class);//钱包充值页面
		startActivityForResult(intent,REQUESTCODE);
	}

	/** 
	 * 打开 学院订阅
	 */
	private void openCollegeSubscribe() {
		Intent intent = new Intent(context,SubscribeActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}

	/** 
	 * 打开 消息
	 */
	private void openSystemMessage() {
		Intent intent = new Intent(context,SystemMessageActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}

	/** 
	 * 打开 邀请码
	 */
	private void openInviteCode() {
		Intent intent = new Intent(context,InviteCodeActivity.class);
		startActivity(intent);
	}

	/** 
	 * 打开 我的签名
	 */
	private void openMySign() {
		Intent intent = new Intent(context,MySignActivity.class);
		startActivityForResult(intent,REQUESTCODE);//我的签名
	}

	/** 
	 * 打开 文章收藏
	 */
	private void openArticleCollect() {
		Intent intent = new Intent(context,ArticleCollectActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}
	
	/** 
	 * 打开 拍照收藏
	 */
	private void openImageCollect() {
		Intent intent = new Intent(context,ImageCollectActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	} 

	/** 
	 * 打开 问题收藏
	 */
	private void openQuestCollect() {
		Intent intent = new Intent(context,QuestionCollectActivity.class);//问题收藏页
		intent.putExtra("uid", userInfoVo.Uid);
		intent.putExtra("nickname", userInfoVo.Nickname);
		startActivity(intent);
	}

	/** 
	 * 打开 我的好友
	 */
	private void openMyFriend() {
		Intent intent = new Intent(context,MyFriendActivity.class);
		startActivity(intent);
	}

	/** 
	 * 打开 个人作品
	 */
	private void openMyOpus() {
		Intent intent = new Intent(context,MyOpusActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		intent.putExtra("boolean", true);
		startActivity(intent);
	}
	
	/** 
	 * 打开 我的拍照题
	 */
	private void openMyPhoto() {
		Intent intent = new Intent(context,MyPhotoActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}
	
	/** 
	 * 打开 我的提问
	 */
	private void openMyQuestion() {
		Intent intent = new Intent(context,MyQuestionActivity.class);//我的问题列表页
		intent.putExtra("uid", userInfoVo.Uid);
		intent.putExtra("nickname", userInfoVo.Nickname);
		startActivity(intent);
	}
	
	/** 
	 * 打开 个人信息
	 */
	private void openBaseInfo() {
		Intent intent = new Intent(context,BaseInfoActivity.class);
		Bundle bundle = new Bundle();
		// The whole user object goes to the info page as a Parcelable. On return, the header is
		// redrawn from this fragment's userInfoVo, not from any data the page returns.
		bundle.putParcelable("userinfo", userInfoVo);
		bundle.putBoolean("boolean",true);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUESTCODE);//个人信息
	}
	/** 
	 * 打开 头像
	 */
	private void openHead() {
		Intent intent = new Intent(context,HeadActivity.class);
		startActivityForResult(intent,REQUESTCODE);//头像
	}
	
	/** 
	 * 打开 设置
	 */
	private void openSetting() {
		Intent intent = new Intent(context,SettingActivity.class);
		startActivity(intent);
	}
	
	/** 
	 * 打开 背景
	 */
	private void openBackground() {
		Intent intent = new Intent(context,BackgroundActivity.class);
		startActivityForResult(intent,REQUESTCODE);
	}

	/** 
	 * 设置数据
	 */
	private void setHeadViewData() {
		//名字-性别
		setNameAndSex();//名字性别
        //钱数
        setMoney();
        //头像
        setAvatar();
        //背景图
        setBgImage();

       
        //身份
        Drawable drawable = UserInfoUtils.getRole(userInfoVo.Role);
        // A null drawable leaves whatever image the layout already shows; the VIP icon below works
        // the same way.
        if(drawable != null) {
        	ivMembertype.setImageDrawable(drawable);
        }
        
        //VIP
        Drawable drawableVip = UserInfoUtils.getVipLevel(userInfoVo.Userlevel);
        if(drawableVip != null) {
        	ivVip.setImageDrawable(drawableVip);
        }

        //背景
        headBg.setBackgroundResource(UserInfoUtils.getHeadBackground(userInfoVo.Userlevel));
        
        //问题数量
        tvQuestion.setText(Integer.toString(userInfoVo.Questioncount));
        
        //级别
        tvLevel.setText(String.valueOf(userInfoVo.Userlevel));
        
	}

	/** 
	 * 设置钻石数量
	 */
	private void setMoney() {
		// Money is shown as a plain integer string, with no formatting.
		tvDiamond.setText(Integer.toString(userInfoVo.Money));
	}

	/** 
	 * 设置背景图
	 */
	private void setBgImage() {
		// With an empty Bgimage no download starts and the current background stays. Otherwise the
		// URL is the base downImgResUrl, a slash, and the image name.
		if(!TextUtils.isEmpty(userInfoVo.Bgimage)) {
        	BitmapUtil.downloadImage(ivBg, Constant.downImgResUrl + "/" + userInfoVo.Bgimage);//下载背景图片
        }
	}

	/** 
	 * 设置头像
	 */
	private void setAvatar() {
		// Called at first setup and again on result code 1, so it always draws the Avatar
		// currently held in userInfoVo.
		UserInfoUtils.updateUserHead(ivHead,userInfoVo.Avatar);//更新用户头像
	}

	/** 
	 * 设置名字和性别
	 */
	private void setNameAndSex() {
		tvName.setText(userInfoVo.Nickname);
		Drawable drawable = UserInfoUtils.getSexIcon(userInfoVo.Sex);
		if(drawable != null) {
			ivSex.setImageDrawable(drawable);
		}
	}

	@Override
    public void onButtonPressed(Uri uri) {
        // A null listener here means the fragment is detached, so the event is dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
	
    @Override
    public void onAttach(Activity activity) {//连接
        super.onAttach(activity);
        try {
            // The cast makes attaching fail at once, with a clear message, if the activity does
            // not implement the listener interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {//分离
        super.onDetach();
        // Clearing the listener stops the fragment from calling into an activity it is no longer
        // attached to.
        mListener = null;
    }


}
