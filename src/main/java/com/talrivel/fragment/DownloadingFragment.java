/*
 * Shows one list of unfinished downloads, with video rows first and audio rows after them, and
 * controls them through two bound services. initView binds both services and fills the lists from
 * the stored data sets. Two timer tasks poll the service binders once a second and post messages
 * to Handlers, which write progress into the list entries or the adapter on the Handlers' own
 * thread. Broadcast receivers rebind services and rebuild the list on service events, item clicks
 * start or pause downloads, and the context menu deletes one. The lists infos, infosAudio and
 * booleansAudioVideo share one index space, and initData rebuilds all three together.
 */
package com.talrivel.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.adapter.DownloadingAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.audio.database.AudioDownloadService;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.nideke.DownloadsActivity;
import com.talrivel.nideke.R;
import com.talrivel.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 正在下载
 */
public class DownloadingFragment extends BaseFragment {



    private View rootView;
    private DownloadingReceiver receiver;
    private ServiceConnection conn;
    private DownloadService.DownloadBinder binder;

    /**
     * Read by DownloadingReceiver, which binds the video service again whenever this is true.
     */
    private boolean isBind;
    /**
     * Video id, as a string, of the download this screen treats as running. It is set by a click,
     * by the title extra of the downloading broadcast, or by the timer task from the binder while
     * it is still null.
     */
    private String currentDownloadTitle;
    private List<DownloadInfo> infos;
    /**
     * One flag per list row: false for a video row backed by infos, true for an audio row. Audio
     * rows follow all video rows, so an audio row at position p maps to infosAudio index p minus
     * infos.size(); with 3 videos and 2 audio entries, positions 3 and 4 map to audio indexes 0
     * and 1.
     */
    private List<Boolean> booleansAudioVideo;
    private ListView mListView;
    private DownloadingAdapter adapter;
    private List<AudioDownloadInfo> infosAudio;
    private AudioDownloadService.DownloadBinder2 binderAudio;
    private ServiceConnection connAudio;
    private String audioDownloadTitle;
    private Timer timer = new Timer();
    private Timer timerAudio = new Timer();
    /**
     * These fields hold the latest values read from the audio binder; timerTaskAudio writes them
     * on the timer thread and copies them into a Bundle for handleAudior.
     */
    private String progress;
    private String finalSum_M;
    private String total_M;
    private int number;
    private LinearLayout null_layout;
    private ReceiveBroadCast receive;
    private Intent service;
    private Intent serviceAudio;
    ContextMenu contextMenu;
    /**
     * True after a click has paused the running audio download; the next click on an audio row
     * clears it and starts the audio service again.
     */
    private boolean tempAudio;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks up its views in rootView, so it depends on this inflation having run
        // first.
        rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
        // A TimerTask can be scheduled only once, so a second call here throws
        // IllegalStateException. Both tasks run every 1000 ms on the Timer thread and hand their
        // work to Handlers, until onDestroy cancels the timers.
        timer.schedule(timerTask, 0, 1000);
        timerAudio.schedule(timerTaskAudio, 0, 1000);


        // This receiver stays registered until onDestroy, so audio and finished-download
        // broadcasts rebuild the list even while the fragment is not resumed.
        receive = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("audio_success");
        filter.addAction("downloadAudio");
        filter.addAction("ErreoAudio");
        filter.addAction("demo.service.downloaded");
        getActivity().registerReceiver(receive, filter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps repeated onResume calls from registering a second receiver; the
        // receiver is unregistered only in onDestroy.
        if (receiver == null) {
            receiver = new DownloadingReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("demo.service.downloading");
            getActivity().registerReceiver(receiver, filter);
        }
    }


