/*
 * Binds a list of EntityPublic audio items to rows of the course row layout, setting only the
 * image and the name. Rows are recycled through a ViewHolder stored as the view's tag, so views
 * are looked up once per inflated row. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.entity.EntityPublic;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import java.util.List;

/**
 * 音频列表：图片、音频名（课程列表的行布局，不显示价格）
 */
public class AudioAdapter extends BaseAdapter {
	private Context context;
	private List<EntityPublic> audioList;

	public AudioAdapter(Context context, List<EntityPublic> audioList) {
		this.context = context;
		this.audioList = audioList;
	}

	@Override
	public int getCount() {
		return audioList.size();
	}

	@Override
	public Object getItem(int position) {
		return audioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.item_course_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_course_name);
			// The tag lets a recycled row reuse its looked-up views without calling findViewById
			// again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityPublic audio = audioList.get(position);
		// The image path is appended to Address.IMAGE_NET; a null path still makes a request for
		// the bare prefix plus "null".
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + audio.getVideoImageUrl(), holder.image, HttpUtils.getDisPlay());
		holder.name.setText(audio.getName());
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name;
	}
}
