/*
 * Binds EntityPublic records to item_invite_record rows, showing each record's creation time and
 * score. Rows are recycled through a ViewHolder kept as the view's tag, so the two TextViews are
 * found only when a row is first inflated.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.entity.EntityPublic;
import com.talrivel.nideke.R;

import java.util.List;

/**
 * 结算记录：每行结算时间和结算积分
 */
public class InviteRecordAdapter extends BaseAdapter {
	private Context context;
	private List<EntityPublic> entityList;

	public InviteRecordAdapter(Context context, List<EntityPublic> entityList) {
		this.context = context;
		this.entityList = entityList;
	}

	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, which is enough for a list that is only displayed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_record, parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			holder.score = (TextView) convertView.findViewById(R.id.record_score);
			// Storing the holder on the row is what lets the else branch reuse its views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never shows the values of an earlier
		// record.
		holder.time.setText(entityList.get(position).getCreateTime());
		holder.score.setText(entityList.get(position).getScore());
		return convertView;
	}

	class ViewHolder {
		private TextView time, score;
	}
}
