/*
 * Hosts two tabs in one container, a finished-downloads fragment and an in-progress one, and
 * switches between them by show and hide. The intent extra "boolean" picks the starting tab. Each
 * tab click restyles both tab labels through setDownLoadLayout, swaps fragment visibility and
 * updates isDownload and isDownloading so that exactly one is true. The title-bar edit text
 * toggles edit mode in whichever fragment is visible through its setShow. The static loadSize and
 * loadingSize flags, set from outside through their setters, decide whether that text switches to
 * the finish label.
 */
package com.talrivel.nideke;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.fragment.DownloadedFragment;
import com.talrivel.fragment.DownloadingFragment;

/**
 * 下载页面
 *
 */
public class DownloadsActivity extends BaseActivity{
	/** 下载成功页面  下载页面 邮箱 图标**/
	private TextView download_success,download_ing;
	
	private LinearLayout email_regist;

	/** 下载页面*/
	private DownloadingFragment downloading;
	/** 下载完成页面 显示 隐藏 */
	private DownloadedFragment downloaded;
	
	private LinearLayout  back_layout;
	
	private TextView  title_text;
	
	private TextView  email_text;
	
	/**
	 * True opens the activity on the in-progress tab; false, the default, opens it on the finished
	 * tab.
	 */
	private boolean isShow;
	
	/**
	 * Mark the visible tab; after initView and after each tab click, exactly one of the two is
	 * true.
	 */
	private boolean isDownload,isDownloading;
	
	/**
	 * Static, so they are shared by every instance and keep their values after the activity
	 * closes; the edit handler only reads them.
	 */
	private static  boolean loadSize,loadingSize;
	
	public static void setLoadingSize(boolean loadingSize1) {
		loadingSize=loadingSize1;
	}
	
	public static void setLoadSize(boolean loadSize1) {
		loadSize=loadSize1;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download);
		// isShow is read ahead of super.onCreate so that it is already in place before initView
		// uses it.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	
	/*
	 * 获取传入的内容
	 * */
	public void getIntentMessage(){
		isShow=getIntent().getBooleanExtra("boolean", false);
	}
	
	@Override
	public void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.download_name);
		email_regist = (LinearLayout) findViewById(R.id.email_regist);
		email_text = (TextView) findViewById(R.id.email_text);
		email_regist.setVisibility(View.VISIBLE);
		email_text.setBackgroundResource(R.drawable.edit_bg);
		email_text.setText(getResources().getString(R.string.edit));
		download_success = (TextView) findViewById(R.id.download_success);
		download_ing = (TextView) findViewById(R.id.download_ing);
		
		// Both fragments live in the same container and are switched by show and hide, not
		// replaced, so each keeps its state across tab switches. A recreated activity gets them
		// back from the fragment manager.
		downloading = (DownloadingFragment) getSupportFragmentManager().findFragmentByTag("downloading");
		downloaded = (DownloadedFragment) getSupportFragmentManager().findFragmentByTag("downloaded");
		// Both fragments are added together, so a null downloading means neither exists yet.
		if (downloading == null) {
			downloading = new DownloadingFragment();
			downloaded = new DownloadedFragment();
			// 添加页面布局
			getSupportFragmentManager().beginTransaction().add(R.id.download_fragmentLayout, downloading, "downloading").commit();
			getSupportFragmentManager().beginTransaction().add(R.id.download_fragmentLayout, downloaded, "downloaded").commit();
		}
		// 刚进来显示完成页面
		getSupportFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();
		
		isDownloading=false;
		isDownload=true;
		
		//如果为true 显示下载的fragment
		if (isShow) {
			setDownLoadLayout();
			download_ing.setBackgroundResource(R.drawable.details_right);
			download_ing.setTextColor(getResources().getColor(R.color.White));
			getSupportFragmentManager().beginTransaction().show(downloading).hide(downloaded).commit();
			isDownload=false;
			isDownloading=true;
		}
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		download_ing.setOnClickListener(this);
		download_success.setOnClickListener(this);
		email_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout://后退
			DownloadsActivity.this.finish();
			break;
		case R.id.download_success://下载完成
			setDownLoadLayout();
			//设置背景图片 和字体颜色
			download_success.setBackgroundResource(R.drawable.details_left);
			download_success.setTextColor(getResources().getColor(R.color.White));
			//显示完成fragment 隐藏下载fragment
			getSupportFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();
			isDownload=true;
			isDownloading=false;
			// Switching tabs turns off edit mode in the tab being hidden, and the edit label is
			// reset below.
			downloading.setShow(isDownloading);
			email_text.setText(getResources().getString(R.string.edit));
			break;
		case R.id.download_ing://下载页面
			setDownLoadLayout();
			download_ing.setBackgroundResource(R.drawable.details_right);
			download_ing.setTextColor(getResources().getColor(R.color.White));
			getSupportFragmentManager().beginTransaction().show(downloading).hide(downloaded).commit();
			isDownload=false;
			downloaded.setShow(isDownload);
			isDownloading=true;
			email_text.setText(getResources().getString(R.string.edit));
			break;
		case R.id.email_text:
			//编辑
			String currentText = email_text.getText().toString();
			// The label itself holds the mode: the edit string means not editing, and any other
			// text means edit mode is on. Example: on the in-progress tab with loadingSize false,
			// a tap calls setShow(true) but the label stays at edit, so a second tap enters this
			// branch again instead of leaving edit mode.
			if ((getResources().getString(R.string.edit)).equals(currentText)) {
				if (isDownloading) {
					//传入后控制fragment显示复选框
					downloading.setShow(isDownloading);
					if(loadingSize){
						email_text.setText(getResources().getString(R.string.edit_success));
					}
				}else{
					if(loadSize){
						email_text.setText(getResources().getString(R.string.edit_success));
					}
					downloaded.setShow(isDownload);
				}
			// 编辑完成
			}else{
				// Leaving edit mode passes false to the setShow of the visible fragment.
				if(isDownloading){
					downloading.setShow(!isDownloading);
				}else{
					downloaded.setShow(!isDownload);
				}
				
				email_text.setText(getResources().getString(R.string.edit));
			}
			break;
		}
	}
	/**
	 * 添加fragment翻页时修改增加效果的布局
	 * */
	public void setDownLoadLayout(){
		// 恢复背景色
		download_success.setBackgroundResource(R.drawable.details_left_null);
		// Both labels go back to the blue, unselected look, so callers only need to restyle the
		// tab they select.
		download_success.setTextColor(getResources().getColor(R.color.Blue));
		download_ing.setBackgroundResource(R.drawable.details_right_null);
		download_ing.setTextColor(getResources().getColor(R.color.Blue));
		
	}
	
}
