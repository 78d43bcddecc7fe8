/*
 * Lists downloaded videos and audio in one ListView: video rows from DataSet come first, then
 * audio rows from AudioDataSet whose status is not 0. booleansAudio holds one flag per row, true
 * for audio, so a position maps to infos directly or to InfosAudio at position minus infos.size().
 * initData clears and refills the same list objects the adapter holds, then notifies it. Two
 * broadcast receivers rerun initData when downloads change, the context menu deletes a row's
 * record and file, and tapping an audio row opens the player with every audio item sharing its
 * parent id.
 */
package com.talrivel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrivel.adapter.DownloadedAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.nideke.DownloadsActivity;
import com.talrivel.nideke.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程--已下载
 */
public class DownloadedFragment extends BaseFragment {

    private boolean isEdit;
    private ListView downloaded_listview;
    private DownloadedAdapter adapter;
    /**
     * One flag per visible row, in row order, so its size is the row count.
     */
    private List<Boolean> booleansAudio;
    private View inflate;
    private DownloadedReceiver mReceiver;
    private LinearLayout null_layout;
    /**
     * The adapter holds these exact list objects, so they are cleared and refilled, never
     * replaced.
     */
    private List<DownloadInfo> infos = new ArrayList<>();
    private List<AudioDownloadInfo> InfosAudio = new ArrayList<>();
    /**
     * Rebuilt on each audio tap and passed to the player.
     */
    private List<AudioDownloadInfo> InfosAudioList = new ArrayList<>();
    private ReceiveBroadCastAudio receive;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_downloaded, container, false);
        // Registered once, when the view is first created, and released in onDestroy.
        if (receive == null) {
            receive = new ReceiveBroadCastAudio();
            IntentFilter filter = new IntentFilter();
            filter.addAction("audio_success");
            getActivity().registerReceiver(receive, filter);
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume only; later resumes reuse the same receiver.
        if (mReceiver == null) {
            mReceiver = new DownloadedReceiver();
            IntentFilter filter = new IntentFilter("demo.service.downloaded");
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void initView() {

        booleansAudio = new ArrayList<Boolean>();
        downloaded_listview = (ListView) inflate.findViewById(R.id.downloaded_listview);
        null_layout = (LinearLayout) inflate.findViewById(R.id.null_layout);
        adapter = new DownloadedAdapter(getActivity(), infos, InfosAudio, booleansAudio);
        downloaded_listview.setAdapter(adapter);

        initData();
    }

    /**
     * Converts dp to pixels with the display density, e.g. 10 dp at density 2.0 gives 20 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void addOnClick() {
        downloaded_listview.setOnItemClickListener(this);
        downloaded_listview
                .setOnCreateContextMenuListener(onCreateContextMenuListener);
    }

    View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("操作");
            // onContextItemSelected acts only on this group id, so items of other groups return
            // false.
            menu.add(20000001, 0, 0, "删除");
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == 20000001) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int position = menuInfo.position;
            // Audio rows follow the videos: the audio's row and file (its URL with / as _) go.
            if (booleansAudio.get(position)) {
                // With 3 videos, position 4 maps to InfosAudio index 1.
                String url = InfosAudio.get(position - infos.size()).getUrl();
                AudioDataSet.removeDownloadInfo(url);
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url.replace("/", "_")).delete();
                initData();
                // The fragment's user-visible hint is returned as the handled flag.
                return getUserVisibleHint();
            }
            // Video rows lead the list, so position indexes infos directly.
            DownloadInfo info = infos.get(position);
            // The record is keyed by the video id as a string, and the file is <id>.pcm under
            // 268VideoDownload, deleted only if present.
            DataSet.removeDownloadInfo(""+info.getVideoId());
            File file = new File(Environment.getExternalStorageDirectory() + "/268VideoDownload", info.getVideoId() + ".pcm");
            if (file.exists()) {
                file.delete();
            }


            infos.clear();
            initData();
            return getUserVisibleHint();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        getActivity().unregisterReceiver(receive);
    }

    private void initData() {
        // Both stores are read fresh on every call, so deletions and finished downloads show up.
        List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
        List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet.getDownloadInfos();
        booleansAudio.clear();
        infos.clear();
        InfosAudio.clear();
        for (DownloadInfo info : downloadInfos) {
            infos.add(info);
            booleansAudio.add(false);
        }
        for (AudioDownloadInfo infoAudio : downloadInfosAudio) {
            // Status 0 audio gets neither a row nor a flag, which keeps flags and rows aligned.
            if (infoAudio.getStatus()!=0){
                InfosAudio.add(infoAudio);
                booleansAudio.add(true);
            }
        }

        // With no rows the empty layout shows and DownloadsActivity is told through setLoadSize(false).
        if (booleansAudio.isEmpty()) {
            downloaded_listview.setVisibility(View.GONE);
            null_layout.setVisibility(View.VISIBLE);
            DownloadsActivity.setLoadSize(false);
        } else {
            downloaded_listview.setVisibility(View.VISIBLE);
            null_layout.setVisibility(View.GONE);
            DownloadsActivity.setLoadSize(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on video rows do nothing; for an audio row at position 5 with 2 videos, InfosAudio
        // index 3 supplies the URL and parent id.
        if (booleansAudio.get(position)){
            int number=position-infos.size();
            int parentId = InfosAudio.get(number).getParentId();
            String Url=InfosAudio.get(number).getUrl();
            InfosAudioList.clear();
            for (int i = 0; i < InfosAudio.size(); i++) {
                if (parentId==InfosAudio.get(i).getParentId()){
                    InfosAudioList.add(InfosAudio.get(i));
                }
            }
            Intent intent=new Intent();
            intent.setClass(getActivity(), CourseAudioPlayDownloadActivity.class);
            intent.putExtra("url",Url);
            intent.putExtra("temp","mp3");
            // The list is an ArrayList, so it can go into the intent as Serializable.
            intent.putExtra("audioList",(Serializable)InfosAudioList);
            startActivity(intent);
        }
    }

    public void setShow(boolean show) {
        isEdit = show;
    }

    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent on "demo.service.downloaded"; reloads both lists.
            infos.clear();
            initData();
        }
    }

    public class ReceiveBroadCastAudio extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent on "audio_success", so a finished audio download appears without leaving the
            // screen.
            initData();
        }
    }
}