    @Override
    public void initView() {
        // The adapter gets these same list objects, so initData and the Handlers change what it
        // shows by mutating them in place and then calling notifyDataSetChanged.
        infos = new ArrayList<>();
        infosAudio = new ArrayList<>();
        booleansAudioVideo = new ArrayList<>();

        mListView = (ListView) rootView.findViewById(R.id.downloading_listview);
        null_layout = (LinearLayout) rootView.findViewById(R.id.null_layout);
        adapter = new DownloadingAdapter(getActivity(), infos, booleansAudioVideo, infosAudio);
        mListView.setAdapter(adapter);
        // Binding is asynchronous: binder and binderAudio stay null until onServiceConnected runs,
        // and the timer tasks and click handling check for null until then.
        bindService();
        initData();
        bindServiceAudio();
    }

    private void bindServiceAudio() {
        serviceAudio = new Intent(getActivity(), AudioDownloadService.class);
        connAudio = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i("lala", "binderAudio");
                // The cast requires the audio service to return a DownloadBinder2 from onBind.
                binderAudio = (AudioDownloadService.DownloadBinder2) service;
            }
        };

        getActivity().bindService(serviceAudio, connAudio, Context.BIND_AUTO_CREATE);
    }

    /**
     * Converts density-independent pixels to screen pixels, truncating the result; 10 dp at
     * density 2.0 gives 20 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    public void addOnClick() {
        mListView.setOnItemClickListener(this);
        mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
    }


    private void bindService() {
        service = new Intent(getActivity(), DownloadService.class);
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DownloadService.DownloadBinder) service;
            }
        };
        getActivity().bindService(service, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Adds every stored video entry, then each audio entry whose status is not 1, and pushes false
     * or true into booleansAudioVideo in the same order. Rows then match the index mapping that
     * onItemClick and onContextItemSelected depend on.
     */
    private void initData() {
        infos.clear();
        infosAudio.clear();
        List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet.getDownloadInfos();

        booleansAudioVideo.clear();
        List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
        null_layout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        for (DownloadInfo downloadInfo : downloadInfos) {
            infos.add(downloadInfo);
            booleansAudioVideo.add(false);
        }
        for (AudioDownloadInfo downloadInfoAudio : downloadInfosAudio) {
            if (downloadInfoAudio.getStatus() != 1) {
                infosAudio.add(downloadInfoAudio);
                booleansAudioVideo.add(true);
            }
        }

        // booleansAudioVideo has one flag per row, so its emptiness covers both kinds of download.
        // It also decides what DownloadsActivity is told through setLoadingSize.
        if (booleansAudioVideo.isEmpty()) {
            null_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            DownloadsActivity.setLoadingSize(false);
        } else {
            null_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            DownloadsActivity.setLoadingSize(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Each guard skips cleanup for something that was never set up; conn and connAudio are
        // assigned only when bindService and bindServiceAudio run.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (conn != null) {
            getActivity().unbindService(conn);
        }
        if (connAudio != null) {
            getActivity().unbindService(connAudio);
        }
        if (receive != null) {
            getActivity().unregisterReceiver(receive);
        }
        // Cancelling both timers stops further ticks, so no new messages are posted to the
        // Handlers once the fragment is destroyed.
        timer.cancel();
        timerAudio.cancel();

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final TextView mProgress = (TextView) view.findViewById(R.id.downloading_progress);
        // For an audio row whose error field is "error" or "stop", a click starts the audio
        // service directly. Otherwise clicks alternate between pausing through the binder and
        // starting the service again.
        if (booleansAudioVideo.get(position)) {
            if (infosAudio.get(position - infos.size()).getErreo().equals("error") || infosAudio.get(position - infos.size()).getErreo().equals("stop")) {
                tempAudio = false;
                Intent service = new Intent(getActivity(), AudioDownloadService.class);
                getActivity().startService(service);
            } else {
                if (tempAudio) {
                    tempAudio = false;
                    Intent service = new Intent(getActivity(), AudioDownloadService.class);
                    getActivity().startService(service);
                } else if (binderAudio != null) {
                    // Before the audio service connects there is nothing to pause yet.
                    tempAudio = true;
                    binderAudio.setCancelled(tempAudio);
                    mProgress.setText("暂停");
                }
            }

        } else {
            // A video row starts the video service with its id only while no download is running
            // or the service is not yet connected. A click on any row while a download runs
            // changes nothing.
            if (binder == null || binder.isStop() ) {
                Intent service = new Intent();
                service.setClass(getActivity(), DownloadService.class);
                service.putExtra("title", infos.get(position).getVideoId() + "");
                getActivity().startService(service);
                // Recorded at once, so the next timer tick polls for this id before any broadcast
                // arrives.
                currentDownloadTitle = infos.get(position).getVideoId() + "";
            } else if ((infos.get(position).getVideoId() + "").equals(currentDownloadTitle)) {

            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 20000000 is the group used when the menu is built. Other groups return false so another
        // handler can take them.
        if (item.getGroupId() != 20000000) {
            return false;
        }
        // The menu position uses the same index space as the list, so audio rows need the same
        // offset by infos.size() as in onItemClick.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int selectedPosition = info.position;
        if (booleansAudioVideo.get(selectedPosition)) {
            // The stored entry is removed first, then the file named after the URL with each slash
            // replaced by an underscore, inside the 268audiodownload folder of the public pictures
            // directory; for example, a/b/c becomes a_b_c.
            AudioDataSet.removeDownloadInfo(infosAudio.get(selectedPosition - infos.size()).getUrl());
            String url = infosAudio.get(selectedPosition - infos.size()).getUrl();
            url = url.replace("/", "_");
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url);
            file.delete();
            initData();
        } else {
            String title = infos.get(selectedPosition).getVideoId() + "";
            if (binder == null || binder.isStop()) {
            } else if (title.equals(currentDownloadTitle)) {

            }
            // Removes the stored entry and its file, then rebuilds the lists. If any video entry
            // remains, the video service is started with the first one's id.
            DataSet.removeDownloadInfo(title);
            File file = new File(infos.get(selectedPosition).getFilePath());
            file.delete();
            infos.clear();
            initData();
            if(infos != null && infos.size() > 0) {
                Intent intent = new Intent(getActivity(), DownloadService.class);
                intent.putExtra("title", infos.get(0).getVideoId() + "");
                getActivity().startService(intent);
            }
        }
        // After a delete, the returned value is whether the fragment is visible to the user.
        return getUserVisibleHint();
    }

    /**
     * Created without a Looper argument, so it runs on the thread that created the fragment and
     * can touch the adapter. Any exception is swallowed, which leaves the previous display in
     * place.
     */
    private Handler handleAudior = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                String title = b.getString("Title");
                String progress = b.getString("progress");
                String finalSum_M = b.getString("finalSum_M");
                String total_M = b.getString("total_M");
                int number = b.getInt("number");
                adapter.setTitle(title);
                adapter.setSpeed(progress);
                adapter.setFinalSum_M(finalSum_M);
                adapter.setTotal_M(total_M);
                adapter.setNumber(number);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    };
    private Handler handler = new Handler() {

        // currentPosition is the row of the polled title, or -1 when it is not found.
        // currentProgress is the last value written, so an unchanged value skips the database
        // write.
        private String handlingTitle = null;
        private int currentPosition = -1;
        private int currentProgress = 0;

        @Override
        public void handleMessage(Message msg) {
            String title = (String) msg.obj;
            if (title == null || infos.isEmpty())
                return;
            // initData may have rebuilt infos since the last tick, so the position is looked up
            // each time.
            resetHandlingTitle(title);

            // An entry is updated only when the title is found and progress is above zero and
            // differs from the last value. Progress 40 after 35 updates the entry, and a second 40
            // returns early.
            int progress = binder.getProgress();
            if (progress > 0 && currentPosition != -1) {
                if (currentProgress == progress) {
                    return;
                } else {
                    currentProgress = progress;
                    // Removing the entry and inserting it back at currentPosition keeps its row
                    // while the new progress is saved under its video id.
                    DownloadInfo downloadInfo = infos.remove(currentPosition);
                    downloadInfo.setProgress(binder.getProgress());
                    downloadInfo.setProgressText(binder.getProgressText());
                    DataSet.updateDownloadInfo(downloadInfo, downloadInfo.getVideoId() + "");
                    infos.add(currentPosition, downloadInfo);
                    adapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }

        // If no entry has this id, currentPosition is -1 and nothing is written.
        private void resetHandlingTitle(String title) {
            currentPosition = -1;
            for (DownloadInfo d : infos) {
                String vid = d.getVideoId() + "";
                if (vid.equals(title)) {
                    handlingTitle = title;
                    currentPosition = infos.indexOf(d);
                    break;
                }
            }
        }
    };
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            // Runs on the Timer thread. It posts only the title, and the Handler then reads the
            // binder and changes infos and the adapter.
            if (binder != null && !binder.isStop()) {
                if (currentDownloadTitle == null)
                    currentDownloadTitle = binder.getTitle();
                if (currentDownloadTitle != null && !infos.isEmpty()) {
                    Message msg = new Message();
                    msg.obj = currentDownloadTitle;
                    handler.sendMessage(msg);
                }
            }


        }
    };

    private TimerTask timerTaskAudio = new TimerTask() {
        @Override
        public void run() {

            try {
                // Reads the binder values on the timer thread. An empty title means nothing is
                // reported, so no message is sent. Any exception ends this tick silently, and the
                // next tick tries again.
                if (binderAudio != null && !binderAudio.isStop()) {
                    audioDownloadTitle = binderAudio.getTitle();
                    if (audioDownloadTitle.equals("")) {
                    } else {
                        progress = binderAudio.getProgress();
                        number = binderAudio.getNumber();
                        finalSum_M = binderAudio.getFinalSum_M();
                        total_M = binderAudio.getTotal_M();

                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("Title", audioDownloadTitle);
                        b.putString("progress", progress);
                        b.putString("finalSum_M", finalSum_M);
                        b.putString("total_M", total_M);
                        b.putInt("number", number);
                        msg.setData(b);
                        handleAudior.sendMessage(msg);
                    }
                }
            } catch (Exception e) {

            }

        }
    };

    // 监听下载广播
    class DownloadingReceiver extends BroadcastReceiver {
        public DownloadingReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the intent carries a title extra, it replaces the tracked download id that the
            // timer task polls for.
            if (isBind) {
                bindService();
            }
            if (intent.getStringExtra("title") != null) {
                currentDownloadTitle = intent.getStringExtra("title");
            }
        }

    }

    View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Kept so that ReceiveBroadCast can close the menu before initData rebuilds the rows
            // under it.
            contextMenu = menu;
            menu.setHeaderTitle("操作");
            // Group 20000000 with item id 0 is the only item that onContextItemSelected handles.
            menu.add(20000000, 0, 0, "删除");
        }
    };

    public void setShow(boolean isShow) {
        isEdit = isShow;
    }

    private boolean isEdit;

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing an open context menu first keeps a delete from using a row position from
            // before initData reorders the lists.
            if (contextMenu != null) {
                contextMenu.close();
            }
            String action = intent.getAction();
            // Every action does the same work: bind the audio service if it is not connected,
            // then rebuild the list (a finished video shows its saved 100 %).
            if (action.equals("downloadAudio")) {
                if (binderAudio == null) {
                    bindServiceAudio();
                }
                initData();
            } else if (action.equals("ErreoAudio")) {
                if (binderAudio == null) {
                    bindServiceAudio();
                }
                initData();
            } else {
                if (binderAudio == null) {
                    bindServiceAudio();
                }
                initData();
            }

        }
    }
}
