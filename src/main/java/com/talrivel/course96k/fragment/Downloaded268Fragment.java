/*
 * Shows the download records stored with status "2" that the SDK download manager still lists, and
 * lets the user open or delete them. initView builds two parallel lists, ownDataList from the
 * local store and downLoadInfo from the SDK, by matching each record's URL against the SDK entry
 * id. Index i in one list always belongs with index i in the other, and the adapter, item clicks
 * and the delete menu all rely on that. The view is rebuilt on creation, when the fragment is
 * shown with its user-visible hint set, after a delete, and on each "downloadSuccess96k"
 * broadcast.
 */
package com.talrivel.course96k.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.course96k.activity.OfflinePlay268Activity;
import com.talrivel.course96k.adapter.Download268Adapter;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.nideke.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Downloaded268Fragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listview;
	private View inflat;
	private Download268Adapter adapter; 
	private DownloadedReceiver mReceiver; 
	private List<DownloadInfo> downLoadInfo = new ArrayList<DownloadInfo>();
	private List<OwnDownloadInfo> ownDataList = new ArrayList<OwnDownloadInfo>();
	private List<OwnDownloadInfo> ownList;
	private LinearLayout null_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflat = inflater.inflate(R.layout.fragment_downloaded268, null);
		// The receiver is registered here and unregistered in onDestroy, so the list refreshes
		// whenever the broadcast arrives during the fragment's lifetime.
		getBroadcastReceiver();
		initView(); 
		// addClick needs listview, which initView assigns, so the order of these two calls
		// matters.
		addClick();
		return inflat;
	}
	private void getBroadcastReceiver() {
		IntentFilter intent = new IntentFilter();
		mReceiver = new DownloadedReceiver();
		intent.addAction("downloadSuccess96k");
		getActivity().registerReceiver(mReceiver, intent);
	}
	
	private void initView() {
		// ownList is recreated on each call so records from an earlier rebuild are not counted
		// again.
		ownList = new ArrayList<OwnDownloadInfo>(); 
		listview= (ListView) inflat.findViewById(R.id.downloaded_listview);
		null_layout = (LinearLayout) inflat.findViewById(R.id.null_layout);
		List<OwnDownloadInfo> list = OwnDataSet.getDownloadInfos(); 
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStatus().equals("2")) {
				ownList.add(list.get(i));
			}
		} 
		if(ownList.size()!=0){
			downLoadInfo.clear();
			ownDataList.clear();
			List<DownloadInfo> download = DownloadManager.listDownloadInfo();
			  
	        // Each match adds to both lists in the same step, which keeps them aligned. If two SDK
	        // entries share one id, the record is added twice, once for each entry.
	        for (int i = 0; i < ownList.size(); i++) { 
	        	for (int j = 0; j < download.size(); j++) {  
	        		 String id = download.get(j).getId();
	        		 if(ownList.get(i).getUrl().equals(id)){
	        			 ownDataList.add(ownList.get(i)); 
	        			 downLoadInfo.add(download.get(j));
	        		 }
				}
			} 
	        Log.i("lalatest", "数据库："+ownDataList.size()+"---sdk:"+downLoadInfo.size()+"...----已完成");
	        null_layout.setVisibility(View.GONE);
	        listview.setVisibility(View.VISIBLE);
	        adapter = new Download268Adapter(getActivity(), ownDataList,downLoadInfo);
	        listview.setAdapter(adapter);  
		}else{
			listview.setVisibility(View.GONE);
			null_layout.setVisibility(View.VISIBLE);
		} 
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The rebuild runs on both hide and show events, as long as the visible hint is set.
		if (this.getUserVisibleHint()) {
			initView();
		} 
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
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The position comes from the list row that was long-pressed, so it indexes both parallel
		// lists. Only one menu item exists, so any selection deletes.
		int selectedPosition = menuInfo.position; 
		DownloadManager.delete(downLoadInfo.get(selectedPosition).getId());
		OwnDataSet.removeDownloadInfo(""+ownDataList.get(selectedPosition).getVideoId());
		// Rebuilding from the store and the SDK refreshes the list after the removals above.
		initView();
		return true;
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String type = ownDataList.get(position).getFileType();  
		// Only the part before the first dot is passed on, for example "lesson1.mp3" gives
		// "lesson1".
		String[] aa = ownDataList.get(position).getUrl().split("\\."); 
		// "96K" files open the audio player along with the whole matched list. The cast holds
		// because ownDataList is an ArrayList. Any other type opens the offline player with only
		// the trimmed URL and the record's name.
		if(type.equals("96K")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), CourseAudioPlayDownloadActivity.class);
			intent.putExtra("url",aa[0]);
			intent.putExtra("temp", "96k"); 
			intent.putExtra("ownDownloadInfo", (Serializable)ownDataList);
			getActivity().startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), OfflinePlay268Activity.class);
			intent.putExtra("url", aa[0]); 
			intent.putExtra("name", ownDataList.get(position).getName());
			getActivity().startActivity(intent);
		} 
	} 
	private class DownloadedReceiver extends BroadcastReceiver {  
		@Override 
	    public void onReceive(Context context, Intent intent) {  
			initView();
	    }  
	}
 
}
