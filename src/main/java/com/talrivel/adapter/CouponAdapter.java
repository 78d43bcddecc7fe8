/*
 * Binds a list of CouponEntity items to item_coupon rows. Each row shows the amount with a yuan
 * sign, the coupon code and the end date with a "valid until" label. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.entity.CouponEntity;
import com.talrivel.nideke.R;

import java.util.List;

/**
 * 优惠券、代金券列表：面值、编码、有效期
 */
public class CouponAdapter extends BaseAdapter {
	private Context context;
	private List<CouponEntity> couponList;

	public CouponAdapter(Context context, List<CouponEntity> couponList) {
		this.context = context;
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
			holder.amount = (TextView) convertView.findViewById(R.id.item_coupon_amount);
			holder.code = (TextView) convertView.findViewById(R.id.item_coupon_code);
			holder.time = (TextView) convertView.findViewById(R.id.item_coupon_time);
			// Caching the holder in the tag means findViewById runs only when a row is first
			// inflated.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponEntity coupon = couponList.get(position);
		// All three texts are set on every call, so a recycled row never keeps the previous
		// coupon's values.
		holder.amount.setText("￥" + coupon.getAmount());
		holder.code.setText(coupon.getCouponCode());
		holder.time.setText("有效期至 " + coupon.getEndTime());
		return convertView;
	}

	class ViewHolder {
		private TextView amount, code, time;
	}
}
