/*
 * Gathers the app's shared values in one static class: role and permission values, identity and
 * gender codes, server result codes, request path segments, broadcast action names, key names,
 * list item types and live-room message commands. Most members are compile-time constants.
 * SERVER_URL, resUrl, downResUrl, downImgResUrl, upLoadResUrl and upResUrl are mutable statics
 * that get their real values only when initNetUrl runs, which copies either the public or the test
 * set depending on isPublish. Code that reads them earlier sees their initial values, so
 * initNetUrl must run first and again after any change to isPublish. getOssUpLoadImageUrl builds
 * an upload folder from the current user's Uid held by DataManager.
 */
package com.example.constant;

import com.example.model.DataManager;

public class Constant {
    /**
     * Mutable switch read only by initNetUrl; changing it later has no effect on the URL fields
     * until initNetUrl is called again.
     */
    public static boolean isPublish = true;// true 为正式环境, false为测试环境
    public static final String VERSION_NUMBER = "v1";
    /**
     * Keeps its initial value until initNetUrl sets it to SERVER_PUBLICKURL or SERVER_TESTURL.
     */
    public static String SERVER_URL = "";
    /**
     * Null until initNetUrl runs; afterwards it is neturl or localurl with ":8080" appended.
     */
    public static String resUrl = null;
    /**
     * Role codes: 1 marks an administrator and 0 a plain member.
     */
    public static final int HOST = 1;// 管理员
    public static final int MEMBER = 0;// 成员


    // 播放sdk
    public static final int SDK_APPID = 0;// sdk appid, 由腾讯云分配
    public static final int ACCOUNT_TYPE = 0;// sdk 账号类型, 由腾讯云分配

    // 默认的主播和观众
    public static final String HOST_ROLE = "Host";
    /**
     * As a long, -1 has every bit set. Read as a bit mask, it covers every permission bit, while
     * 170 (binary 10101010) sets only bits 1, 3, 5 and 7.
     */
    public static final long HOST_AUTH = -1;// 主播权限
    public static final String NORMAL_MEMBER_ROLE = "NormalMember";
    public static final long NORMAL_MEMBER_AUTH = 170;// 普通权限
    public static final String VIDEO_MEMBER_ROLE = "VideoMember";
    public static final long VIDEO_MEMBER_AUTH = -1;// 推流权限

    //教师、学生、团队、权威类型
    public static final byte IDENLITY_TEACHER = 1;// 老师类型(认证老师)
    /**
     * Identity codes run 1 to 5 as bytes, so they fit a single stored byte.
     */
    public static final byte IDENLITY_STUDENT = 2;// 学生
    public static final byte IDENLITY_TEAM = 3;//团队
    public static final byte IDENLITY_AUTHORITY = 4;//权威
    public static final byte IDENLITY_HEADMASTER = 5;


    //用户性别
    public static final byte SEX_MAN = 1;//男
    public static final byte SEX_WOMAN = 2;//女
    public static String packageName;
    public static final int DEMO_ERROR_BASE = -99999999;
    /**
     * Derived from the base: -99999999 + 1 = -99999998, far below any server or HTTP code in this
     * class.
     */
    public static final int DEMO_ERROR_NULL_POINTER = DEMO_ERROR_BASE + 1;

    public static final String SERVER_ENCODING = "utf-8";
    private static final String PACKAGE = "com.example.netschool";
    public static final String START_PICTURE = "start.jpg";
    public static final String HTTP_CLIENT_GET = "GET";
    public static final String HTTP_CLIENT_POST = "POST";

    public static final String visitor = "visitor";


    /**
     * Upper bound on how many video views are shown at once.
     */
    public static final int VIDEO_VIEW_MAX = 4;//最大显示视频数量


