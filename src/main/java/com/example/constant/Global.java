/*
 * Holds process-wide mutable state as public static fields that any screen can read or overwrite:
 * session data such as the token and login flag, paging and load-over flags for several lists,
 * skin and mall navigation settings, and a reflected callback target for photo picking. Nothing
 * here is loaded from storage; values start at their declared defaults and last only as long as
 * the process. The only logic is getUserUid, which lazily makes a temporary id when none has been
 * set.
 */
package com.example.constant;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.example.artapp.InputView;
import com.example.model.mallVo.AddressVo;
import com.example.model.question.BaseQuestionVo;
import com.example.questions.CommentItemView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Global {
	public static final String KEY = "K";
	public static final String version = "1.0";
	/**
	 * 皮肤
	 */
	public static String skinUrl = "";
	public static String skinusetime = "";
	public static int skinsize;
	public static Map<String, Integer> skinMap;
	/**
	 * 分享logo
	 */
	public static String logoPath = "";
	public static String configUrl = "";

	public static byte VIEW_STATE_TIME1 = 1;
	public static int VIEW_STATE_TIME2 = 1000;
	public static byte VIEW_STATE_TIME3 = 3;// 广场动态

	/**
	 * The encoding is inverted: the true state is 0 and the false state is 1, so compare against
	 * these constants instead of treating the byte as a boolean.
	 */
	public static byte VIEW_STATE_TRUE = 0;
	public static byte VIEW_STATE_FALSE = 1;

	public static int BPTYPE = -1;
	public static String user_sign;
	/**
	 * application上下文
	 */
	public static Context mainContext;

	/**
	 * 推送消息
	 */
	public static int pushState = 0;

	/**
	 * 跳转类型
	 */
	public static int openPhotoType;

	/**
	 * 回调方法对象
	 */
	public static Object callBackObject;

	/**
	 * 回调方法
	 */
	public static Method callBackPhoto;

	/**
	 * 来自哪个页面的类名
	 */
	public static String fromAcitivtyClassName;

	/**
	 * 未读消息
	 */
	public static int unreadMessage;
	/**
	 * token值
	 */
	public static String token;
	/**
	 * 爱心值
	 */
	public static int diamond;

	/**
	 * 更新的文件总大小
	 */
	public static int fileSize;
	/**
	 * 通讯录更新显示
	 */

	public static int inviteiconshowflag;

	/**
	 * These have no initializer, so they stay null until some screen assigns them, and readers
	 * must allow for that.
	 */
	public static InputView mainActivityInputView;
	public static Handler mainActivityHandler;
	public static int curInputType;

	private static String user_uid;

	/**
	 * Generates an id on first use, or whenever the stored one is null or empty, by joining the
	 * current millisecond clock with a random double scaled to [0, 1000) as text. For example, a
	 * clock of 12345 and a random value of 0.25 give "12345" + 250.0 = "12345250.0". The result is
	 * cached, so later calls return the same string until setUserUid replaces it.
	 */
	public static String getUserUid() {
		if (TextUtils.isEmpty(user_uid)) {
			user_uid = String.valueOf(System.currentTimeMillis()) + Math.random() * 1000;
		}
		return user_uid;
	}

	/**
	 * Replaces the cached id. Passing null or an empty string makes the next getUserUid call
	 * generate a fresh random one.
	 */
	public static void setUserUid(String user_uid) {
		Global.user_uid = user_uid;
	}

	/**
	 * 用来获取问题列表对应的 等级
	 */
	public static int getScoreLv(int score) {
		int scoreLv = 0;

		return scoreLv;
	}

	/**
	 * 当前提问页
	 */
	public static int curQuestPage;
	/**
	 * 对新提问列表数据 添加数据所用
	 */
	public static int curNewQid = 0;

	/**
	 * 当前是否没有问题
	 */
	public static boolean isQuestionLoadOver = false;

	/**
	 * 是否没问题便显示提问按钮所用
	 */
	public static boolean isTime;
	/**
	 * 是否左右滑动
	 */
	public static boolean isLeftScroll;
	/**
	 * 当前动态列加载完所有数据
	 */
	public static boolean isNoActionLoadOver = false;
	public static int noActionNum;
	public static int noPointNum;
	/**
	 * 当前精华问题加载完所有数据
	 */
	public static boolean isEssenceLoadOver = false;
	/**
	 * 当前关于我加载完所有数据
	 */
	public static boolean isAboutmeLoadOver = false;
	/**
	 * 是否收藏列表加载完所有数据
	 */
	public static boolean isCollectLoadOver = false;
	/**
	 * 是否我的问答列表加载完所有数据
	 */
	public static boolean isMyQuestionLoadOver = false;
	/**
	 * 查看会员专区是否开通
	 */
	public static boolean mallIsOpen = false;
	/**
	 * 网络提示当前页面状态，0表示没显示过，1表示显示过，刷新了会员专区，2表示显示过没刷新会员专区， 例如从小工具下url过来
	 */
	public static int netTipsState = 0;
	/**
	 * 角色 0104 1125组 2 普通
	 */
	public static int Role = 2;// 默认时正常用户

	/**
	 * 是否请求广告
	 */
	public static boolean isRequestAdvert = false;

	/**
	 * ChannelFragment reads this flag to choose between the signed-in Uid and the fixed key "uid"
	 * when storing list dots, and to decide whether viewed and paid courses are saved.
	 */
	public static boolean isLogin = false;

	public static int videoCurrentTime = 0;
	/**
	 * 是否弹出退出对话框
	 */
	public static boolean isShowExitPop;
	/**
	 * 是否有网络链接的标记
	 */
	public static boolean isNet = true;
	/**
	 * 应用程序出错时，把退出标识置为true
	 */
	public static boolean isOutLogin = false;

	/**
	 * 当前 首页 选项卡
	 */
	public static int curHomePageTab = 0;
	/**
	 * 提问 选项卡
	 */
	public static int curExamTab = 0;
	/**
	 * 未读评论数
	 */
	public static int curNoCommentNum = 0;
	/**
	 * debug为0是线上，debug为1是测试,为2是开发
	 */
	public static int debug = 0;
	/**
	 * 当前提问页
	 */
	public static int curOldQuestPage = -1;

	public static int mallTypeFlag = 0; // 1 为课程 2为美术馆 3为电子书 4为书写学习者 5为收货地址设置

	// 对应其它界面跳到商城界面的哪个分类,与上面分类对应依次为
	// 0为综合，1为数学，2为语文，3为英语，4为美术馆，5为电子书，6为书写工具,7为书写宣传
	public static int mallCourseTag = 0;
	public static int mallEbookTag = 0;
	public static int mallPaintTag = 0;
	public static int mallBookTag = 0;
	public static AddressVo addressVo;

	/**
	 * Both start at -1, which is never a valid list index, so this default cannot be mistaken for
	 * a real position.
	 */
	public static int mallAddressFlag = -1;
	public static int mallAddressPosition = -1;
	/**
	 * 当前选中的照片
	 */
	public static List<String> opusList = new ArrayList<>();
	public static List<Activity> activityList = new ArrayList<>();

	public static boolean ClassBuy = false; // 是否购买期课区分

	public static int curStep = 0;// 来自临帖列表的 tag 1 临帖校验

	public static int loginState = 0;
	public static int index = 0;
	public static boolean gotoMall = false;// 表明是否跳转到了商城

	public static boolean loadMallData = false; // 是否加载数据，加载完课程数据后加载会员专区数据

	public static int curChatPage = 0;
	public static List<CommentItemView> commentItemViewList = new ArrayList<CommentItemView>();
	/**
	 * 我的提问列表
	 */
	public static List<BaseQuestionVo> simpleQuestionList = new ArrayList<BaseQuestionVo>();

	public static Handler mallHandler;
}
