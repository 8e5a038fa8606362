/*
 * Sets up process-wide services when the application starts: xUtils, JPush, Umeng debug mode,
 * Universal Image Loader, a Baidu location client, the package name and the IM helper. onCreate
 * fills the static context and app fields that the static getters return, so they are null until
 * it has run. The JPush alias and tag calls do not go to JPush directly: setAlias, removeAlias,
 * setTags and removeTags each post a message to one static handler. That handler runs them in the
 * order they were sent and reports results through the two TagAliasCallback loggers.
 */
package com.example.artapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.constant.Constant;
import com.example.interfaces.MyLocationListener;
import com.example.utils.BitmapUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xutils.x;

public class MyApplication extends Application {

    public static Context applicationcontext;

    public static String currentUesrNick = "";

    public static Context context;

    /**
     * Returns the application context stored in onCreate, or null before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public final String PREF_USERNAME = "username";

    @Override
    public void onCreate() {
        super.onCreate();
        // applicationcontext holds the Application itself, while context holds
        // getApplicationContext(). getInstace() casts the latter back to MyApplication.
        applicationcontext = this;
        app = this;

        context = getApplicationContext();
        // Typeface.createFromAsset throws if font.ttf is missing from assets, which stops the rest
        // of onCreate.
        typeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        // 初始化xUtils3.0
        x.Ext.init(this);
        x.Ext.setDebug(false);
        // 初始化極光推送
        JPushInterface.init(this);
        // 友盟统计调试模式
        MobclickAgent.setDebugMode(true);
        // 初始化imgaeloder
        initImageLoader();
        // 添加位置监听
        mLocationClient = new LocationClient(context);
        // The options must be set before the listener is registered and start() begins location
        // requests.
        initLocation();
        BDLocationListener myListener = new MyLocationListener(mLocationClient);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();

        // 设置包名
        Constant.packageName = getPackageName();
        // 初始化IM
        InitIMHelper.getInstance().initIM(context);

    }

    /**
     * 百度地址定位
     */
    public LocationClient mLocationClient = null;

    public static MyApplication getInstance() {
        return app;
    }

    private static MyApplication app;

    /**
     * Configures the client for high-accuracy mode with GPS, bd09ll coordinates, address,
     * description and POI results, and no simulated GPS.
     */
    private void initLocation() {

        LocationClientOption option = new LocationClientOption();

        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 设置坐标系
        option.setCoorType("bd09ll");
        // 可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        int span = 1000;
        // 1000 ms is the smallest non-zero span the note above allows, so after start() a location
        // result comes about once per second instead of only once.
        option.setScanSpan(span);

        // 设置是否需要地址信息
        option.setIsNeedAddress(true);

        // 设置是否使用gps,默认false
        option.setOpenGps(true);

        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        // 可选，设置是否需要位置语意化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”，
        option.setIsNeedLocationDescribe(true);

        // 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);
        // 设置是否收集CRASH信息，默认收集，即默认为false
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);


    }

    /**
     * 字体
     */
    private Typeface typeface;

    /**
     * 图片加载
     */
    private void initImageLoader() {
        // The RGB_565 config uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000
        // bitmap takes about 2 MB instead of 4 MB.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                        // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true)
                        // 设置图片在下载前是否重置，复位
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // 设置图片的解码类型//
                .build();
        // 构建完成
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024) // You can pass your own memory
                        // cache implementation
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000) // 缓存一千张图片
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        // 调用的图片加载器
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BitmapUtil.HeadImageDownloader(context))
                .defaultDisplayImageOptions(displayImageOptions).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /** 极光推送相关 */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * These codes are handled only by the private handler below.
     */
    private static final int MSG_SET_TAGS = 1002;
    private static final int MSG_REMOVEALIAS = 1003;
    private static final int MSG_REMOVETAGS = 1004;

    /**
     * One handler queues every alias and tag change. Messages sent with sendMessage are processed
     * in send order, so initUserInfo's remove-then-set sequence is applied in that order.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // A null tag set leaves the tags unchanged while setting the alias, and the
                    // result goes to aliasCallback.
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, aliasCallback);
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, tagsCallBack);
                    break;

                case MSG_REMOVEALIAS:
                    // An empty alias clears the alias. The null tags stay unchanged, and no
                    // callback reports the result.
                    JPushInterface.setAliasAndTags(context, "", null, null);
                    break;

                case MSG_REMOVETAGS:
                    // removeTags always sends an empty set here, which clears the tags while the
                    // null alias leaves the alias unchanged.
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, null);
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Logs the alias result at error level whatever the outcome: code 0 as success, 6002 as the
     * timeout message, and any other code by its number.
     */
    private static final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.e("aliasCallback", logs);
        }
    };
    /**
     * Same mapping as aliasCallback, but under the tagsCallback log tag and with a timeout text
     * that asks for a retry.
     */
    private static final TagAliasCallback tagsCallBack = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "set tag and alias success";
                    break;

                case 6002:
                    logs = "failed to set alias and tags due to timeout.Try again.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;

            }
            Log.e("tagsCallback", logs);

        }
    };

    /**
     * 设置极光别名
     *
     * @param alias 使用userid
     */
    public static void setAlias(String alias) {
        // Only queues the change. JPush is called later, when the handler processes the message.
        Message message = new Message();
        message.what = MSG_SET_ALIAS;
        message.obj = alias;
        handler.sendMessage(message);
    }

    /**
     * 移除别名
     */
    public static void removeAlias() {
        Message message = new Message();
        message.what = MSG_REMOVEALIAS;
        handler.sendMessage(message);
    }

    /**
     * 设置标签，使用角色
     *
     * @param tags {user}是普通用户
     */
    public static void setTags(List<String> tags) {
        // Copying into a LinkedHashSet drops duplicates and keeps first-seen order. For example,
        // ["user","user","vip"] becomes {"user","vip"}.
        Set<String> set = new LinkedHashSet<String>();
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            set.add(tags.get(i));
        }
        Message message = new Message();
        message.what = MSG_SET_TAGS;
        message.obj = set;
        handler.sendMessage(message);
    }

    /**
     * 移除标签
     */
    public static void removeTags() {
        Message message = new Message();
        message.what = MSG_REMOVETAGS;
        message.obj = new LinkedHashSet<String>();
        handler.sendMessage(message);
    }

    /**
     * Unlike getInstance(), this casts the stored application context rather than returning the
     * saved instance.
     */
    public static MyApplication getInstace() {
        return (MyApplication) context;
    }

    /**
     * Returns the font loaded in onCreate. It is null on an instance whose onCreate has not run.
     */
    public Typeface getTypeface() {
        return typeface;
    }
}