    /**
     * The three photo request codes are distinct (1, 2, 3), so a result handler can tell camera,
     * gallery and crop results apart.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final String PHOTO_NAME = "photo.jpg";
    public static final String SOUND_NAME = "rrms.amr";
    public static final String LOGO_NAME = "logo.png";
    public static final String user = "user";
    public static final String CACHE_DIRECTORY = "rrms";
    /**
     * Marks whether the input box is writing a new comment (1) or a reply (2).
     */
    public static final int INPUT_TYPE_COMMENT = 1;// 评论时
    public static final int INPUT_TYPE_REPLY = 2;// 回复时
    /**
     * Local database file name and schema version number, kept together so a schema change can
     * bump the version.
     */
    public static final String db_name = "rrms.db";
    public static final int db_version = 1;
    /**
     * The image name is appended directly after "image="; the test and public builds share this
     * address.
     */
    public static final String picPath = "http://app.demo.example:3002/share_image?image=";//测试地址：测试服务器和正式的都用正式的
    /**
     * An id is appended after "id="; for id 12 the link ends in "share_video?id=12".
     */
    public static final String videoPath01 = "http://app.demo.example:3002/share_video?id=";//测试地址：测试服务器和正式的都用正式的
    //视频区域装饰界面
    public static final int VISIBLE_ALL = 0;
    public static final int VISIBLE_TEACHER = 1;

    // ResultCode返回码
    public static final int MSG_CODE_SUCCESS = 200;
    public static final int MSG_CODE_FAIL = 500;
    public static final int MSG_CODE_NETDISPOSE = 10000;
    public static final int MSG_CODE_ONKICK = 9999;//账号在异常地点登录
    //http状态值
    public static final int MSG_CODE_403 = 403;//无效的权限 或 认证失败
    public static final int MSG_CODE_602 = 602;//用户名不存在或已禁用
    public static final int MSG_CODE_603 = 603;//用户未登录
    //发布问答类型标识
    public static final int QUESTION_TYPE_QUESTION = 1;//帖子
    public static final int QUESTION_TYPE_MYQUESTION = 2;//我的提问
    public static final int QUESTION_TYPE_MYCOLLECT = 3;//我的收藏
    public static final int QUESTION_TYPE_ALLDOWNQUESTION = 4;//全部加载跟多（下拉控件）
    public static final int QUESTION_TYPE_ALLUPQUESTION = 5;//全部加载跟多（下拉控件）
    public static final int QUESTION_TYPE_NOACTIONQUESTION = 6;//他人评论我点赞回复
    public static final int QUESTION_TYPE_ABOUTQUESTION = 7;//与我相关
    //帖子上传的提示
    public static final int QUESTION_TYPE_PART = 8;//部分失败（提醒信息）
    public static final int QUESTION_TYPE_GETESSENCE = 9;//精品列表
    public static final int QUESTION_TYPE_ACTION = 12;
    public static final int QUESTION_TYPE_SIMPLE = 11;//简单
    public static final int QUESTION_TYPE_PUSH = 10;//推荐
    public static final int QUESTION_RECOMMEND = 99;//推荐
    public static final int RECOMMEND_QID = 0;//推荐的问题qID
    /**
     * Number of questions asked for in each request, so one page holds 10 items.
     */
    public static final int QUESTION_NUM = 10;//每次请求的问题数量
    //考试题型操作标识(各地分卷试题)
    public static final int EXAM_QUESTIONTYPE = 0;
    //baseactivity键盘监听
    public static final int TEXT_TYPE = 0;
    //注册界面头像设置相册权限的处理
    public static final int MSG_OPENPHOTO = 1111;

