/*
 * Plays a list of already downloaded audio items: when the "temp" extra is "mp3" it plays files
 * through the platform MediaPlayer, and otherwise it passes files under /koo96/ to
 * MediaServer.prepareLocalFileAsync and plays the returned address with a LibVLC MediaPlayer.
 * onCreate reads the intent extras, initView finds the starting index by matching the passed url,
 * and getAudioInfo fills the header views and hands off to getPlayer or getPlayerMy. The previous
 * and next buttons, and reaching the end of a track, change playPosition and call getAudioInfo
 * again. One background thread, started on the first play, polls whichever player is current once
 * a second to update the time labels and seek bar. onDestroy releases both players and LibVLC and
 * ends that thread.
 */
package com.talrivel.audio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelia.sdk.MediaServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ParamsUtil;
import com.talrivel.view.CircleImageView;

import java.util.List;

import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * 音频下载界面（播放已经下载好的音频文件）
 * 
 */
public class CourseAudioPlayDownloadActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * audioList is the playlist on the "mp3" path and infoList on the other path; only the list
	 * that tab selects is indexed by playPosition.
	 */
	private List<AudioDownloadInfo> audioList;
	private List<OwnDownloadInfo> infoList;
	private ImageLoader imageLoader;
	private LibVLC libVLC;
	public android.media.MediaPlayer audioMediaPlayer = null;
	private TextView title;
	private static TextView currentTime, totalTime,seekTitle;
	public static SeekBar audioSeekBar;
	private ImageView playBtn,back;
	private CircleImageView img;
	private TextView teacherName, playNum,info;
	private Animation animation;
	private ProgressDialog progressDialog;
	private MediaPlayer mediaPlayer;
	/**
	 * url first holds the intent's url, which is used only to find the starting item, and is then
	 * overwritten with the local file path of the item being played; tab equal to "mp3" selects
	 * the platform player and any other value selects LibVLC.
	 */
	private String url,tab;
	private static int duration, position;
	/**
	 * Target seek time in milliseconds, written by onProgressChanged and applied only when the
	 * user lets go of the seek bar.
	 */
	private static int progress;
	private ImageView playlast, playnext;
	/**
	 * Volatile because the polling thread reads it while the UI thread sets it.
	 */
	private volatile boolean isPolling;
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_audio_play);
		// The extras are read before super.onCreate, so tab, url and both lists are already set by
		// the time anything reached from the base class reads them.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	/**接收从下载list传过来的音频信息*/
	public  void getIntentMessage() {
		Intent intent=getIntent();
		url = intent.getStringExtra("url");
		if (audioList != null) {
			audioList.clear();
		}
		audioList = (List<AudioDownloadInfo>) intent.getSerializableExtra("audioList");
		infoList = (List<OwnDownloadInfo>) intent.getSerializableExtra("ownDownloadInfo");
		tab = intent.getStringExtra("temp");
	}
	/** 初始化界面和声明变量 */
	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.audioPlay_title);
		audioSeekBar = (SeekBar) findViewById(R.id.skbProgress);
		playBtn = (ImageView) findViewById(R.id.audioPlay_playBtn);
		totalTime = (TextView) findViewById(R.id.audioPlay_totalTime);
		seekTitle = (TextView) findViewById(R.id.audioPlay_seekTitle);
		imageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(this);
		img = (CircleImageView) findViewById(R.id.audioPlay_spinImage);
		currentTime = (TextView) findViewById(R.id.audioPlay_currentTime);
		teacherName = (TextView) findViewById(R.id.audioPlay_teacherName);
		playNum = (TextView) findViewById(R.id.audioPlay_playNum);
		animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		playlast = (ImageView) findViewById(R.id.audioPlay_playlast);
		playnext = (ImageView) findViewById(R.id.audioPlay_playnext);
		back=(ImageView) findViewById(R.id.audioPlay_back);
		playBtn.setBackgroundResource(R.drawable.audio_home_stop);
		info=(TextView)findViewById(R.id.audioPlay_info);
		libVLC = new LibVLC(this);
		// The loop does not break, so the last matching item wins; if nothing matches,
		// playPosition stays at its initial 0.
		if(tab.equals("mp3")){
			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).getUrl().equals(url)) {
					playPosition = i;
				}
			}
		}else{
			for (int i = 0; i < infoList.size(); i++) {
				String itemUrl = infoList.get(i).getUrl();
				// Only the text before the first dot is compared, so an item url "course/12.mp4"
				// matches an intent url of "course/12".
				String[] urlNum=itemUrl.split("\\.");
				if(urlNum[0].equals(url)){
					playPosition = i; 
				}
			}
		}
		
		getAudioInfo();
	}
	/**为相应的控件添加点击函数*/
	@Override
	public void addOnClick() {
		playBtn.setOnClickListener(this);
		audioSeekBar.setOnSeekBarChangeListener(this);
		back.setOnClickListener(this);
		playlast.setOnClickListener(this);
		playnext.setOnClickListener(this);
	}
	
	/**
	 * Index into whichever list tab selects; its initializer runs at construction, before initView
	 * sets the starting value.
	 */
	private int playPosition = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.audioPlay_back://返回
			finish();
			break;
		case R.id.audioPlay_playlast://上一曲
			// At the first item the click only shows a toast and leaves playback as it is.
			if(playPosition==0){
				Toast.makeText(this, "该课程下本章节没有上一曲", Toast.LENGTH_SHORT).show();
				return;
			}else{
				playPosition--;
			}
			getAudioInfo();
			break;
		case R.id.audioPlay_playBtn://播放暂停
			if (tab.equals("mp3")) {
				if (audioMediaPlayer == null) {
					// Nothing could be played (see getPlayer), so there is nothing to start.
				} else if (audioMediaPlayer.isPlaying()) {
					audioMediaPlayer.pause();
					playBtn.setBackgroundResource(R.drawable.audio_play_player);
					img.clearAnimation();
				} else {
					audioMediaPlayer.start();
					playBtn.setBackgroundResource(R.drawable.audio_home_stop);
					img.startAnimation(animation);
				}
			}else{
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					playBtn.setBackgroundResource(R.drawable.audio_play_player);
					img.clearAnimation();
				}else{
					mediaPlayer.play();
					playBtn.setBackgroundResource(R.drawable.audio_home_stop);
					img.startAnimation(animation);
				}
			}
			break;
		case R.id.audioPlay_playnext://下一曲
			if(tab.equals("mp3")){
				// With 3 items the valid positions are 0 to 2, so at position 2 the check below
				// stops and shows a toast instead of moving on.
				size = audioList.size();
			}else{
				size = infoList.size();
			}
			if (playPosition >= size - 1) {
				Toast.makeText(this, "该课程下本章节没有下一曲", Toast.LENGTH_SHORT).show();
				return;
			}else{
				playPosition++;
			}
			getAudioInfo();
			break;
		default:
			break;
		}

	}
	/**取得音频播放信息*/
	public void getAudioInfo(){
		// The playing look is shown up front; the player methods switch back to the stopped look
		// if playback fails.
		playBtn.setBackgroundResource(R.drawable.audio_home_stop);
		img.startAnimation(animation);
		if(tab.equals("mp3")){
			title.setText(audioList.get(playPosition).getAudioName());
			seekTitle.setText(audioList.get(playPosition).getAudioName());
			imageLoader.displayImage(Address.IMAGE_NET + audioList.get(playPosition).getVideoImageUrl(), img, HttpUtils.getDisPlay());
			teacherName.setText(audioList.get(playPosition).getTeacherName());
			playNum.setText(audioList.get(playPosition).getPlaycount()+"");
			getPlayer();
		}else{
			title.setText(infoList.get(playPosition).getName());
			seekTitle.setText(infoList.get(playPosition).getName());
			imageLoader.displayImage(Address.IMAGE_NET + infoList.get(playPosition).getVideoImageUrl(), img, HttpUtils.getDisPlay());
			teacherName.setText(infoList.get(playPosition).getTeacherName());
			playNum.setText(infoList.get(playPosition).getPlaycount()+"");
			getPlayerMy();
		}
	}
	/**接收下载好的mp3播放*/
	public void getPlayer() {
		// A LibVLC player left over from the other path is stopped and dropped, and the old
		// platform player is released, before a new one is created.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer = null;
		}
		if (audioMediaPlayer != null) {
			audioMediaPlayer.reset();
			audioMediaPlayer.release();
			playBtn.setBackgroundResource(R.drawable.audio_home_stop);
		}
		try {
			// Slashes become underscores, so "a/b.mp3" is read from the public Pictures directory
			// as "268audiodownload/a_b.mp3".
			url = audioList.get(playPosition).getUrl();
			url=url.replace("/", "_");
			url=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+"/268audiodownload/"+url;		
			audioMediaPlayer = android.media.MediaPlayer.create(CourseAudioPlayDownloadActivity.this, Uri.parse(url));
			audioMediaPlayer.start();
			audioMediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					// When a track ends, playback moves to the next item; at the last item it
					// pauses and shows the stopped state instead.
					if (playPosition >= audioList.size() - 1) {
						Toast.makeText(CourseAudioPlayDownloadActivity.this, "当前课程下本章节没有可播放音频", Toast.LENGTH_SHORT).show();
						audioMediaPlayer.pause();
						playBtn.setBackgroundResource(R.drawable.audio_play_player);
						img.clearAnimation();
					} else {
							playPosition++;
							getAudioInfo();
						}
					}
				});
			audioMediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
					try {
						mp.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The released player is dropped and the stopped state shows. Returning true keeps
					// the completion listener above from running on it.
					audioMediaPlayer = null;
					playBtn.setBackgroundResource(R.drawable.audio_play_player);
					img.clearAnimation();
					Toast.makeText(CourseAudioPlayDownloadActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
					return true;
				}
			});
		} catch (Exception e1) {
			// create gives null for a file it can't play, so start throws: the stopped state shows.
			playBtn.setBackgroundResource(R.drawable.audio_play_player);
			img.clearAnimation();
			Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
		}
		// isPolling keeps the polling loop alive, and only onDestroy clears it. The first call starts
		// the one thread, which polls whichever player is current.
		if (isPolling) {
			return;
		}
		isPolling = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isPolling) {
					try {
						Thread.sleep(1000);
						if (audioMediaPlayer != null && audioMediaPlayer.isPlaying()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The player may have been dropped since this update was posted.
									if (audioMediaPlayer == null) {
										return;
									}
									// The values are read again on the UI thread because the
									// player may have changed while this update was waiting in the
									// queue.
									int position = audioMediaPlayer.getCurrentPosition();
									int mDuration = audioMediaPlayer.getDuration();
									if (mDuration > 0) {
										if (position >= mDuration) {
											playBtn.setBackgroundResource(R.drawable.audio_play_player);
											img.clearAnimation();
										}
										// Scales playback time to seek bar units: at 30000 ms of a
										// 120000 ms track with a max of 100, pos is 25.
										long pos = audioSeekBar.getMax() * position / mDuration;
										ParamsUtil.millsecondsToStr(position);
										currentTime.setText(ParamsUtil.millsecondsToStr(audioMediaPlayer.getCurrentPosition()));
										totalTime.setText(ParamsUtil.millsecondsToStr(audioMediaPlayer.getDuration()));
										audioSeekBar.setProgress((int) pos);
									}
								}
							});
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}
	/**接收下载好的课程视频播放，转码播放*/
	public void getPlayerMy() {
		if (audioMediaPlayer != null) {
			audioMediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			url = infoList.get(playPosition).getUrl();
			// Keeps the last path segment before the first dot: "video/course/12.mp4" becomes
			// "12", read from "koo96/12" under external storage.
			String[] name = url.split("\\.");
			String[] path = name[0].split("/");
			url = path[path.length - 1];
			url = Environment.getExternalStorageDirectory().toString() + "/koo96/" + url;
			// The dialog stays up until prepareLocalFileAsync calls back with either success or
			// failure.
			final ProgressDialog dialog = ProgressDialog.show(this, "", "正在解析地址");
			mediaPlayer = new MediaPlayer(libVLC);
			MediaServer.prepareLocalFileAsync(url, 3, 10, new MediaServer.OnPreparedListener() {
				@Override
				public void onPrepared(JSONObject jsonObject) {
				}
				@Override
				public void onPrepared(String arg0) {
					dialog.dismiss();
					//开始播放
					mediaPlayer.setMedia(new Media(libVLC, Uri.parse(arg0)));
					mediaPlayer.play();
				}
				@Override
				public void onError() {
					dialog.dismiss();
					playBtn.setBackgroundResource(R.drawable.audio_play_player);
					img.clearAnimation();
					Toast.makeText(CourseAudioPlayDownloadActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e1) {
			
		}
		if (isPolling) {
			return;
		}
		isPolling = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isPolling) {
					try {
						Thread.sleep(1000);
						// If mediaPlayer is null here, the exception is caught below and the loop
						// tries again one second later.
						if(mediaPlayer.isPlaying()){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mediaPlayer == null) {
										return;
									}
									int position =(int) mediaPlayer.getTime();
									int mDuration = (int) mediaPlayer.getLength();
									if (mDuration > 0) {
										// Playback within 3 seconds of the end counts as finished:
										// with a 60000 ms length, a time of 57000 ms already
										// advances to the next item, or pauses at the last one.
										if (position+3000 >= mDuration) {
											playBtn.setBackgroundResource(R.drawable.audio_play_player);
											img.clearAnimation();
											if (playPosition >= infoList.size() - 1) {
												Toast.makeText(CourseAudioPlayDownloadActivity.this, "当前课程下本章节没有可播放音频", Toast.LENGTH_SHORT).show();
												mediaPlayer.pause();
												playBtn.setBackgroundResource(R.drawable.audio_play_player);
												img.clearAnimation();
											} else {
													playPosition++;
													getAudioInfo();
												}
										}
										// Uses the same scaling as the mp3 path, with LibVLC's
										// time and length in milliseconds.
										long pos = audioSeekBar.getMax() * position / mDuration;
										ParamsUtil.millsecondsToStr(position);
										currentTime.setText(ParamsUtil.millsecondsToStr((int) mediaPlayer.getTime()));
										totalTime.setText(ParamsUtil.millsecondsToStr((int) mediaPlayer.getLength()));
										audioSeekBar.setProgress((int) pos);
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progressInt, boolean fromUser) {
		// On both paths, seek bar units are converted to milliseconds against the current player's
		// length.
		if(tab.equals("mp3")){
			// This converts seek bar units to milliseconds: progress 25 of 100 on a 120000 ms
			// track gives 30000. The value is only stored here; setProgress calls from the polling
			// loop also overwrite it. With no player there is nothing to seek.
			if (audioMediaPlayer != null) {
				progress = audioMediaPlayer.getDuration() * progressInt / seekBar.getMax();
			}
		}else{
			// With a 90000 ms length and a max of 100, a progress of 50 stores 45000.
			progress = (int) (progressInt * mediaPlayer.getLength() / seekBar.getMax());
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (tab.equals("mp3")) {
			if (audioMediaPlayer != null) {
				audioMediaPlayer.seekTo(progress);
			}
		} else {
			mediaPlayer.setTime(progress);
		}
	}
	/**界面销毁时，停止并释放媒体资源*/
	@Override
	protected void onDestroy() {
		// Clearing isPolling lets the polling thread exit after its current one-second sleep.
		super.onDestroy();
		if (audioMediaPlayer != null) {
			audioMediaPlayer.reset();
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		libVLC.release();
		isPolling = false;
	}
	
}
