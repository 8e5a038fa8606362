/*
 * Profile tab: a list of account entries under a header that shows the user's nickname and avatar,
 * plus shortcut tiles that open other pages. onCreateView inflates and binds the layout and wires
 * row taps. init then loads the user info and labels, adds the header once and sets the adapter.
 * The header, the adapter and the page launchers all share userInfoVo, nameArray and iconArray.
 * Pages opened for result with REQUESTCODE report back through onActivityResult, which refreshes
 * the header or rebuilds the list depending on the result code.
 */
package com.example.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.course.page.CollegesActivity;
import com.example.course.page.ContestActivity;
import com.example.course.page.VIPActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.me.page.BaseInfoActivity;
import com.example.me.page.CoursesActivity;
import com.example.me.page.MallActivity;
import com.example.me.page.OrderActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.page.ImageCollectActivity;
import com.example.my.page.OpinionActivity;
import com.example.my.page.SettingActivity;
import com.example.my.page.SubscribeActivity;
import com.example.my.page.SystemMessageActivity;
import com.example.questions.MyQuestionActivity;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeFragment extends BaseFragment {
	@ViewInject(R.id.mListView)
	private ListView mListView; // 列表View

	@ViewInject(R.id.rl_school)
	private RelativeLayout rl_school;// 术院
	@ViewInject(R.id.rl_data)
	private RelativeLayout rl_data;// 美课
	@ViewInject(R.id.rl_contest)
	private RelativeLayout rl_contest;// 大赛
	@ViewInject(R.id.rl_mall)
	private RelativeLayout rl_mall;// 商城

	// Head View
	@ViewInject(R.id.name)
	private CustomFont name;
	@ViewInject(R.id.iv_head)
	private RoundHead iv_head;
	@ViewInject(R.id.iv_message)
	private ImageView iv_message;// 消息

	private UserInfoVo userInfoVo;

	private String[] nameArray;
	private int[] iconArray;

	/**
	 * Shared by the base-info page and the wallet page, so onActivityResult tells them apart only
	 * by result code.
	 */
	private final int REQUESTCODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.me_frag, null);
		// Binds the @ViewInject fields and @Event handlers found in this layout; views inside the
		// header layout are bound by the second inject in addHeadView.
		x.view().inject(this, view);
		// Must follow inject, since mListView is null until then.
		setOnListener();
		return view;
	}

	@Override
	public void init() {
		super.init();
		// initData comes first because both the header and the adapter read userInfoVo, nameArray
		// and iconArray. The header is added before setAdapter, which older ListView versions
		// require.
		initData();
		addHeadView();
		mListView.setAdapter(new MyAdapter());
	}

	@Event({ R.id.iv_head, R.id.rl_contest, R.id.rl_data, R.id.rl_mall,
			R.id.rl_school, R.id.iv_message })
	private void onButtonClick(View v) {
		// Routes taps on the avatar, the message icon and the four tiles; xUtils calls this for
		// each id listed in @Event.
		switch (v.getId()) {
		case R.id.iv_head:
			openBaseInfo();
			break;
		case R.id.iv_message:
			openSystemMessage();
			break;
		case R.id.rl_school:
			openSchool();
			break;
		case R.id.rl_data: // 美课
			openCourses();
			break;
		case R.id.rl_contest:
			openContest();
			break;
		case R.id.rl_mall:
			openMall();
			break;
		default:
			break;
		}
	}

	// 接受返回到此界面的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 0 follows a nickname change in BaseInfoActivity. It is also
		// Activity.RESULT_CANCELED, so coming back without a change just redisplays the same name.
		// userInfoVo is the object DataManager held when initData ran, so edits made through
		// DataManager show here while it still holds that object.
		if (requestCode == REQUESTCODE && resultCode == 0) {
			name.setText(userInfoVo.Nickname);
		} else if (requestCode == REQUESTCODE && resultCode == 1) {
			// The avatar's result comes last: a nickname changed on the same visit shows too.
			name.setText(userInfoVo.Nickname);
			// Reads the avatar from DataManager directly; BaseInfoActivity passes result 1 on
			// after HeadActivity reports a new avatar.
			UserInfoUtils.updateUserHead(iv_head,
					DataManager.getInstance().userInfoVo.Avatar);
		} else if (requestCode == REQUESTCODE && resultCode == 3) {
			// Reloads user info and labels and installs a fresh adapter so values such as the
			// balance row are redrawn. addHeadView does nothing here because a header already
			// exists, so the header text is not reset.
			initData();
			addHeadView();
			mListView.setAdapter(new MyAdapter());
		}
	}

	private void setOnListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header view as 0, so the first adapter row arrives as 1.
				openPage(position);
			}
		});
	}

	private void openPage(int position) {
		// Position 0 is the header and falls to default; positions 1 to 8 map in order to
		// nameArray[0..7], so me_list must keep this order. For example, tapping the third list
		// row gives position 3 and opens the order page.
		switch (position) {
		case 1:// 我的钱包
			openMyWallet();
			break;
		case 2:// VIP
			openVipPage();
			break;
		case 3:// 我的订单
			openOrderPage();
			break;
		case 4:// 我的收藏
			openImageCollect();
			break;
		case 5:// 我的提问
			openMyQuestion();
			break;
		case 6:// 我的订阅
			openCollegeSubscribe();
			break;
		case 7:// 意见反馈
			openOpinion();
			break;
		case 8:// 设置
			openSetting();
			break;
		default:
			break;
		}
	}

	private void openSystemMessage() {
		Intent intent = new Intent(context, SystemMessageActivity.class);
		// Each of these launchers passes the current user's Uid under "uid"; openMyQuestion also
		// passes the nickname.
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}

	private void openImageCollect() {
		Intent intent = new Intent(context, ImageCollectActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}

	private void openMyQuestion() {
		Intent intent = new Intent(context, MyQuestionActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		intent.putExtra("nickname", userInfoVo.Nickname);
		startActivity(intent);
	}

	private void openCollegeSubscribe() {
		Intent intent = new Intent(context, SubscribeActivity.class);
		intent.putExtra("uid", userInfoVo.Uid);
		startActivity(intent);
	}

	// 打开我的订单界面
	private void openOrderPage() {
		startActivity(new Intent(context, OrderActivity.class));
	}

	// 打开我的钱包
	private void openMyWallet() {
		// Opened for result so the page can send a result code back to onActivityResult.
		startActivityForResult(
				new Intent(context, MallRechargeActivity.class), REQUESTCODE);
	}

	// 打开VIP界面
	private void openVipPage() {
		startActivity(new Intent(getActivity(), VIPActivity.class));
	}

	// 打开设置界面
	private void openSetting() {
		startActivity(new Intent(context, SettingActivity.class));
	}

	// 打开意见反馈界面
	private void openOpinion() {
		startActivity(new Intent(context, OpinionActivity.class));
	}

	// 大赛
	private void openContest() {
		startActivity(new Intent(getActivity(), ContestActivity.class));
	}

	// 商城
	private void openMall() {
		startActivity(new Intent(getActivity(), MallActivity.class));
	}

	// 美课
	private void openCourses() {
		startActivity(new Intent(getActivity(), CoursesActivity.class));
	}

	// 术院
	private void openSchool() {
		startActivity(new Intent(getActivity(), CollegesActivity.class));
	}

	private void openBaseInfo() {
		Intent intent = new Intent(context, BaseInfoActivity.class);
		Bundle bundle = new Bundle();
		// Sent as a Parcelable under "userinfo", which BaseInfoActivity reads in its initData.
		bundle.putParcelable("userinfo", userInfoVo);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE);
	}

	private void initData() {
		// Takes the DataManager reference, not a new object, so later changes to its fields are
		// visible through userInfoVo.
		userInfoVo = DataManager.getInstance().userInfoVo;
		nameArray = UIUtils.getStringArray(R.array.me_list);
		// One icon per list row, indexed by the same position as nameArray, so me_list must have
		// no more than eight entries or getView runs past this array.
		iconArray = new int[] { R.mipmap.me_icon_money, R.mipmap.me_icon_vip,
				R.mipmap.me_icon_order, R.mipmap.me_icon_collect,
				R.mipmap.me_icon_image, R.mipmap.me_icon_subscribe,
				R.mipmap.me_icon_opinion, R.mipmap.me_icon_setting };
	}

	private void addHeadView() {
		// Guards against a second header when init runs again or result 3 rebuilds the list.
		if (mListView.getHeaderViewsCount() == 0) {
			View headView = View.inflate(context, R.layout.me_head_layout, null); // 设置头布局
			// Injecting the header binds name, iv_head and iv_message, so setHeadViewData must run
			// after this.
			x.view().inject(this, headView);
			mListView.addHeaderView(headView);
			setHeadViewData();
		}
	}

	private void setHeadViewData() {
		name.setText(userInfoVo.Nickname);
		UserInfoUtils.updateUserHead(iv_head, userInfoVo.Avatar);
	}

	/**
	 * listView的适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from the string array alone, so it decides how many labels and icons
			// getView asks for.
			return nameArray.length;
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
			// Inflates only when no recycled row is given; otherwise it reuses the holder stored
			// as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.me_item, null);
				holder.line1 = convertView.findViewById(R.id.line1);
				holder.line2 = convertView.findViewById(R.id.line2);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (CustomFont) convertView.findViewById(R.id.name);
				holder.content = (CustomFont) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = nameArray[position];
			holder.name.setText(name);
			holder.icon.setImageResource(iconArray[position]);
			// Rows are matched by their label text, so these literals must equal the me_list
			// entries exactly; the three matching rows show both divider views.
			if (name.equals("我的美钻") || name.equals("我的收藏")
					|| name.equals("意见反馈")) {
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
			} else {
				// Recycled views may come from a row that showed the lines, so every other row
				// hides them explicitly; the same reason clears content below.
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);
			}
			if (name.equals("我的美钻")) {
				// With Money at 120 this shows "120美钻".
				holder.content.setText(userInfoVo.Money + "美钻");
			} else {
				holder.content.setText("");
			}
			return convertView;
		}
	}

	class ViewHolder {
		View line1, line2;
		ImageView icon;
		CustomFont name;
		CustomFont content;
	}

}