    //评论问答请求handler常量
    public static final int MSG_SENDQUESTIONCOMMNET = 10000;
    /**
     * Handler message codes continue at 10001, 10002 and 10003, after MSG_SENDQUESTIONCOMMNET.
     */
    public static final int MSG_UPDATAADPATER = 10001;
    public static final int MSG_LOGINSUCCESS = 10002;
    public static final int MSG_UPDATANOACTIONDB = 10003;
    public static final String MSG_ERROR_CALLBACK_METHOD = "访问服务器成功方法输入错误，请确认方法名称及参数是否正确！";
    //非法操作
    public static final int MSG_CODE_620 = 620;//AKEY类型错误
    /**
     * Server error codes 620 to 650; 631, 645 and 646 have no constant here.
     */
    public static final int MSG_CODE_621 = 621;//请重新注册
    public static final int MSG_CODE_622 = 622;//校验码有误
    public static final int MSG_CODE_623 = 623;
    public static final int MSG_CODE_624 = 624;
    public static final int MSG_CODE_625 = 625;
    public static final int MSG_CODE_626 = 626;//用户被删除
    public static final int MSG_CODE_627 = 627;//没有此用户
    public static final int MSG_CODE_628 = 628;//更新数据失败
    public static final int MSG_CODE_629 = 629;//数据库插入失败
    public static final int MSG_CODE_630 = 630;//用户操作次数受限制
    public static final int MSG_CODE_632 = 632;//向数据库插入失败失败
    public static final int MSG_CODE_633 = 633;//删除数据库失败
    public static final int MSG_CODE_634 = 634;//密码错误
    public static final int MSG_CODE_635 = 635;//用户名错误
    public static final int MSG_CODE_636 = 636;//用户名已存在
    public static final int MSG_CODE_637 = 637;//登录设备错误
    public static final int MSG_CODE_638 = 638;//登录超过限制
    public static final int MSG_CODE_639 = 639;//验证码错误
    public static final int MSG_CODE_640 = 640;//用户非老师
    public static final int MSG_CODE_641 = 641;//提交次数超过限制
    public static final int MSG_CODE_642 = 642;//没有权限回复该问题
    public static final int MSG_CODE_643 = 643;//参数错误
    public static final int MSG_CODE_644 = 644;//没有权限
    public static final int MSG_CODE_647 = 647;//授权码为空
    public static final int MSG_CODE_648 = 648;//临时凭证不能为空
    public static final int MSG_CODE_649 = 649;//问题不存在
    public static final int MSG_CODE_650 = 650;//用户已获得收藏免单
    /**
     * Error-type tag used to mark a connection failure.
     */
    public static final String MSG_ERROR_TYPE_CONNECTION = "CONNECTION";
    // HTTP响应子消息类型
    public static final String MSG_SYSTEM = "system";
    public static final String MSG_QUESTIONS = "questions";
    public static final String MSG_QUESTIONS_MULIT = "questions/mulit";
    public static final String MSG_QUESTIONS_ALLDATA_MULIT = "questions/alldata/mulit";
    public static final String MSG_QUESTIONS_GRADE = "questions/grade";
    public static final String MSG_QUESTIONS_REPLY = "questions/reply";
    public static final String MSG_QUESTIONS_COMMENT = "questions/comment";
    public static final String MSG_QUESTIONS_ESSENCE = "questions/top";
    public static final String MSG_QUESTIONS_GOOD = "questions/good";
    public static final String MSG_QUESTIONS_MINE = "questions/mine";
    public static final String MSG_QUESTIONS_ABOUTME = "questions/aboutme";
    public static final String MSG_QUESTIONS_CONTEST = "questions/contestinfo";
    public static final String MSG_USERS = "users";
    public static final String MSG_SYSTEM_REPORT = "system/report";
    public static final String MSG_USER_REGISTER = "users/register";
    public static final String MSG_USER_LOGIN = "users/login";
    public static final String MSG_USER_VERIFY = "users/verify";
    public static final String MSG_USER_DEVICEID = "users/deviceid";
    public static final String MSG_USER_RESETPASSWD = "users/resetpasswd";
    public static final String MSG_NETSCHOOL_LESSON = "classes/lesson";
    public static final String MSG_MALL_NETSCHOOL = "products/classinfo";
    /**
     * Ends with a slash so that a trailing identifier can be appended directly.
     */
    public static final String MSG_TLS = "im/sign/";
    public static final String MSG_LIVE_ROOMLIST = "live/roomlist";
    public static final String MSG_PRODUCTS = "products";
    public static final String MSG_ARTICLES = "articles";
    public static final String MSG_ADVERTS = "adverts";
    public static final String MSG_IMAGES = "images";
    public static final String MSG_USERS_COLLECT = "users/collect";
    public static final String MSG_USERS_TASKAWARD = "users/taskaward";//用户做任务奖励
    public static final String MSG_USERS_TASKLISTE = "users/tasklist";//用户任务列表
    public static final String MSG_USERS_TASKRECORD = "users/taskrecord";//用户任务记录列表
    // 服务器地址
    public static final String SERVER_PUBLICKURL = "http://app.demo.example:20100/";
    public static final String SERVER_TESTURL = "http://test.demo.example:20100/";
    public static final String RRMSURL = "http://m.demo.example";
    /**
     * The public resource set (this field and the next three) is copied into the unsuffixed fields
     * when isPublish is true.
     */
    private static String upLoadResUrl_public = "img.demo.example";
    private static String downResUrl_public = "http://img.demo.example";
    private static String upResUrl_public = "demo";
    private static String downImgResUrl_public = "http://res.demo.example";
    /**
     * Unlike the private path templates below, this one starts with a slash.
     */
    public static String upuser_url = "/user/image/";
    /**
     * The test resource set, copied into the unsuffixed fields when isPublish is false.
     */
    private static String upLoadResUrl_private = "imgtest.demo.example";
    private static String downResUrl_private = "http://imgtest.demo.example";
    private static String upResUrl_private = "res-demo-test";
    private static String downImgResUrl_private = "http://restest.demo.example";
    /**
     * Path templates that start with "uid/".
     */
    private static String uppic_url = "uid/picture/image/";
    private static String upgroup_url = "uid/group/image/";
    private static String upquest_url = "uid/question/image/";
    private static String upgroup_soundurl = "uid/group/sound/";
    private static String upquest_soundurl = "uid/question/sound/";
    private static String upopuspic_url = "uid/picture/opuspic/";
    private static String upopusvideo_url = "uid/picture/opusvideo/";
    /**
     * These four stay null until initNetUrl assigns them from the public or private set.
     */
    public static String downResUrl;
    public static String downImgResUrl;
    public static String upLoadResUrl;
    public static String upResUrl;
    //公共网络
    public static String neturl = "http://gw.demo.example";
    public static String localurl = "http://app.demo.example";

