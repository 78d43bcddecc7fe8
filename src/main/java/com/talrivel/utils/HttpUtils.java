package com.talrivel.utils;

import android.app.ProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talrivel.nideke.R;

public class HttpUtils {

	/** 显示加载框 */
	public static void showProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("加载中...");
			progressDialog.show();
		}
	}

	/** 关闭加载框 */
	public static void exitProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 普通图片的显示配置 */
	public static DisplayImageOptions getDisPlay() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 用户头像的显示配置,没有头像时显示默认头像 */
	public static DisplayImageOptions getUserHeadDisPlay() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_bg)
				.showImageForEmptyUri(R.drawable.head_bg).showImageOnFail(R.drawable.head_bg)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
