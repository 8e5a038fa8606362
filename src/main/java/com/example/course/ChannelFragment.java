/*
 * Shows one channel's courses in a pull-to-refresh XListView; only the tab at position 0 adds a
 * header with text and picture ads and three entry buttons. init either takes the list cached in
 * DataManager's channelMap or requests "channels/list". The request names a callback method as a
 * string, and that method reads the parsed list back from the same cache and binds the adapter.
 * Tapping a course records its dot state, then requests the course's content by type; the matching
 * callback opens a viewer and, for signed-in users, saves history and paid status. The shared
 * query map and the tapped courseItemVo carry state from each request to its callback.
 * onCreateView must run before init, which uses the injected views.
 */
package com.example.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.adapter.CourseAdapter;
import com.example.course.page.CollegesActivity;
import com.example.course.page.ContestActivity;
import com.example.course.page.CourseArticleActivity;
import com.example.course.page.CourseImageCatalogActivity;
import com.example.course.page.CourseWebViewActivity;
import com.example.course.page.VIPActivity;
import com.example.course.page.VideoPlayActivity;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.DotVo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImageVo;
import com.example.model.course.task.VideoDetailsVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程列表界面
 */
@SuppressLint("ValidFragment")
public class ChannelFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * 数据的展示列表，下拉刷新、上拉加载
     */
    @ViewInject(R.id.xlistview)
    private XListView xListView;
    /**
     * Shown by any message sent to handler and on item clicks; each callback hides it again when
     * its response arrives.
     */
    @ViewInject(R.id.loading)
    private ProgressBar loading;
    /**
     * 文本链接整体区域
     */
    @ViewInject(R.id.view_text_link)
    private LinearLayout textLink;
    /**
     * 文本链接的子布局
     */
    @ViewInject(R.id.layout_text_link)
    private LinearLayout layoutTextLink;
    /**
     * 图片列表
     */
    @ViewInject(R.id.layout_picture)
    private LinearLayout layoutPicture;
    /**
     * 图片列表底部的点
     */
    @ViewInject(R.id.layout_dots)
    private LinearLayout layoutDots;

    @ViewInject(R.id.iv_school)
    private ImageView iv_school;
    @ViewInject(R.id.iv_teacher)
    private ImageView iv_teacher;
    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;

    /**
     * Kept across onCreateView calls so the layout is inflated only once, while injection still
     * runs each time.
     */
    private View view;
    private CourseAdapter adapter;
    private List<CourseItemVo> courseList;// 课程信息列表
    private CourseItemVo courseItemVo;// 课程详信息
    /**
     * limit is the page size sent with every request and the step for paging; offset is the start
     * of the current page; channelId is sent as "Orgid"; position is the tab index.
     */
    private int position, limit = 20, offset, channelId;
    private String classText;
    /**
     * One map shared by list and item requests. Each request clears and refills it before use, so
     * a list query and an item query never mix keys.
     */
    private Map<String, String> query = new HashMap<>();
    private final int REQUESTCODE = 1;
    /**
     * 显示加载进度
     */
    private Handler handler = new Handler() {
        // Every message shows the spinner, whatever its what value; init sends 0.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The system recreates fragments through this constructor and hands back the arguments,
     * which keep position.
     */
    public ChannelFragment() {
    }

    /**
     * Also stores position in the arguments so onCreate can restore it when the system recreates
     * the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public ChannelFragment(int position) {
        super();
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires arguments to be set, which the one-argument constructor always does.
        position = getArguments().getInt("position");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(context, R.layout.xlistview_layout, null);
        }
        // Binds the @ViewInject fields and @Event methods to the freshly inflated or reused view.
        x.view().inject(this, view);
        if (position == 0) {
            addHeadView();
        }
        setListener();
        return view;
    }

    /**
     * @param classId
     * @param classText 各个课程的类别
     */
    @Override
    public void init(int classId, String classText) {
        this.channelId = classId;
        this.classText = classText;
        MobclickAgent.onEvent(context, "channel_" + position);
        // 给头部区域动态添加数据
        if (position == 0) {
            addTextLink(layoutTextLink, textLink,
                    DataManager.getInstance().advertObj.advertMap.get(16));// 头部区域的文字广告
            addRollView(layoutPicture, layoutDots,
                    DataManager.getInstance().advertObj.advertMap.get(19));// 图片广告
        }

        // Cache miss: the visible list is emptied first so the previous channel's rows do not
        // linger, then the spinner is shown and page 0 is requested. channelCallabck fills the
        // cache entry that the else branch reads on later calls.
        if (DataManager.getInstance().orgVo.channelMap.get(channelId) == null) {// 判断原始的集合里有无该信息
            if (adapter != null) {
                courseList = new ArrayList<CourseItemVo>();
                adapter.setList(courseList);
                adapter.notifyDataSetChanged();
            }
            handler.sendEmptyMessage(0);
            offset = 0;
            getQuery(query, channelId, classText);
            getData("channels/list",
                    RequestURLUtil.getRequestURL(Global.token, query, null,
                            "Sortid", "desc", limit, offset),
                    "channelCallabck");
        } else {
            courseList = DataManager.getInstance().orgVo.channelMap
                    .get(channelId);
            setAdapter();
        }
    }

    /**
     * The callBack string names a public method on this fragment, so renaming a callback method
     * means changing the string passed here too.
     */
    private void getData(String function, String parameter, String callBack) {
        ConnectionManager.getInstance().send("v1", function, parameter, null,
                "GET", callBack, this);
    }

    @SuppressWarnings("unchecked")
    private void setAdapter() {
        // Creates the adapter once and later swaps its list in place, so the XListView keeps one
        // adapter for its whole life.
        if (adapter == null) {
            adapter = new CourseAdapter(courseList);
            xListView.setAdapter(adapter);
        } else {
            adapter.setList(courseList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加头部区域
     */
    private void addHeadView() {
        // Adds the head view only while the list has exactly one header. Once ours is added the
        // count becomes 2, so a repeated onCreateView does not add a second copy.
        if (xListView.getHeaderViewsCount() == 1) {
            View headView = View.inflate(context, R.layout.course_list_head,
                    null);
            xListView.addHeaderView(headView);
            x.view().inject(this, headView);
        }
    }

    /**
     * 监听
     */
    private void setListener() {
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
    }

    @Event(value = R.id.xlistview, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
        // Click positions count header rows. With two headers, a tap at position 2 maps to index
        // 0; taps on headers (negative index) or past the end of the list are ignored.
        int index = position - xListView.getHeaderViewsCount();
        if (index < 0 || index >= courseList.size()) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        // Replaces any channel-list keys with only Channelid, which openChannel then sends.
        query.clear();
        courseItemVo = courseList.get(index);
        query.put("Channelid", String.valueOf(courseItemVo.getId()));
        openChannel(courseItemVo.getType());
        // The content request is asynchronous, so the dot is updated right away instead of waiting
        // for the response.
        resetListDot();
    }

    /**
     * 重置圆点的显示
     */
    private void resetListDot() {
        // Stores the course's getSecond value per course id, kind 1 and user, writing only when no
        // row exists or the stored time differs; signed-out users all share the literal key "uid".
        // Refreshing the adapter afterwards lets rows redraw from the new stored values.
        DotVo dotVo = null;
        if (Global.isLogin) {
            dotVo = RrmsDbManager.getInstance().getDotVo(courseItemVo.getId(), 1,
                    DataManager.getInstance().userInfoVo.Uid);
            if (dotVo == null) {
                RrmsDbManager.getInstance().saveDotVo(courseItemVo.getId(),
                        courseItemVo.getSecond(), 1,
                        DataManager.getInstance().userInfoVo.Uid);
            } else if (dotVo.getTime() != courseItemVo.getSecond()) {
                RrmsDbManager.getInstance().updateDotVo(courseItemVo.getId(),
                        courseItemVo.getSecond(), 1,
                        DataManager.getInstance().userInfoVo.Uid);
            }
        } else {
            dotVo = RrmsDbManager.getInstance().getDotVo(courseItemVo.getId(), 1,
                    "uid");
            if (dotVo == null) {
                RrmsDbManager.getInstance().saveDotVo(courseItemVo.getId(),
                        courseItemVo.getSecond(), 1, "uid");
            } else if (dotVo.getTime() != courseItemVo.getSecond()) {
                RrmsDbManager.getInstance().updateDotVo(courseItemVo.getId(),
                        courseItemVo.getSecond(), 1, "uid");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 临帖美院、临帖比赛、VIP 布局的监听
     *
     * @param v
     */
    @Event(value = {R.id.iv_school, R.id.iv_teacher, R.id.iv_vip}, type = View.OnClickListener.class)
    private void onButtonClick(View v) {
        // The school and contest screens open for anyone, while VIP sends signed-out users to
        // login instead.
        switch (v.getId()) {
            case R.id.iv_school:
                MobclickAgent.onEvent(context, "academy");
                startActivity(new Intent(getActivity(), CollegesActivity.class));
                break;
            case R.id.iv_teacher:
                MobclickAgent.onEvent(context, "contest");
                startActivity(new Intent(getActivity(), ContestActivity.class));
                break;
            case R.id.iv_vip:
                if (Global.isLogin) {
                    MobclickAgent.onEvent(context, "VIP");
                    startActivity(new Intent(getActivity(), VIPActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 根据课程的类型进行不同界面的展开
     *
     * @param type
     */
    private void openChannel(int type) {
        // Type 1 is video, 2 article and 3 image, the same numbers getQuery sends as "Type"; any
        // other type sends no request. Each request asks for the first page of limit items.
        if (type == 1) {// 视频
            getData("videos/list",
                    RequestURLUtil.getRequestURL(Global.token, query, null,
                            "Sortid", "desc", limit, 0), "videoCallback");
        } else if (type == 2) {// 文章
            getData("articles/list",
                    RequestURLUtil.getRequestURL(Global.token, query, null,
                            "Sortid", "desc", limit, 0), "arcticleCallback");
        } else if (type == 3) {// 图片
            getData("images/list",
                    RequestURLUtil.getRequestURL(Global.token, query, null,
                            "Sortid", "desc", limit, 0), "imageCallback");
        }
    }

	/**
	 * 请求课程列表数据回调
	 *
	 * @param object
	 */
	public void channelCallabck(Object object) {
		// The parser writes the list into channelMap under channelId and returns a status code. On
		// failure after a load-more, offset is moved back one page, for example from 40 to 20, so
		// the next load-more retries the same page.
		int code = CourseController.getInstance().parseChannelList(channelId, object, DataManager.getInstance().orgVo.channelPayMap);
		if (code == 200) {
			courseList = DataManager.getInstance().orgVo.channelMap.get(channelId);
			if (courseList == null)
				return;
			setAdapter();
		} else if (offset > 0) {
			offset -= limit;
		}
		// Both stop calls run on every path that reaches here, success or failure, since the
		// callback cannot tell whether a refresh or a load-more started it.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		loading.setVisibility(View.GONE);
	}

	/**
	 * 文章课堂的回调
	 */
	public void arcticleCallback(Object object) {
		// Status 200 opens the article viewer, 629 opens the web view through gotoScanUrl, and 642
		// and 602 show a message; other codes only hide the spinner. After success, a signed-in
		// user's visit is saved, and a course with isFree 0 that is not yet marked paid is
		// recorded as paid.
		ArrayList<ArticleInfoVo> articleInfoVos = new ArrayList<ArticleInfoVo>();
		int state = CourseController.getInstance().parseArticleList(object,
				articleInfoVos);
		if (state == 200) {
			openArticleChannel(articleInfoVos);
			if (Global.isLogin) {// 登录以后存储信息
				saveChannel(courseItemVo);
				if (courseItemVo.getIsFree() == 0 && !courseItemVo.getIsPay()) {// 是付费的
					saveChannelPay(courseItemVo.getId());
				}
			}
		} else if (state == 629) {// 不存在
			gotoScanUrl(courseItemVo);
		} else if (state == 642) {
			Toast.makeText(context,
					UIUtils.getString(R.string.changing_equipment),
					Toast.LENGTH_SHORT).show();
		} else if (state == 602) {// 编辑时未退出再登录信息失效（错误码：602）
			Toast.makeText(context,
					UIUtils.getString(R.string.edit_retry),
					Toast.LENGTH_SHORT).show();
		}
		loading.setVisibility(View.GONE);
	}

	/**
	 * 视频课堂的回调
	 *
	 * @param object
	 */
	public void videoCallback(Object object) {
		// Follows the same status handling as arcticleCallback, except that the 642 message stays
		// on screen longer.
		VideoDetailsVo vo = new VideoDetailsVo();
		int state = CourseController.getInstance()
				.parseVideoList(object, vo);
		if (state == 200) {
			openVideoChannel(vo);
			if (Global.isLogin) {
				saveChannel(courseItemVo);
				if (courseItemVo.getIsFree() == 0 && !courseItemVo.getIsPay()) {// 是付费的
					saveChannelPay(courseItemVo.getId());
				}
			}
		} else if (state == 629) {// 不存在
			gotoScanUrl(courseItemVo);
		} else if (state == 642) {
			Toast.makeText(context, UIUtils.getString(R.string.changing_equipment),
					Toast.LENGTH_LONG).show();
		} else if (state == 602) {// 编辑时未退出再登录信息失效（错误码：602）
			Toast.makeText(context,
					UIUtils.getString(R.string.edit_retry),
					Toast.LENGTH_SHORT).show();
		}
		loading.setVisibility(View.GONE);
	}

	/**
	 * 图片课堂的回调
	 *
	 * @param object
	 */
	public void imageCallback(Object object) {
		// Follows the same status handling as arcticleCallback, opening the image catalog on
		// success.
		ArrayList<ImageVo> imageVoList = new ArrayList<ImageVo>();
		int state = CourseController.getInstance().parseImageList(object,
				imageVoList);
		if (state == 200) {
			openImageChannel(imageVoList);
			if (Global.isLogin) {// 图片存储信息
				saveChannel(courseItemVo);
				if (courseItemVo.getIsFree() == 0 && !courseItemVo.getIsPay()) {// 是付费的
					saveChannelPay(courseItemVo.getId());
				}
			}
		} else if (state == 629) {// 不存在
			gotoScanUrl(courseItemVo);
		} else if (state == 642) {
			Toast.makeText(context,
					UIUtils.getString(R.string.changing_equipment),
					Toast.LENGTH_LONG).show();
		} else if (state == 602) {// 编辑时未退出再登录信息失效（错误码：602）
			Toast.makeText(context,
					UIUtils.getString(R.string.edit_retry),
					Toast.LENGTH_SHORT).show();
		}
		loading.setVisibility(View.GONE);
	}

	private Handler mHandler = new Handler();

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, resets to page 0 and drops this channel's cached list, so
		// channelCallabck stores and binds a fresh copy.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				getQuery(query, channelId, classText);
				DataManager.getInstance().orgVo.channelMap.remove(channelId);
				getData("channels/list",
						RequestURLUtil.getRequestURL(Global.token, query, null,
								"Sortid", "desc", limit, offset),
						"channelCallabck");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After a 2000 ms delay, advances one page, for example from offset 0 to 20;
		// channelCallabck moves it back if the request fails.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset += limit;
				getQuery(query, channelId, classText);
				getData("channels/list",
						RequestURLUtil.getRequestURL(Global.token, query, null,
								"Sortid", "desc", limit, offset),
						"channelCallabck");
			}
		}, 2000);
	}

	/**
	 * 存数据库
	 *
	 * @param courseItemVo
	 */
	private void saveChannel(CourseItemVo courseItemVo) {
		// Keeps one history row per user, kind 1 and course id: the first visit inserts it with
		// code 1 and the current time, and later visits only update the time.
		if (Global.isLogin) {
			CourseItemVo vo = RrmsDbManager.getInstance().queryChannel(
					DataManager.getInstance().userInfoVo.Uid, 1,
					courseItemVo.getId());
			if (vo == null) {
				courseItemVo.setCode(1);
				courseItemVo.setTime(System.currentTimeMillis());
				courseItemVo.setUid(DataManager.getInstance().userInfoVo.Uid);
				RrmsDbManager.getInstance().saveChannel(courseItemVo);
			} else {
				RrmsDbManager.getInstance().updateChannel(
						DataManager.getInstance().userInfoVo.Uid, 1,
						vo.getId(), System.currentTimeMillis());
			}
		}
	}

	/**
	 * 当原始链接的课程不存在时，需要获取重定向的url
	 *
	 * @param course
	 */
	private void gotoScanUrl(CourseItemVo course) {
		// Started for a result so that onActivityResult can handle a purchase made in the web
		// view.
		Intent intent = new Intent(context, CourseWebViewActivity.class);
		intent.putExtra("courseObj", course);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * 当重定向的url是期课时，有可能购买，需要还原
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent means the web view returned no data, so there is nothing to record.
		if (data == null) {
			return;
		}
		if (Global.isLogin) {
			if (requestCode == REQUESTCODE) {
				// Reads the course id, a purchase flag and a content type. saveChannelPay runs
				// even when the flag is false, but it skips an id of 0, which is the default when
				// the extra is missing.
				int id = data.getIntExtra("id", 0);
				boolean isBoolean = data.getBooleanExtra("isBoolean", false);
				int type = data.getIntExtra("type", 0);
				saveChannelPay(id);
				if (isBoolean) {// 购买
					loading.setVisibility(View.VISIBLE);
					query.clear();
					query.put("Channelid", String.valueOf(id));
					// After a purchase, the course content is requested again with the returned id
					// and type, and the usual callback opens it.
					openChannel(type);
				}
			}
		}
	}

	/**
	 * 更新数据列表的状态
	 *
	 * @param id
	 */
	private void updateItem(int id) {
		// Marks only the first course with a matching id as paid; courseList must already be set.
		for (CourseItemVo courseItemVo1 : this.courseList) {
			if (courseItemVo1.getId() == id) {
				courseItemVo1.setIsPay(true);
				break;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 记录课程是否购买
	 */
	private void initChannelPay() {
		// Reloads the whole paid map for the user from the database with status type 7, so
		// channelCallabck's next parse sees the latest purchases.
		DataManager.getInstance().orgVo.channelPayMap = RrmsDbManager
				.getInstance().getUserStatus(
						DataManager.getInstance().userInfoVo.Uid, 7);
	}

	/**
	 * 存储期课是否付费
	 *
	 * @param id
	 */
	private void saveChannelPay(int id) {
		// Id 0 is skipped. When the database returns 200, the paid map is reloaded and the visible
		// row is marked paid.
		if (id == 0) {
			return;
		}
		StatusDbVo statusDbVo = new StatusDbVo();
		statusDbVo.no = id;
		statusDbVo.type = 7;// 课程
		statusDbVo.uid = DataManager.getInstance().userInfoVo.Uid;
		int state = RrmsDbManager.getInstance().saveStatus(statusDbVo);
		if (state == 200) {
			initChannelPay();
			updateItem(id);
		}
	}

	/**
	 * 打开文章课堂
	 *
	 * @param arrayList
	 */
	private void openArticleChannel(ArrayList<ArticleInfoVo> arrayList) {
		// Hands the fetched articles and the tapped course to the article screen.
		Intent intent = new Intent(context, CourseArticleActivity.class);
		intent.putParcelableArrayListExtra("list", arrayList);
		intent.putExtra("courseObj", courseItemVo);
		startActivity(intent);
	}

	/**
	 * 打开视频课堂
	 *
	 * @param detailsVo
	 */
	private void openVideoChannel(VideoDetailsVo detailsVo) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra("list", detailsVo);// 当前视频课堂
		intent.putExtra("courseObj", courseItemVo);
		startActivity(intent);
	}

	/**
	 * 打开图片课堂
	 *
	 * @param list
	 */
	private void openImageChannel(ArrayList<ImageVo> list) {
		// Hands the fetched images and the tapped course to the image catalog screen.
		Intent intent = new Intent(context, CourseImageCatalogActivity.class);
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("courseObj", courseItemVo);
		startActivity(intent);
	}

	/**
	 * Always sets Orgid, then adds at most one filter chosen by comparing classText with localized
	 * labels. The "all" label and unknown labels add nothing more; the VIP labels map to Viplevel
	 * 1 to 7; photo, video and article map to Type 3, 1 and 2; free and pay map to Public 1 and 0.
	 * For example, channelId 5 with the VIP3 label gives {Orgid=5, Viplevel=3}.
	 */
	public void getQuery(Map<String, String> query, int channelId,
						 String classText) {
		query.clear();
		query.put("Orgid", String.valueOf(channelId));
		if (!classText.equals(UIUtils.getString(R.string.all))) {
		if (classText.equals(UIUtils.getString(R.string.VIP1))) {
			query.put("Viplevel", "1");
		} else if (classText.equals(UIUtils.getString(R.string.VIP2))) {
			query.put("Viplevel", "2");
		} else if (classText.equals(UIUtils.getString(R.string.VIP3))) {
			query.put("Viplevel", "3");
		} else if (classText.equals(UIUtils.getString(R.string.VIP4))) {
			query.put("Viplevel", "4");
		} else if (classText.equals(UIUtils.getString(R.string.VIP5))) {
			query.put("Viplevel", "5");
		} else if (classText.equals(UIUtils.getString(R.string.VIP6))) {
			query.put("Viplevel", "6");
		} else if (classText.equals(UIUtils.getString(R.string.VIP7))) {
			query.put("Viplevel", "7");
		} else if (classText.equals(UIUtils.getString(R.string.photo))) {
			query.put("Type", String.valueOf(3));
		} else if (classText.equals(UIUtils.getString(R.string.art_video))) {
			query.put("Type", String.valueOf(1));
		} else if (classText.equals(UIUtils.getString(R.string.article))) {
			query.put("Type", String.valueOf(2));
		} else if (classText.equals(UIUtils.getString(R.string.free))) {
			query.put("Public", String.valueOf(1));
		} else if (classText.equals(UIUtils.getString(R.string.pay))) {
			query.put("Public", String.valueOf(0));
		}
	}
	}
}
