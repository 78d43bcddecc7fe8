/*
 * List adapter for finished downloads that reads each row from two parallel lists. Name and cover
 * come from the app's own records, and file size comes from the SDK record at the same index. Both
 * lists are held by reference, so the caller must keep them in the same order and call
 * notifyDataSetChanged after changing them. The row count follows ownDataList alone.
 */
package com.talrivel.course96k.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvelia.sdk.DownloadInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ParamsUtil;

import java.util.List;

/**
 * 268 已下载:ownDataList 与 downLoadInfo 一一对应
 */
public class Download268Adapter extends BaseAdapter {
	private List<OwnDownloadInfo> ownDataList;
	private List<DownloadInfo> downLoadInfo;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public Download268Adapter(Context context, List<OwnDownloadInfo> ownDataList, List<DownloadInfo> downLoadInfo) {
		this.ownDataList = ownDataList;
		this.downLoadInfo = downLoadInfo;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return ownDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return ownDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled through a ViewHolder stored in the view tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_download, null);
			holder.name = (TextView) convertView.findViewById(R.id.course_name);
			holder.image = (ImageView) convertView.findViewById(R.id.downloading_image);
			holder.size = (TextView) convertView.findViewById(R.id.downloading_progressText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(ownDataList.get(position).getName());
		// The cover path is relative and gets Address.IMAGE_NET prepended. The loader fills the
		// ImageView asynchronously using the shared display options.
		imageLoader.displayImage(Address.IMAGE_NET + ownDataList.get(position).getVideoImageUrl(), holder.image, HttpUtils.getDisPlay());
		// downLoadInfo must hold at least as many items as ownDataList, or this index lookup
		// throws.
		holder.size.setText(ParamsUtil.byteToM(downLoadInfo.get(position).getSize()) + "M");
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
		private TextView size;
	}
}
