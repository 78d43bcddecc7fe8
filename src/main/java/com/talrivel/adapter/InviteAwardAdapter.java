/*
 * Lists invite reward records, one row per entity, showing creation time, score, user name and an
 * action label. Rows are inflated against the parent without being attached. They are recycled
 * through a holder kept in the view's tag. All four text labels are set on every call, so a
 * recycled row carries no text over.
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

public class InviteAwardAdapter extends BaseAdapter{

	private List<EntityPublic> entityList;
	private Context context;
	public InviteAwardAdapter(Context context,List<EntityPublic> entityList) {
		this.context = context;
		this.entityList = entityList;
	}
	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are the position itself, not a record.
		return position;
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
			// Passing the parent with attachToRoot false lets the row keep the layout parameters
			// of the item layout's root, while the list adds the row itself.
			convertView= LayoutInflater.from(context).inflate(R.layout.item_invite_award, parent,false);
			holder.view=convertView.findViewById(R.id.view);
			holder.time=(TextView)convertView.findViewById(R.id.invite_time);
			holder.jifen=(TextView)convertView.findViewById(R.id.invite_jifen);
			holder.name=(TextView)convertView.findViewById(R.id.invite_name);
			holder.click=(TextView)convertView.findViewById(R.id.invite_click);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.time.setText(entityList.get(position).getCreateTime());
		holder.jifen.setText(entityList.get(position).getScore());
		// A null name clears the label, which a recycled row may still hold.
		if (entityList.get(position).getUserName()!=null) {
			holder.name.setText(entityList.get(position).getUserName());
		}else{
			holder.name.setText("");
		}
		//scoreType=1是注册，否则是消费
		if (entityList.get(position).getScoreType()==1) {
			// Any value other than 1, including 0 or a negative number, gets the consume label in
			// the else branch.
			holder.click.setText("点击注册");
		}else{
			holder.click.setText("点击消费");
		}
		
		return convertView;
	}
	class ViewHolder{
		private TextView time,jifen,name,click;
		private View view;
	}

}