    //分享帖子网络标识
    public static String sharedQuestionUrl = "http://app.demo.example:3002/share_question?id=";

    //列表中插入广告的位置
    public static final Integer[] advertPos = {3, 9, 15, 21, 27};

    //根据正式服和测试服改变服务器url和资源服url
    public static void initNetUrl() {
        if (isPublish) {// 正式版
            SERVER_URL = SERVER_PUBLICKURL;
            resUrl = neturl + ":8080";

            downResUrl = downResUrl_public;
            downImgResUrl = downImgResUrl_public;
            upLoadResUrl = upLoadResUrl_public;
            upResUrl = upResUrl_public;
        } else {// 测试版
            SERVER_URL = SERVER_TESTURL;
            resUrl = localurl + ":8080";
            downResUrl = downResUrl_private;
            downImgResUrl = downImgResUrl_private;
            upLoadResUrl = upLoadResUrl_private;
            upResUrl = upResUrl_private;
        }
    }

    //获取上传文件路径
    public static String getOssUpLoadImageUrl() {
        // Concatenates the user's Uid with "/picture/image/", so Uid 42 gives "42/picture/image/",
        // which is the Uid, a slash and IMAGEPATH_PHOTOS. It needs a non-null userInfoVo;
        // otherwise reading Uid throws NullPointerException.
        return DataManager.getInstance().userInfoVo.Uid + "/picture/image/";
    }

