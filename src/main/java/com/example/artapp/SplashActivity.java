/*
 * Shows the launch screen, checks for a newer app version, then moves on to the main screen or to
 * a start-page advert. With a network, onCreate downloads a version properties file. A higher
 * versionCode leads either straight to loadApp (forced) or to a dialog, while an equal or lower
 * one deletes any cached APK and calls loadStartImage. loadApp downloads the APK and hands it to
 * the system installer only when its package name and signatures match this app, setting the
 * install flag that onFinished and onResume read. loadStartImage shows a cached start image for
 * two seconds through handler message 0, and leaves through gotoMain or gotoHtml, both of which
 * finish this activity.
 */
package com.example.artapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.example.animations.BounceImage;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.page.ShareWebViewActivity;
import com.example.utils.BitmapUtil;
import com.example.utils.FileUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.PropertiesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.XUtils.XUtil;
import com.zxinsight.MWConfiguration;
import com.zxinsight.MagicWindowSDK;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SplashActivity extends Activity {
	@ViewInject(R.id.layout_box)
	private RelativeLayout layoutBox;
	private BounceImage bounceImage;
	@ViewInject(R.id.iv_goto)
	private ImageView iv_goto;
	/**
	 * Holds the launching intent's "type" extra, kept as an empty string when absent so gotoMain
	 * can test its length and forward it as "comeintype".
	 */
	private String comeinType = "";
	/**
	 * Set only when the server file announces a newer version; onResume reads it so that, after a
	 * forced update, returning from the installer does not lead on to the main screen.
	 */
	private boolean forcedupdate;
	
	private final String configUrl = "http://appfiles.example/appfile%2Fversion.properties";
	/**
	 * Download address of the new APK, taken from the "path" key before loadApp runs; empty until
	 * then.
	 */
	private String appUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash);
		// Injection must come before loadStartImage, which can run synchronously below and uses
		// layoutBox and iv_goto filled in by the ViewInject annotations.
		x.view().inject(this);
		initData();
		ShareSDK.initSDK(this);
		initMW();
		if(Global.isNet){
			// The file is saved in the cache directory and read back in onSuccess; a download
			// error or cancel skips the update check and shows the start image instead.
			XUtil.DownLoadFile(configUrl, FileUtil.getCacheDirPath() + "version.properties", new Callback.CommonCallback<File>() {
				@Override
				public void onSuccess(File file) {
					// Compares plain integers: a remote versionCode of 12 against an installed 11
					// offers the update, while 11 against 11 goes to the start image.
					int version=Integer.valueOf(PropertiesUtils.readValue(file, "versionCode"));
					int currentVersion=getVersionCode();
					if(version>currentVersion){
						forcedupdate=Boolean.valueOf(PropertiesUtils.readValue(file, "forcedupdate"));
						appUrl = String.valueOf(PropertiesUtils.readValue(file, "path"));
						if(forcedupdate){
							loadApp();
						}else{
							showUpdataDialog();
						}
					}else{
						// No update is pending, so an APK left by an earlier download is removed
						// from the cache.
						String appPath=FileUtil.getCacheDirPath()+"rrms.apk";
						deleteApp(appPath);
						loadStartImage();
					}
				}
				@Override
				public void onError(Throwable throwable, boolean b) {
					loadStartImage();
				}
				@Override
				public void onCancelled(Callback.CancelledException e) {
					loadStartImage();
				}
				@Override
				public void onFinished() {}
			});
		}else{
			loadStartImage();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the package lookup throws, in which case any
	 * remote versionCode above 0 counts as newer.
	 */
	private int getVersionCode(){
		int versionCode=0;
		try {
			PackageManager packageManager=getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionCode=packInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	
	 /**
	  * Optional-update prompt that cannot be dismissed without a choice: OK starts loadApp and
	  * Cancel continues with loadStartImage.
	  */
	 private void showUpdataDialog() {
	        try {
	            AlertDialog.Builder builer = new AlertDialog.Builder(this);
	            builer.setTitle(R.string.version_upgrade); //设置对话框的标题
	            builer.setMessage(R.string.update_version); //设置对话框的内容文本
	            builer.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { //设置对话框的按钮为“是”
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	loadApp();
	                }
	            });
	            builer.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { //设置对话框的按钮为“取消”
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	loadStartImage();
	                }
	            });
	            AlertDialog successDialog = builer.create();
	            successDialog.setCancelable(false);
	            successDialog.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	    }
	 
	/**
	 * Deletes any earlier APK at the same cache path, then downloads appUrl there while a
	 * horizontal progress dialog shows kilobytes received; back can dismiss the dialog but
	 * touching outside cannot.
	 */
	private void loadApp(){
		final String appPath=FileUtil.getCacheDirPath()+"rrms.apk";
		deleteApp(appPath);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.download_doing));
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setIndeterminate(false);
        XUtil.DownLoadFile(appUrl, appPath, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				pd.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is in kilobytes: a 5,242,880-byte APK gives max 5120, and 1,048,576
                // bytes received shows 1024; dividing before the cast keeps sizes up to about 2 TB
                // within int range.
                pd.setMax((int) (total / 1024));
				pd.setProgress((int) (current / 1024));
            }

			@Override
			public void onSuccess(File file) {
				pd.dismiss();
				// The file is installed only if isSignedAsThisApp accepts it; otherwise it is
				// deleted and install stays false, so onFinished shows the start image.
				if(isSignedAsThisApp(file)){
					installApk(file);
				}else{
					FileUtil.deleteFile(file);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				pd.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				pd.dismiss();
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after onSuccess, onError or onCancelled, so by now
				// install tells whether installApk ran.
				pd.dismiss();
				// Without the installer (download failed or cancelled, or not signed as this
				// app) the start goes on.
				if(!install){
					loadStartImage();
				}
			}
		});
	}
	
	/**
	 * Accepts the archive only when it parses, carries at least one signature, declares this app's
	 * package name, and has the same set of signatures as the installed app. Any exception yields
	 * false. Comparing HashSets ignores signature order.
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Set by installApk and read by onFinished, to skip the start image, and by onResume, to
	 * continue after an optional update.
	 */
	private boolean install;
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// A file Uri with the package-archive MIME type and ACTION_VIEW opens the system package
		// installer; NEW_TASK starts it in its own task.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		install=true;
	}
	
	private void deleteApp(String appPath){
		if(FileUtil.isFileExist(appPath)){
			File file=new File(appPath);
			FileUtil.deleteFile(file);
		}
	}
	
	/**
	 * Configures the MagicWindow SDK with a fixed channel name, debug mode, fragment page tracking
	 * and its link and web view options, then initialises it.
	 */
	private void initMW() {
		MWConfiguration config = new MWConfiguration(this);
		config.setChannel("WanDouJia").setDebugModel(true)
				.setPageTrackWithFragment(true)
				.setWebViewBroadcastOpen(true)
				.setCustomWebViewTitleBarOn()
				.setSharePlatform(0)
				.setMLinkOpen();
		MagicWindowSDK.initSDK(config);
	}
	
	/**
	 * Stores the application context and device model in shared singletons, and keeps the
	 * launching intent's "type" extra for gotoMain.
	 */
	private void initData() {
		PhoneInfoSystem.getInstance().initStage(getApplicationContext());
		TipsUtils.getInstance().context = getApplicationContext();
		DataManager.getInstance().user_mobel = Build.MODEL;
		Intent intent=getIntent();
		if(intent!=null){
			if(intent.hasExtra("type"))
				comeinType=intent.getStringExtra("type");
		}
	}
	
	/**
	 * The advert is read first so the image's tap handler can choose between the advert page and
	 * the main screen; without a cached start.jpg the splash goes straight to gotoMain.
	 */
	private void loadStartImage() {
		 final AdvertVo vo=RrmsDbManager.getInstance().getAdvert(Constant.TYPE_START_PAGE);
		String filePath = FileUtil.getCacheDirPath() + "/start.jpg";
		Bitmap bitmap = BitmapUtil.getDiskBitmap(filePath);
		if (bitmap != null) {
			bounceImage = new BounceImage(this);
			bounceImage.initView(this, bitmap);
			bounceImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 if(vo==null){
						 gotoMain();
					 }else{
						 // Stops the two-second timer so the main screen does not open on top of
						 // the advert page.
						 handler.removeMessages(0);
						gotoHtml(vo);
					 }
				}
			});
			layoutBox.addView(bounceImage);
			iv_goto.setVisibility(View.VISIBLE);
			iv_goto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMain();
				}
			});
			// Message 0 reaches handler after 2000 ms and calls gotoMain, unless a tap or the skip
			// button removed it first.
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			gotoMain();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage-permission request is handled: a grant retries loading the cached
		// image, while a denial or an empty result from an interrupted request goes to the main
		// screen.
		if(requestCode==PhoneInfoSystem.PRIMISSION_CODE_WRITE_STORAGE){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				loadStartImage();
			}else{
				gotoMain();
			}
		}
	}
	
	// Leaves the splash screen once the start image delay has passed
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			gotoMain();
	    }
	};
	
	/**
	 * Passes the start-page advert's HTML address, title, subtitle and picture to the web view
	 * page, then finishes so back does not return to the splash.
	 */
	private void gotoHtml(AdvertVo vo){
		Intent intent = new Intent(SplashActivity.this, ShareWebViewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("type", Constant.TYPE_START_PAGE);
		bundle.putString("shareUrl", vo.getHtml());
		bundle.putString("title", vo.getTitle());
		bundle.putString("content", vo.getSubTitle());
		bundle.putString("picurl", vo.getPicture());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void gotoMain() {
		// The skip button and the image tap come before the two-second timer, which must not
		// open the main screen a second time.
		handler.removeMessages(0);
		// comeinType is forwarded only when non-empty, so a normal launch starts MainActivity
		// without the extra.
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		if(comeinType.length()>0){
			intent.putExtra("comeintype", comeinType);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Back from the installer after an optional update: continue to the main screen
		if(!forcedupdate){
			 // install is reset before gotoMain so this branch runs only once per installer
			 // launch.
			 if(install){
				 install=false;
				 gotoMain();
			 }
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending message 0 so gotoMain is not called on a destroyed activity.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
