/*
 * Binds EntityCourse items to item_subject_course rows. Each row shows either a picture or a
 * subject name, depending on whether the item has an app image. Views are cached in a ViewHolder
 * held in the row's tag, and the list is read in place.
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
import com.talrivel.entity.EntityCourse;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import java.util.List;

/**
 * 首页生态课堂：每行一个专业名；带appImage的一行（首页包套广告）只显示图片
 */
public class SubjectCourseAdapter extends BaseAdapter {
	private Context context;
	private List<EntityCourse> subjectList;

	public SubjectCourseAdapter(Context context, List<EntityCourse> subjectList) {
		this.context = context;
		this.subjectList = subjectList;
	}

	@Override
	public int getCount() {
		return subjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_course, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.item_subject_name);
			holder.image = (ImageView) convertView.findViewById(R.id.item_subject_image);
			// The tag keeps the holder with the row, so the else branch can reuse both views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityCourse entity = subjectList.get(position);
		// Only null counts as "no image": an empty appImage string still takes the image branch
		// and loads from the bare Address.IMAGE_NET prefix.
		if (entity.getAppImage() != null) {
			// Each branch sets the visibility of both views, because a recycled row may come from
			// the other kind of item; setting only one would leave both visible or both hidden.
			holder.name.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Address.IMAGE_NET + entity.getAppImage(), holder.image, HttpUtils.getDisPlay());
		} else {
			holder.image.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(entity.getSubjectName());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}
}