    /**************************请求网络状态************************/
    public static String CONNECT_MOTHED = "HttpClient";

    //模糊网络处理标记
    public static final int NET_step_98 = 98;//网络错误，吐丝提示"网络错误"
    /**
     * Network step codes are 98, 99, 1, 2, 3 and -1, all distinct, so one int can report which
     * case a request hit.
     */
    public static final int NET_step_99 = 99;//返回数据形式错误
    public static final int NET_step_1 = 1;//请求指令成功，返回数据不为空
    public static final int NET_step_2 = 2;//请求指令成功，返回服务器错误
    public static final int NET_step_3 = 3;//请求指令成功
    /**
     * Despite its name, this holds -1, not 0; compare against the constant rather than a literal.
     */
    public static final int NET_step_0 = -1;//请求指令成功,但返回数据为空
    //请求成功并且返回数据不为空时可以进行缓存的请求
    public static final int NET_step_IsPublic_1 = 1;//公共方法的请求可以进行缓存
    /**
     * Pairs with the value-1 flag: 0 marks a request whose result is not cached.
     */
    public static final int NET_step_IsPublic_0 = 0;

    /**************************broadcastreceiver************************/
    public static final String ACTION_SURFACE_CREATED = "com.example.netschool.ACTION_SURFACE_CREATED";
    /**
     * Action names are prefixed with the package string "com.example.netschool" to keep them
     * distinct from other apps' broadcasts.
     */
    public static final String ACTION_SWITCH_VIDEO = "com.example.netschool.ACTION_SWITCH_VIDEO";
    public static final String ACTION_CAMERA_OPEN_IN_LIVE = "com.example.netschool.ACTION_CAMERA_OPEN_IN_LIVE";//摄像头打开
    public static final String ACTION_CLOSE_CONTEXT_COMPLETE = "com.example.netschool.ACTION_CLOSE_CONTEXT_COMPLETE";//主播退出页面
    public static final String ACTION_HOST_ENTER = "com.example.netschool.ACTION_HOST_ENTER";//主播进入房间
    public static final String ACTION_HOST_LEAVE = "com.example.netschool.ACTION_HOST_LEAVE";//主播离开房间

    /**
     * Key signalling that the account has been logged in elsewhere.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";//账号已在别处登录
    /**************************下拉刷新上拉加载************************/
    public static final int FRAGMENT_PAGE_QUESTIONALL = 1;
    /**
     * Page ids 1 to 8 identify which list fragment a refresh or load-more belongs to.
     */
    public static final int FRAGMENT_PAGE_QUESTIONNOPOINT = 2;
    public static final int FRAGMENT_PAGE_QUESTIONNOCOMMENT = 3;
    public static final int FRAGMENT_PAGE_QUESTIONPART = 4;
    public static final int FRAGMENT_PAGE_QUESTIONABOUTME = 5;
    public static final int FRAGMENT_PAGE_QUESTIONESSENCE = 6;
    public static final int FRAGMENT_PAGE_QUESTIONCOLLECT = 7;
    public static final int FRAGMENT_PAGE_MYQUESTION = 8;

    /**************************接口参数Key值************************/
    public static final String key_username = "username";
    /**
     * Parameter key names sent with requests.
     */
    public static final String key_password = "password";
    public static final String key_host = "host";
    public static final String key_port = "port";
    public static final String key_token = "token";
    public static final String key_question = "question";
    public static final String key_uid = "uid";
    public static final String key_role = "role";
    public static final String key_reply = "reply";
    public static final String key_deviceiddate = "deviceiddate";
    public static final String key_deviceidmonth = "deviceidmonth";

