/*
 * Starts the app's shared services in onCreate: the image loader, three download databases and the
 * download manager. It also keeps a list of open activities, which BaseActivity adds to on create
 * and removes from on destroy. The finish helpers use that list to close one, all, or all but one
 * activity.
 */
package com.talrivel.application;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.calvelia.sdk.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.database.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application instance, the network flag and the stack of open screens; sets up the
 * image loader, the download databases and the video SDK under <external storage>/koo96.
 */
public class DemoApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static DemoApplication instance;
	/** 网络是否可用 */
	public static boolean isNetWork;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that anything the following init calls reach through getInstance already
		// sees the application.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DataSet.init(this);
		AudioDataSet.init(this);
		OwnDataSet.init(this);
		// The download manager initialises only once; the listener just logs whether loading the
		// saved downloads succeeded.
		DownloadManager.init(Environment.getExternalStorageDirectory() + "/koo96",
				new DownloadManager.OnDownloaderInitCompleteListener() {
					@Override
					public void onComplete() {
						Log.i("DemoApplication", "download manager ready");
					}

					@Override
					public void onError(Exception e) {
						Log.e("DemoApplication", "download manager failed", e);
					}
				});
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭除当前界面外的所有界面(单点登录后重新进入) */
	public void SingleLoginExit(Activity current) {
		// Loops over a copy so that removals from activityList, such as BaseActivity.onDestroy
		// makes, cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != current) {
				activity.finish();
			}
		}
	}

	/** 关闭指定的界面 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed at once; the later onDestroy removal then finds nothing and changes nothing.
			activityList.remove(activity);
			activity.finish();
		}
	}

	/** 退出应用,关闭所有界面 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Cleared after finishing, so the list is empty even before each activity's onDestroy
		// runs.
		activityList.clear();
	}
}
