/*
 * Binds TeacherEntity items to item_teacher rows with a head picture and a name. Rows are recycled
 * through a ViewHolder kept as the view's tag, and the caller's list is read directly.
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
import com.talrivel.entity.TeacherEntity;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import java.util.List;

/**
 * 课程详情里的讲师列表：头像、姓名
 */
public class TeacherAdapter extends BaseAdapter {
	private Context context;
	private List<TeacherEntity> teacherList;

	public TeacherAdapter(Context context, List<TeacherEntity> teacherList) {
		this.context = context;
		this.teacherList = teacherList;
	}

	@Override
	public int getCount() {
		return teacherList.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot, not the teacher.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher, parent, false);
			holder.head = (ImageView) convertView.findViewById(R.id.item_teacher_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_teacher_name);
			// The holder is stored on the row so later recycled uses skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeacherEntity teacher = teacherList.get(position);
		// The head picture path is appended to Address.IMAGE_NET and loaded with
		// HttpUtils.getUserHeadDisPlay(), not the getDisPlay() options the course rows use.
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + teacher.getPicPath(), holder.head, HttpUtils.getUserHeadDisPlay());
		holder.name.setText(teacher.getName());
		return convertView;
	}

	class ViewHolder {
		private ImageView head;
		private TextView name;
	}
}