    /**************************收藏类型**************************/
    //我的收藏状态标记
    public static final int STATUS_QUESTION_COLLECT = 1;//帖子收藏
    /**
     * Collect and praise states alternate: odd values are collects, even values are praises, and 7
     * marks a channel purchase.
     */
    public static final int STATUS_QUESTION_GOOD = 2;//帖子prise
    public static final int STATUS_WORD_COLLECT = 3;//文字收藏
    public static final int STATUS_WORD_GOOD = 4;//文字prise
    public static final int STATUS_IMAGE_COLLECT = 5;//图片收藏
    public static final int STATUS_IMAGE_GOOD = 6;//图片prise
    public static final int STATUS_CHANNELS_BUY = 7;//频道购买标识
    /**************************课程进入直播间标识**************************/
    public static final String MAIN_ROOM_ID = "43";//主屏roomid
    /**
     * Both screens currently use the same room id, "43".
     */
    public static final String NET_ROOM_ID = "43";//副屏roomID
    /**
     * Chat room join and leave codes; 10013 reports that the user is already a member.
     */
    public static final int MEMBER_ENTER = 1;//加入聊天室
    public static final int MEMBER_EXIT = 2;//退出聊天室
    public static final int IS_ALREADY_MEMBER = 10013;//已是聊天室成员

    /**************************课程点赞**************************/
    public static final int COLLENT_TYPE_QUESTION = 1;
    /**
     * Target types of a collect or praise action, numbered 1 to 4.
     */
    public static final int COLLENT_TYPE_WORD = 2;
    public static final int COLLENT_TYPE_IMAGE = 3;
    public static final int COLLENT_TYPE_COLLEGE = 4;

    /**
     * Action codes are not in declaration order: praise is 1, share 2 and collect 3.
     */
    public static final int ACTION_PRAISE = 1;
    public static final int ACTION_COLLECT = 3;//收藏
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_REPLY = 4;
    public static final int ACTION_COMMENT = 5;
    public static final int ACTION_POINTS = 6;


    /**************************频道list**************************/
    //定义类型
    public static final int TYPE_QUESTIONALL_CAROUSEL = 1;
    /**
     * List item type codes, where the value, not the position, matters: 14 is unused, and 15 and
     * 18 are declared before 16, 17 and 19.
     */
    public static final int TYPE_QUESTIONALL_TEXTLINK = 2;
    public static final int TYPE_QUESTIONABOUTME_TEXTLINK = 3;
    public static final int TYPE_QUESTIONESSENCE_TEXTLINK = 4;
    public static final int TYPE_QUESTIONNOPOINT_TEXTLINK = 5;
    public static final int TYPE_QUESTIONNOACTION_TEXTLINK = 6;
    public static final int TYPE_QUESTIONPART_TEXTLINK = 7;
    public static final int TYPE_MATCH_CAROUSEL = 8;
    public static final int TYPE_MATCH_TEXTLINK = 9;
    public static final int TYPE_MALL_NETBOOK = 10;
    public static final int TYPE_MALL_PAINT = 11;
    public static final int TYPE_MALL_BOOK = 12;
    public static final int TYPE_START_PAGE = 13;
    public static final int TYPE_MALL_CAROUSEL = 15;
    public static final int TYPE_NET_CAROUSEL = 18;
    public static final int TYPE_COURSE_TEXTLINK = 16;
    public static final int TYPE_COURSE_TEACHER = 17;
    public static final int TYPE_COURSE_CAROUSEL = 19;
    public static final int TYPE_QUESTION = 20;
    //列表消息
    public static final String LIVE_ANIMATOR = "live_animator";//直播页礼物

    /**************************订阅方式类型**************************/
    public static final byte SUBCRIBE_TYPE_NORMAL = 6;//普通订阅方式


