/*
 * Binds EntityCourse items to item_course rows with logo, name and price. Views are cached in a
 * ViewHolder stored on the row. The price text depends on the course's isPay value. The adapter
 * reads the caller's list directly, so edits to that list appear after notifyDataSetChanged.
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
 * 课程列表：图片、课程名、价格（isPay为0显示免费）
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	private List<EntityCourse> courseList;

	public CourseAdapter(Context context, List<EntityCourse> courseList) {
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
		// The position serves as the id, so an id follows the slot rather than the course.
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
			holder.price = (TextView) convertView.findViewById(R.id.item_course_price);
			// The holder kept as the tag lets recycled rows skip the three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityCourse course = courseList.get(position);
		// The logo path is appended to Address.IMAGE_NET before the image loader fetches it with
		// the shared display options.
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + course.getLogo(), holder.image, HttpUtils.getDisPlay());
		holder.name.setText(course.getName());
		// Both branches set the price, so a recycled row never keeps a price from another course.
		// Any isPay value other than 0 shows the current price after a yuan sign.
		if (course.getIsPay() == 0) {
			holder.price.setText("免费");
		} else {
			holder.price.setText("￥" + course.getCurrentprice());
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name, price;
	}
}
