/*
 * List adapter for downloads in progress that also acts as the SDK's status listener. Each row
 * pairs an OwnDownloadInfo and an SDK DownloadInfo at the same index. getView draws the name,
 * cover, a percent bar, size text and a status label. onDownloadStatusChanged finds the matching
 * entry by id and replaces it. When the status becomes 4, it marks the own record finished in
 * OwnDataSet once. It then redraws only that row, if the row is on screen. The row count follows
 * downLoadInfo, so ownList must be at least as long.
 */
package com.talrivel.course96k.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ParamsUtil;

import java.util.List;

/**
 * 268 下载中:ownList 与 downLoadInfo 一一对应。作为 SDK 的状态监听,刷新对应行的进度和状态;
 * 下载完成(状态4)时把记录标为 "2" 并发 downloadSuccess96k。
 */
public class Downloading268Adapter extends BaseAdapter implements DownloadManager.OnDownloadStatusChangedListener {
	private Context mContext;
	private ListView listview;
	private List<OwnDownloadInfo> ownList;
	private List<DownloadInfo> downLoadInfo;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public Downloading268Adapter(Context context, ListView listview, List<OwnDownloadInfo> ownList, List<DownloadInfo> downLoadInfo) {
		mContext = context;
		this.listview = listview;
		this.ownList = ownList;
		this.downLoadInfo = downLoadInfo;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return downLoadInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return downLoadInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_downloading, null);
			holder.name = (TextView) convertView.findViewById(R.id.course_name);
			holder.image = (ImageView) convertView.findViewById(R.id.downloading_iimage);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			holder.progressText = (TextView) convertView.findViewById(R.id.downloading_progressText);
			holder.status = (TextView) convertView.findViewById(R.id.downloading_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OwnDownloadInfo own = ownList.get(position);
		DownloadInfo info = downLoadInfo.get(position);
		holder.name.setText(own.getName());
		imageLoader.displayImage(Address.IMAGE_NET + own.getVideoImageUrl(), holder.image, HttpUtils.getDisPlay());
		// Guards against a size of 0 before the length is known. For example, 25 MB of 100 MB
		// gives 25.
		int percent = info.getSize() > 0 ? (int) (info.getDownloadSize() * 100 / info.getSize()) : 0;
		holder.progressBar.setProgress(percent);
		holder.progressText.setText(ParamsUtil.byteToM(info.getDownloadSize()) + "M/" + ParamsUtil.byteToM(info.getSize()) + "M");
		// Only codes 0, 3, 4 and 5 get their own label. Every other code shows as paused.
		switch (info.getStatus()) {
		case 0:
			holder.status.setText("等待中");
			break;
		case 3:
			holder.status.setText(percent + "%");
			break;
		case 4:
			holder.status.setText("已完成");
			break;
		case 5:
			holder.status.setText("下载失败");
			break;
		default:
			holder.status.setText("暂停");
			break;
		}
		return convertView;
	}

	/** SDK 在主线程回调 */
	@Override
	public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
		for (int i = 0; i < downLoadInfo.size(); i++) {
			// Matches by id rather than by reference. The incoming object replaces the stored one,
			// so later getView calls read its values.
			if (downLoadInfo.get(i).getId().equals(downloadInfo.getId())) {
				downLoadInfo.set(i, downloadInfo);
				OwnDownloadInfo own = ownList.get(i);
				// The check on "2" stops repeated status-4 callbacks from writing the table and
				// broadcasting again.
				if (downloadInfo.getStatus() == 4 && !"2".equals(own.getStatus())) {
					own.setStatus("2");
					// Updates by url, which for these records equals the SDK download id.
					OwnDataSet.updateStatus(own.getUrl(), "2");
					mContext.sendBroadcast(new Intent("downloadSuccess96k"));
				}
				// 只刷新屏幕上的这一行
				View row = listview.getChildAt(i - listview.getFirstVisiblePosition());
				// The child index is the position minus the first visible position, so item 7 with
				// item 5 at the top is child 2. An off-screen item gives null and is drawn
				// normally when scrolled into view.
				if (row != null) {
					// Passing the existing row to getView rebinds it in place, avoiding a full
					// notifyDataSetChanged.
					getView(i, row, listview);
				}
				// Stops at the first match. An id that is not in the list is ignored.
				return;
			}
		}
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
		private ProgressBar progressBar;
		private TextView progressText;
		private TextView status;
	}
}
