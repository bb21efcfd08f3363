/*
 * Sets up the app's process-wide services at startup. It stores the application context in a
 * static field and initialises the speech SDK with an app id read from resources, the
 * shared-preferences wrapper, the FinalBitmap loader with a transparent failure image, Fresco,
 * push debug logging and FileDownloader. Only in the main process does it also register the push
 * notification callback and create the quateRix folders on external storage. The static getters
 * return null until onCreate has run.
 */
package com.quaterix.manage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cloud.SpeechUtility;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.quaterix.manage.sp.SpImp;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 自定义application
 */
public class MyApp extends MultiDexApplication {
	/**
	 * Assigned only after the SDK setup in onCreate, so code running during that setup that calls
	 * getInstance gets null.
	 */
	private static MyApp instance;
	private FinalBitmap fb;
	private static SpImp spImp;
	private static Context mContext;

	/**
	 * Looks for the running-process entry whose pid is this process's pid and checks that its name
	 * equals the package name. A secondary process of the app has a different name, so it yields
	 * false.
	 */
	public boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		// Stored first so that the preferences wrapper created below, and any later getContext
		// caller, sees the application context rather than null.
		mContext = getApplicationContext();
		// 设置讯飞语音的应用appid
		SpeechUtility.createUtility(this, "appid=" + getResources().getString(R.string.xunfei_key));
		spImp = SpImp.getInstance(mContext);
		fb = FinalBitmap.create(getApplicationContext());
		fb.configLoadfailImage(R.drawable.transparent);
		Fresco.initialize(this);
		super.onCreate();

		//信鸽
		// 开启logcat输出，方便debug
		XGPushConfig.enableDebug(this, true);
		instance = this;

		// Both timeouts are in milliseconds, so 15_000 means 15 seconds for connecting and 15
		// seconds for reading.
		FileDownloader.setupOnApplicationOnCreate(this)
				.connectionCreator(new FileDownloadUrlConnection
						.Creator(new FileDownloadUrlConnection.Configuration()
						.connectTimeout(15_000) // set connection timeout.
						.readTimeout(15_000) // set read timeout.
				))
				.commit();



		// Application.onCreate runs in every process of the app, so this check keeps callback
		// registration and folder creation to the main process.
		if (isMainProcess()) {
			XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
				@Override
				public void handleNotify(XGNotifaction xGNotifaction) {
					Log.i("test", "处理信鸽通知：" + xGNotifaction);
					String title = xGNotifaction.getTitle();
					String message = xGNotifaction.getContent();
					String content = xGNotifaction.getCustomContent();
					xGNotifaction.doNotify();
				}
			});
			// imgFilePath goes first, but its mkdirs also creates the parent quateRix folder, so
			// audioFilePath usually finds it already there.
			imgFilePath();
			audioFilePath();
		}

	}
	/**
	 * 创建应用根文件夹
	 */

	private String audioFilePath() {
		// Creates the storage root plus /quateRix when that path is missing or is not a directory.
		// The boolean from mkdirs is not checked, and the method returns the storage root rather
		// than the folder path.
		String path = Environment.getExternalStorageDirectory().getPath();
		// 创建文件夹对象
		File fileDir = new File(path + "/quateRix");
		//判断文件夹是否存在
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			//文件夹不存在创建一个空的
			fileDir.mkdirs();

		}
		return path;
	}
	/**
	 * 创建一个空的图片文件夹
	 */

	private String imgFilePath() {
		// Applies the same exists-or-directory check as audioFilePath to the img subfolder and
		// returns the storage root.
		String path = Environment.getExternalStorageDirectory().getPath();
		// 创建文件夹对象
		File fileDir = new File(path + "/quateRix/img");
		//判断文件夹是否存在
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			//文件夹不存在创建一个空的
			fileDir.mkdirs();

		}
		return path;
	}
}
