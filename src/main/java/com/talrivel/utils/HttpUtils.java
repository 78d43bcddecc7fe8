/*
 * Static helpers shared by screens: showing and dismissing a ProgressDialog around a request,
 * building an AsyncHttpClient that gives each request its own HttpContext, and building Universal
 * Image Loader display options that cache in memory and on disk.
 */
package com.talrivel.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talrivel.nideke.R;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class HttpUtils {

	/** 显示加载框 */
	public static void showProgressDialog(ProgressDialog progressDialog) {
		// Skipping an already showing dialog means repeated calls before a response arrives leave
		// one dialog up; a null dialog is ignored, so callers need not check for it.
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

	/**
	 * 请求客户端: 每个请求用自己的 HttpContext(以客户端的为父)。共用一个时, 同时执行的请求可能读到
	 * 另一个请求已释放的连接, 以 "Connection has been shut down" 失败。
	 */
	public static AsyncHttpClient newClient() {
		return new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, ResponseHandlerInterface responseHandler, Context context) {
				// The new BasicHttpContext has the client's context as its parent, so attributes
				// set there are still read, while this request's own attributes stay separate.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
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
