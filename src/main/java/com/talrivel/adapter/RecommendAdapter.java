/*
 * Fills the home page grid with EntityCourse items, showing each course's logo and name in
 * item_recommend cells. Cells are recycled with a ViewHolder in the view's tag. The course list is
 * read directly, so changes to it show after notifyDataSetChanged.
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
 * 首页最新推荐（免费课程）网格：课程图片和课程名
 */
public class RecommendAdapter extends BaseAdapter {
	private Context context;
	private List<EntityCourse> courseList;

	public RecommendAdapter(Context context, List<EntityCourse> courseList) {
		this.context = context;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not tied to a particular course.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.item_recommend_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_recommend_name);
			// The tag keeps the holder with the cell, so recycled cells skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo path is appended to Address.IMAGE_NET. The loader replaces the image of a
		// recycled cell, so it does not keep the old course's picture once the new one loads.
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + courseList.get(position).getLogo(), holder.image, HttpUtils.getDisPlay());
		holder.name.setText(courseList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name;
	}
}
