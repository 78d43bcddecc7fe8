/*
 * Plays a downloaded video with LibVLC. The file name from the intent is looked up under /koo96/
 * on external storage and handed to MediaServer.prepareLocalFileAsync, and the URL it returns
 * becomes the player's media once the video surface exists. A one-second timer task posts to
 * playerHandler while isPrepared is true; each tick updates the clock and seek bar, restarts the
 * video in its last 6 s, and pauses at one random point to ask for a code. A second task on the
 * same timer counts down vcodenum to hide the controls after a tap. The speed buttons move the
 * playback rate in 0.1 steps between 1.0 and 2.0.
 */
package com.talrivel.course96k.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelia.sdk.MediaServer;
import com.talrivel.application.BaseActivity;
import com.talrivel.nideke.R;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.ParamsUtil;
import com.talrivel.utils.StringUtil;
import com.talrivel.view.MarqueeTextView;

import java.math.BigDecimal;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * 离线播放
 */
public class OfflinePlay268Activity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private SurfaceView surfaceView;//视频显示视图
    private SeekBar skbProgress;// 进度条组件
    private TextView playDuration;// 播放时长记录
    private TextView videoDuration;// 视频总时长
    private RelativeLayout playerBottomLayout;// 视频界面底部操作布局
    private ImageView btnPlay;// 控制按钮
    private RelativeLayout videoView_frame;
    private MarqueeTextView course_detail_flowname;
    private RelativeLayout video_title_layout;// 视频界面顶部标题布局
    private ImageView video_back;
    private TextView video_title;
    private LinearLayout speedAdd, speedBg, speedBtn, speedReduce;
    private String name;
    private TextView speedtv;
    private MediaPlayer mediaPlayer;
    private String url;
    /**
     * Ensures the control-hiding countdown task is scheduled only on the first tap.
     */
    private boolean isStart = true;
    /**
     * Seek target in ms, worked out from the seek bar while dragging and applied when the finger
     * lifts.
     */
    private int progress;// 当前播放进度
    private LibVLC libVLC;
    private int userId;
    /**
     * Runs both the progress task and the countdown task; cancelling it in onDestroy stops both.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Set in onNewLayout and cleared by getPlay. It gates the progress ticks and the surface
     * reattach in onResume.
     */
    private boolean isPrepared;// 是否已经准备

    /**
     * The rate is kept as a decimal string so that the limits can be compared exactly. BigDecimal
     * "1.0" plus "0.1" gives "1.1", and "1.9" plus "0.1" gives "2.0", so the text matches the
     * equals checks.
     */
    private String speedNum = "1.0";//倍速

    private Timer visible_gone;
    /**
     * Seconds left before the controls hide. Each tap resets it to 5.
     */
    private int vcodenum;
    private boolean speedIsShow = false;

    private Dialog dialog;

    /**
     * Set when a seek finishes and cleared by the next progress tick, which then knows the jump
     * came from the user.
     */
    private boolean isTrackingTouch = false;
    /**
     * Message 3 arrives once a second from the countdown task. vcodenum keeps going below zero, so
     * the bars hide only at the tick that reaches exactly 0, once per tap.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    vcodenum--;
                    if (vcodenum == 0 && playerBottomLayout != null && video_title_layout != null) {
                        playerBottomLayout.setVisibility(View.GONE);
                        video_title_layout.setVisibility(View.GONE);
                        speedBg.setVisibility(View.GONE);
                        speedIsShow = false;
                    }
                    break;
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake during playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_offline_play268);
        getIntentManage();
        super.onCreate(savedInstanceState);
    }

    private void getIntentManage() {
        // A userId of 0 means none is stored; getPlay then skips the phone marquee.
        userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        name = intent.getStringExtra("name");
        // 只保留文件名
        String[] split = url.split("/");
        url = split[split.length - 1];
    }

    @Override
    protected void onResume() {
        super.onResume();
        course_detail_flowname.startMarquee();
        // Only a player that has already laid out its video is attached again to the surface.
        if (isPrepared) {
            mediaPlayer.getVLCVout().setVideoView(surfaceView);
            mediaPlayer.getVLCVout().attachViews();
        }

    }

    @Override
    public void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        videoView_frame = (RelativeLayout) findViewById(R.id.videoView_frame);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        video_title_layout = (RelativeLayout) findViewById(R.id.video_title_layout);
        video_back = (ImageView) findViewById(R.id.video_back);
        video_title = (TextView) findViewById(R.id.video_title);
        video_title.setText(name);
        speedAdd = (LinearLayout) findViewById(R.id.speed_add);
        speedBg = (LinearLayout) findViewById(R.id.speed_bg);
        speedBtn = (LinearLayout) findViewById(R.id.speed_btn);
        speedReduce = (LinearLayout) findViewById(R.id.speed_reduce);

        speedtv = (TextView) findViewById(R.id.speed_tv);

        course_detail_flowname = (MarqueeTextView) findViewById(R.id.course_detail_flowname);

        // One LibVLC instance serves every MediaPlayer that getPlay builds; it is released in
        // onDestroy.
        libVLC = new LibVLC(this);

        // initPlay has to run first because it creates timerTask, which is scheduled next to run
        // at once and then every 1000 ms.
        initPlay();

        timer.schedule(timerTask, 0, 1000);
        getPlay();

    }

    @Override
    public void addOnClick() {
        skbProgress.setOnSeekBarChangeListener(this);
        videoView_frame.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        playerBottomLayout.setOnClickListener(this);
        video_back.setOnClickListener(this);
        speedBtn.setOnClickListener(this);
        speedAdd.setOnClickListener(this);
        speedReduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_back:
                finish();
                break;
            case R.id.btnPlay:
                // Toggles playback, and the button icon shows the action the next tap will take.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlay.setImageResource(R.drawable.btn_playee);
                } else {
                    mediaPlayer.play();
                    btnPlay.setImageResource(R.drawable.playonn);
                }
                break;
            case R.id.speed_btn:
                if (speedIsShow) {
                    speedBg.setVisibility(View.GONE);
                    speedIsShow = false;
                } else {
                    speedBg.setVisibility(View.VISIBLE);
                    speedIsShow = true;
                }
                break;
            case R.id.speed_reduce:
                // 1.0 is the lowest rate offered.
                if (speedNum.equals("1.0")) {
                    Toast.makeText(OfflinePlay268Activity.this, "已经达到最小值", Toast.LENGTH_SHORT).show();
                } else {
                    BigDecimal b1 = new BigDecimal("0.1");
                    BigDecimal b2 = new BigDecimal(speedNum);
                    // For example "1.5" minus 0.1 gives "1.4", which becomes both the label text
                    // and the player rate.
                    BigDecimal b4 = b2.subtract(b1);
                    speedNum = b4 + "";
                    speedtv.setText(b4 + "");
                    mediaPlayer.setRate(Float.parseFloat(speedNum));
                }


                break;
            case R.id.speed_add:
                // 2.0 is the highest rate offered.
                if (speedNum.equals("2.0")) {
                    Toast.makeText(OfflinePlay268Activity.this, "已经达到最大值", Toast.LENGTH_SHORT).show();
                } else {
                    BigDecimal b1 = new BigDecimal("0.1");
                    BigDecimal b2 = new BigDecimal(speedNum);
                    BigDecimal b3 = b1.add(b2);
                    speedNum = b3 + "";
                    speedtv.setText(b3 + "");
                    mediaPlayer.setRate(Float.parseFloat(speedNum));

                }

                break;
            case R.id.videoView_frame:
                int visibility = playerBottomLayout.getVisibility();

                // A tap toggles the controls and restarts the 5 s countdown.
                if (visibility == View.VISIBLE) {
                    playerBottomLayout.setVisibility(View.GONE);
                    video_title_layout.setVisibility(View.GONE);
                    speedBg.setVisibility(View.GONE);
                    speedIsShow = false;
                } else {
                    playerBottomLayout.setVisibility(View.VISIBLE);
                    video_title_layout.setVisibility(View.VISIBLE);
                }
                if (visible_gone == null) {
                    visible_gone = new Timer();
                }
                vcodenum = 5;
                // Later taps only reset vcodenum, because this task keeps posting message 3 every
                // second until the timer is cancelled.
                if (isStart) {
                    isStart = false;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.obtainMessage(3).sendToTarget();
                        }
                    }, 0, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback and sets the play icon, so onResume does not resume
        // on its own.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btnPlay.setImageResource(R.drawable.btn_playee);
        }
        course_detail_flowname.stopMarquee();
        super.onPause();
    }

    /**
     * 初始化视频播放
     */
    private void initPlay() {


        // The TimerTask runs on the Timer's own thread, so it only posts a message; this handler
        // does the player reads and view updates.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer != null) {
                    int position = (int) (mediaPlayer.getTime() + 0);//这里设置0
                    int duration = (int) (mediaPlayer.getLength() * 1);//这里设置*1
                    if (duration > 0) {// 当前视频时长大于0
                        // The last 6 s count as the end. With a length of 300000, a time of 294000
                        // gets here, and getPlay then rebuilds the player and plays the same file
                        // from the start.
                        if (mediaPlayer.getLength() <= mediaPlayer.getTime() + 1000 * 6) {
                            // When a seek lands in that window, the clock is shown 6 s back to
                            // match the shortened total, and ticks stop until the new player is
                            // laid out.
                            if (isTrackingTouch) {
                                Toast.makeText(OfflinePlay268Activity.this, "播放完毕", Toast.LENGTH_SHORT).show();
                                playDuration.setText(ParamsUtil.millsecondsToStr((int) (mediaPlayer.getTime()) - 1000 * 6));
                                isPrepared = false;
                            } else {
                                playDuration.setText(ParamsUtil.millsecondsToStr((int) (mediaPlayer.getTime())));
                            }
                            getPlay();
                        } else {
                            // 设置当前播放的位置
                            playDuration.setText(ParamsUtil.millsecondsToStr((int) (mediaPlayer.getTime())));
                        }
                        isTrackingTouch = false;

                        // For example a max of 100, position 150000 and duration 300000 give 50.
                        long pos = skbProgress.getMax() * position / duration;
                        skbProgress.setProgress((int) pos);


                        // Pauses once playback is within the 1 s before oneRandomInt or past it, so
                        // a tick that steps over that window (a faster rate, a late tick) still
                        // stops there.
                        if (oneRandomInt < mediaPlayer.getTime() + 1000 && oneRandomInt > 0 && mediaPlayer.isPlaying()) {
                            // Setting -1 fails the > 0 test, so the check fires once per pick; a
                            // new pick comes only from setRandomValue.
                            oneRandomInt = -1;
                            mediaPlayer.pause();
                            showTipDialog();

                        }

                    }

                }
            }
        };
        // Ticks are dropped while no player is laid out, so the handler never reads a player that
        // is being rebuilt.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                if (isPrepared) {// 当已经准备好
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };


    }

    private void showTipDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_show_code, null);

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        // Dividing first gives two thirds of the screen width, for example 1080 / 3 * 2 = 720.
        int scree = width / 3 * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = scree;
        view.setLayoutParams(layoutParams);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        // The dialog cannot be cancelled, so the only way back to playback is typing the shown
        // code.
        dialog.setCancelable(false);
        dialog.show();

        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_code.setText(StringUtil.getFourRandom());
        EditText et_code = (EditText) view.findViewById(R.id.et_code);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_code.getText().toString();
                // The typed text must match the displayed code exactly. A wrong entry leaves
                // playback paused and the dialog open.
                if (tv_code.getText().toString().equals(code)) {
                    mediaPlayer.play();
                    dialog.dismiss();
                } else {
                    ConstantUtils.showMsg(OfflinePlay268Activity.this, "请输入正确的验证码");
                }
            }
        });


    }

    /**
     * Check point in ms. 0 means none has been picked yet, and -1 means it has already fired; both
     * fail the > 0 test in playerHandler.
     */
    private int oneRandomInt;

    /**
     * Picks the check point in ms. Under 60 s it is in [0, duration). From 60 s up it is in [60
     * s, duration): for 300000, end is 240000, so the value falls in [60000, 300000). Errors are
     * ignored.
     */
    private void setRandomValue() {

        try {
            if (mediaPlayer != null) {
                int duration = (int) mediaPlayer.getLength();
                if (duration != 0) {
                    int start = 0;
                    int end;
                    // A duration of 90000 takes the middle branch: end is 30000, so the pick falls
                    // in [60000, 90000).
                    if (duration < 1000 * 60) {
                        end = duration;
                    } else if (duration < 1000 * 60 * 2) {
                        start = 1000 * 60;
                        end = duration - 1000 * 60;
                    } else {
                        start = 1000 * 60;
                        end = duration - 1000 * 60;
                    }

                    // nextInt needs a positive bound. At exactly 60000 ms end is 0, so no pick is
                    // made and the old value stays.
                    if (end > 0) {
                        oneRandomInt = new Random().nextInt(end) + start;
                        Log.i("lala", oneRandomInt + "============");
                    }

                }


            }
        } catch (Exception e) {

        }
    }

    public void getPlay() {
        // The stored phone is shown as a scrolling marquee over the video, but only when a userId
        // is stored.
        String phone = getSharedPreferences("phone", Context.MODE_PRIVATE).getString("phone", "");
        if (userId != 0) {
            course_detail_flowname.setText(phone);
            course_detail_flowname.setVisibility(View.VISIBLE);
            course_detail_flowname.setFocusable(true);
            course_detail_flowname.startMarquee();
        }

        // Ticks stop while the player is being replaced. This runs both for the first play and for
        // the restart near the end.
        isPrepared = false;

        if (mediaPlayer != null) {
            // The previous player is stopped and released before a new one takes its place on the
            // same LibVLC.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer(libVLC);

        isPrepared = false;

        String path = Environment.getExternalStorageDirectory().getPath() + "/koo96/" + url;

        // This progress dialog is closed in both onPrepared(String) and onError.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在解析地址");

        mediaPlayer.getVLCVout().addCallback(new IVLCVout.Callback() {
            @Override
            public void onSurfacesCreated(IVLCVout ivlcVout) {
                // Preparation starts only after the video surface exists, so the returned URL
                // always has a surface to play on.
                MediaServer.prepareLocalFileAsync(path, 1, 10, new MediaServer.OnPreparedListener() {
                    @Override
                    public void onPrepared(String url) {
                        dialog.cancel();
                        try {

                            // An exception while setting or starting the media is only printed,
                            // and the screen stays blank.
                            mediaPlayer.setMedia(new Media(libVLC, Uri.parse(url)));
                            mediaPlayer.play();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPrepared(JSONObject res) {

                    }

                    @Override
                    public void onError() {
                        dialog.cancel();
                        Toast.makeText(OfflinePlay268Activity.this, "播放失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSurfacesDestroyed(IVLCVout ivlcVout) {

            }

            @Override
            public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                // Every layout callback marks the player ready and picks a new check point. The
                // shown total is the length minus 6 s, which matches the 6 s end window in
                // playerHandler.
                isPrepared = true;
                setRandomValue();
                videoDuration.setText(ParamsUtil.millsecondsToStr((int) mediaPlayer.getLength() - 1000 * 6 * 1));

            }

            @Override
            public void onHardwareAccelerationError(IVLCVout ivlcVout) {

            }
        });

        mediaPlayer.getVLCVout().setVideoView(surfaceView);
        mediaPlayer.getVLCVout().attachViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops both the progress task and the countdown task before the
        // player and LibVLC are released.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        libVLC.release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, including setProgress from each tick, but the value is
        // only used when a drag ends. For example progress 50, max 100 and a length of 300000 give
        // 150000.
        this.progress = (int) (progress * mediaPlayer.getLength() / seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Marks the jump for the next tick, then seeks to the position saved by onProgressChanged.
        isTrackingTouch = true;
        mediaPlayer.setTime(progress);
    }

    /**
     * Assigned in initPlay and fed by timerTask once a second.
     */
    private Handler playerHandler;

}
