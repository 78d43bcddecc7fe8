/*
 * Fills subject rows from a list of beans, one row per bean. A fresh row is inflated once and its
 * two text views are kept in a holder set as its tag. A recycled row is bound straight from that
 * holder.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.bean.AppTitleCourseBean;
import com.talrivel.nideke.R;

import java.util.List;

public class AppTitleCourseAdapter extends BaseAdapter {
	private Context context;
	private List<AppTitleCourseBean> list;
	
	public AppTitleCourseAdapter(Context context, List<AppTitleCourseBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_app_course, null);
			MyHolder holder = new MyHolder();
			holder.item_app_course_name = (TextView) convertView
					.findViewById(R.id.item_app_course_name);
			holder.item_app_course_num = (TextView) convertView
					.findViewById(R.id.item_app_course_num);
			convertView.setTag(holder);
		}
		MyHolder holder = (MyHolder) convertView.getTag();
		holder.item_app_course_name.setText(list.get(position).getSubjectName());
		// A course number of 5 shows as "(5)".
		holder.item_app_course_num.setText("("+list.get(position).getCourseNum()+")");
		// Keyed tags put the subject name and id on the row for code that holds only the view.
		// They sit beside the unkeyed holder tag without replacing it.
		convertView.setTag(R.id.course_name, list.get(position).getSubjectName());
		convertView.setTag(R.id.course_id, list.get(position).getSubjectId());
		return convertView;
	}

	 class MyHolder {
		TextView item_app_course_name;
		TextView item_app_course_num;
	}


}