    /**************************网校类型**************************/
    public static final int MALL_COURSE = 0;
    /**
     * Shop category codes start at 0, the same value as MALL_PRODUCT_ALL and PRODUCT_VIRTUAL, so
     * each group must be read in its own context.
     */
    public static final int MALL_EBOOK = 1;
    public static final int MALL_PAINT = 2;
    public static final int MALL_BOOK = 3;
    public static final int MALL_PRODUCT_ALL = 0;//全部
    public static final int MALL_PRODUCT_PURCHASE = 1;//正在购买
    public static final int MALL_PRODUCT_HOT = 2;//热门
    public static final int MALL_PRODUCT_DISCOUNT = 3;//优惠
    public static final int PRODUCT_VIRTUAL = 0;//虚拟技术
    public static final int PRODUCT_MATERIAL = 1;//实体素材
    /**
     * "No limit" is 3, not 2, so it sits apart from the two product kinds 0 and 1.
     */
    public static final int PRODUCT_ALL = 3;//不限

    /**
     * Course image codes; 3 and 4 are unused.
     */
    public static final int COURSE_IMAGE_CATALOG = 1;
    public static final int COURSE_IMAGE_TAG = 2;
    public static final int COURSE_IMAGE_COLLECT_SAVE = 5;
    public static final int COURSE_IMAGE_PRAISE_SAVE = 6;

    /**
     * Image type codes 1 to 4 select which result or share page an image belongs to.
     */
    public static final int IMAGE_TYPE_1 = 1;//积分商城-购买成功页面
    public static final int IMAGE_TYPE_2 = 2;//积分商城-积分兑换成功页面
    public static final int IMAGE_TYPE_3 = 3;//分享
    public static final int IMAGE_TYPE_4 = 4;//免单-领取成功页面


    /**
     * Byte flags for authorization state: 1 for authorized, 0 for not.
     */
    public static final byte ISAUTH_TURE = 1;
    public static final byte ISAUTH_FALSE = 0;


    //各图集(用户ID+类型+主key+子key)
    public static final String IMAGEPATH_PHOTOS = "picture/image/";
    //删除帖子上传到oss的图片地址
    public static final String DELETEIMAGEPATH = "opuspic/";
    //删除帖子上传到oss的视频地址
    public static final String DELETEVIDEOPATH = "opusvideo/";
    /**
     * Equals "picture/" plus DELETEIMAGEPATH, so an opus image path and its delete path share the
     * same tail.
     */
    public static final String IMAGEPATH_OPUS = "picture/opuspic/";

    /**
     * Item keys for chat list entries.
     */
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String GROUP_USERNAME = "item_groups";
    //机器人
    public static final String CHAT_ROBOT = "item_robots";
    public static final String APPLY_CHATROOM = "申请加入";

    /**
     * Colors as "#" followed by six hex RGB digits; the ranking black and text black share the
     * same value.
     */
    public static final String COLOR_RANKING_BLACK = "#1e2a34";
    public static final String COLOR_RANKING_NORMAL = "#787878";
    public static final String COLOR_TEXT_BLACK = "#1e2a34";
    public static final String COLOR_STUDENT = "#0f3f8a";
    public static final String COLOR_TEACHER = "#5c0c27";
    public static final String COLOR_AUTHORITY = "#0068ff";


