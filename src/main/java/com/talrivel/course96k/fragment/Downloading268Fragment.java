/*
 * Shows the download records stored with status "0" that the SDK download manager also lists, and
 * lets the user pause, resume or delete them. initView pairs the records with SDK entries by URL
 * and id into the parallel lists ownList and downLoadInfo, where index i in one matches index i in
 * the other. It then registers the new adapter as the SDK's status-change listener. The list is
 * rebuilt on every resume, on show events while the user-visible hint is set, and on the
 * "downloadSuccess96k" broadcast. A delete edits both lists in place instead of rebuilding.
 */
package com.talrivel.course96k.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.talrivel.course96k.adapter.Downloading268Adapter;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.nideke.R;

import java.util.ArrayList;
import java.util.List;

public class Downloading268Fragment extends Fragment implements AdapterView.OnItemClickListener{

	private View inflat;
	private Downloading268Adapter adapter; 
	private ListView listview;
	private ReceiveBroadCast receiveBroadCast;
	private List<DownloadInfo> downLoadInfo = new ArrayList<DownloadInfo>();
	private List<OwnDownloadInfo> ownList = new ArrayList<OwnDownloadInfo>();
	private List<DownloadInfo> downloadList;
	private List<OwnDownloadInfo> ownDataList ;
	private LinearLayout null_layout;
	public Downloading268Fragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout is inflated without attaching it to the container. The fragment machinery
		// adds the returned view itself.
		inflat = inflater.inflate(R.layout.fragment_downloading268, container, false); 
		receiveBroadCast = new ReceiveBroadCast(); 
		IntentFilter filter = new IntentFilter();
		filter.addAction("downloadSuccess96k");
		getActivity().registerReceiver(receiveBroadCast, filter);
		return inflat;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the list reflects downloads that changed while the
		// fragment was away. addClick must follow it because initView assigns listview.
		initView();
		addClick();
	} 
	private void addClick(){
		listview.setOnItemClickListener(this);
		listview.setOnCreateContextMenuListener(onCreateContextMenuListener); 
	 
	}
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { 
			Log.i("lala", "操作");
			menu.setHeaderTitle("操作");
			menu.add(100, 0, 0, "删除");
		}
	};
	private void initView() {
		// Fresh lists on each call keep the status filter from piling up entries across rebuilds.
		ownDataList = new ArrayList<OwnDownloadInfo>();
		downloadList = new ArrayList<DownloadInfo>();
		listview = (ListView) inflat.findViewById(R.id.downloading_listview);
		null_layout = (LinearLayout) inflat.findViewById(R.id.null_layout);
		List<OwnDownloadInfo> downloadInfos = OwnDataSet.getDownloadInfos(); 
		for (int i = 0; i < downloadInfos.size(); i++) { 
			Log.i("lalatest", downloadInfos.get(i).getStatus()+"--------starus下载中");
			if(downloadInfos.get(i).getStatus().equals("0")){
				ownDataList.add(downloadInfos.get(i)); 
			}
		} 
		List<DownloadInfo> download = DownloadManager.listDownloadInfo();
		for (int i = 0; i < download.size(); i++) {
			if(download.get(i).getStatus()!=4){
				downloadList.add(download.get(i)); 
			}
		}
		downLoadInfo.clear();
		ownList.clear();
        // Pairs are added together, so the two lists always have equal length and a shared index.
        for (int i = 0; i < ownDataList.size(); i++) { 
        	for (int j = 0; j < download.size(); j++) {
        		 String id = download.get(j).getId();
        		 if(ownDataList.get(i).getUrl().equals(id)){
        			 ownList.add(ownDataList.get(i)); 
        			 downLoadInfo.add(download.get(j));
        		 }
			}
		} 
        Log.i("lala", "数据库："+ownList.size()+".....sdk:"+downLoadInfo.size());
        if(ownList.size()>0 || downLoadInfo.size()>0){
        	null_layout.setVisibility(View.GONE);
        	listview.setVisibility(View.VISIBLE);
        	adapter = new Downloading268Adapter(getActivity(), listview,ownList,downLoadInfo);
        	listview.setAdapter(adapter);
        	// Each rebuild replaces the SDK listener with the newly created adapter, so status
        	// updates reach the rows currently shown.
        	DownloadManager.setOnDownloadStatusChangedListener((Downloading268Adapter)listview.getAdapter());
        }else{
        	listview.setVisibility(View.GONE);
        	null_layout.setVisibility(View.VISIBLE);
        }
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int selectedPosition = menuInfo.position; 
		// The download is stopped before it is deleted. Then the same index is removed from both
		// lists, so rows and SDK entries stay paired without a full rebuild.
		DownloadManager.stop(downLoadInfo.get(selectedPosition).getId()); 
		DownloadManager.delete(downLoadInfo.get(selectedPosition).getId());
		OwnDataSet.removeDownloadInfo(ownList.get(selectedPosition).getVideoId());
		downLoadInfo.remove(selectedPosition);
		ownList.remove(selectedPosition);
		adapter.notifyDataSetChanged(); 
		// Only the empty-state layout is toggled here. The list view keeps its visibility until
		// the next initView call.
		if(downLoadInfo.size()>0){
			null_layout.setVisibility(View.GONE);
		}else{
			null_layout.setVisibility(View.VISIBLE);
		}
		return true;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (this.getUserVisibleHint()) {
			initView();
		} 
	} 
	@Override
	public void onDestroy() { 
		super.onDestroy();
		getActivity().unregisterReceiver(receiveBroadCast);
	} 
	public class ReceiveBroadCast extends BroadcastReceiver{  
		@Override
		public void onReceive(Context context, Intent intent) { 
			initView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		// A tap toggles the download: an entry with status 3 is stopped, and any other entry is
		// started.
		if (downLoadInfo.get(position).getStatus() == 3) {
			DownloadManager.stop(downLoadInfo.get(position).getId()); 
		} else {
			Log.i("lala", downLoadInfo.get(position).getStatus()+".....3---"+downLoadInfo.get(position).getStatus());
			if (downLoadInfo.get(position).getStatus() == 5) {
				// For status 5, the manager is re-initialised at the external storage path plus
				// "/96kls", with empty callbacks. The stop and start below therefore follow
				// immediately, without waiting for init to finish.
				DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + "/96kls",new DownloadManager.OnDownloaderInitCompleteListener() {
					@Override
					public void onError(Exception e) {
						
					}
					@Override
					public void onComplete() { 
						
					}
				});
				DownloadManager.stop(downLoadInfo.get(position).getId());
			}
			DownloadManager.start(downLoadInfo.get(position).getId());
		}  
	} 
	 
	
}