    /**
     * Attribute names attached to messages.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /**************************webView**************************/
    public static final String BD_EXIT_APP = "bd_sxb_exit";//直播退出
    /**
     * Interaction message kinds 1 to 5, used by the "my interactions" view.
     */
    public static final int IMMSGTYPE_QUESTION = 1;//我的互动--提问
    public static final int IMMSGTYPE_COMMENT = 2;//我的互动--评论
    public static final int IMMSGTYPE_REPLY = 3;//我的互动--回复
    public static final int IMMSGTYPE_POINT = 4;//我的互动--获赞
    public static final int IMMSGTYPE_GOOD = 5;//我的互动--精品
    public static final String HTTP_CLIENT_DOWN = "DOWN";//下载图片
    /**
     * Count limits: at most 20 commands, and at most 200 for the no-action set.
     */
    public static final int COMMAND_MAXNUM = 20;
    public static final int maxNoActionNum = 200;
    /**
     * Completes the HTTP method names alongside GET, POST and DOWN.
     */
    public static final String HTTP_CLIENT_PUT = "PUT";
    public static final String HTTP_CLIENT_DELETE = "DELETE";
    /**
     * Key names for the signed-in user's data.
     */
    public static final String USER_SIGN = "user_sign";
    public static final String USER_ID = "user_id";//用户id
    public static final String USER_NICK = "user_nick";//用户昵称
    public static final String USER_AVATAR = "user_avatar";//用户头像地址
    public static final String USER_SIG = "user_sig";
    public static final String USER_ROOM_NUM = "user_room_num";//用户房间号
    //定义腾讯云im字段
    public static final String DEFINITION_FIELD_KEY = "Tag_Profile_Custom_" + SDK_APPID + "_";
    public static final String ID_STATUS = "id_status";
    public static final String USER_INFO = "user_info";
    public static final String EXTRA_IDENTIFIER = "identifier";
    /**
     * Upload limit per image, stored as a byte.
     */
    public static final byte OPUS_MAXUOLOADNUM = 2;//每张上传图片的最大数量
    //自定义消息的指令及参数字段
    public static final String CMD_KEY = "userAction";
    /**
     * The command travels under CMD_KEY and its argument under this key in a custom message.
     */
    public static final String CMD_PARAM = "actionParam";
    /**
     * Single-user live commands use -1 to 4; text messages use -1.
     */
    public static final int AVIMCMD_None = 0;
    public static final int AVIMCMD_EnterLive = 1; // 用户加入直播
    public static final int AVIMCMD_ExitLive = 2; // 用户退出直播
    public static final int AVIMCMD_Text = -1;
    public static final int AVIMCMD_Praise = 3; // 点赞消息
    public static final int AVIMCMD_Gag = 4; // 用户被禁言
    public static final int AUDIO_VOICE_CHAT_MODE = 0;
    /**
     * Multi-user commands are offsets 1 to 11 above 0x0800 (2048), so they range from 2049 to 2059
     * and never overlap the single-user codes. For example, join is 2051 and invite is 2049.
     */
    public static final int AVIMCMD_MULTI = 0x0800; // 多人互动指令
    public static final int AVIMCMD_MUlTI_JOIN = AVIMCMD_MULTI + 3; //上麦
    public static final int AVIMCMD_MUlTI_REFUSE = AVIMCMD_MULTI + 4; //下麦
    public static final int AVIMCMD_MULTI_CANCEL_INTERACT = AVIMCMD_MULTI + 2; //被主播关闭下麦
    public static final int AVIMCMD_Multi_Host_DisableInteractMic = AVIMCMD_MULTI + 6; // 上麦被禁用麦克风指令
    public static final int AVIMCMD_Multi_Host_EnableInteractMic = AVIMCMD_MULTI + 5; // 上麦被启用麦克风指令
    public static final int AVIMCMD_Multi_Host_EnableInteractCamera = AVIMCMD_MULTI + 7; // 上麦被启用摄像头指令
    public static final int AVIMCMD_Multi_Host_DisableInteractCamera = AVIMCMD_MULTI + 8; // 上麦被禁用摄像头指令
    public static final int AVIMCMD_MULTI_HOST_CANCELINVITE = AVIMCMD_MULTI + 9; // 主播取消邀请指令
    public static final int AVIMCMD_MULTI_HOST_CONTROLL_CAMERA = AVIMCMD_MULTI + 10; // 打开关闭摄像头指令
    public static final int AVIMCMD_MULTI_HOST_CONTROLL_MIC = AVIMCMD_MULTI + 11; // 打开关闭麦克风指令
    public static final int AVIMCMD_MUlTI_HOST_INVITE = AVIMCMD_MULTI + 1;//主播邀请
}
