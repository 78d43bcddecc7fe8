/*
 * Two-tab screen that switches between coupon and voucher fragments sharing one container. Both
 * fragments are added once in onCreate, with the voucher one hidden. Tab clicks only show one
 * fragment and hide the other while recolouring the labels, so neither fragment is rebuilt and
 * each keeps its loaded list.
 */
package com.talrivel.nideke;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.fragment.AvailableCouponFragment;
import com.talrivel.fragment.AvailableVoucherFragment;

/**
 * 我的优惠券：优惠券和代金券两个标签，切换时只显示或隐藏，各自保留已加载的列表
 */
public class DiscountCouponActivity extends TitleActivity {

	private TextView coupon_tab, voucher_tab;
	private AvailableCouponFragment couponFragment;
	private AvailableVoucherFragment voucherFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so TitleActivity has already set the layout holding
		// coupon_fragmentLayout before the transaction commits.
		super.onCreate(savedInstanceState);
		couponFragment = new AvailableCouponFragment();
		voucherFragment = new AvailableVoucherFragment();
		// 默认显示优惠券
		getSupportFragmentManager().beginTransaction().add(R.id.coupon_fragmentLayout, couponFragment)
				.add(R.id.coupon_fragmentLayout, voucherFragment).hide(voucherFragment).commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_discount_coupon;
	}

	@Override
	protected String getTitleText() {
		return "我的优惠券";
	}

	@Override
	public void initView() {
		super.initView();
		coupon_tab = (TextView) findViewById(R.id.coupon_tab);
		voucher_tab = (TextView) findViewById(R.id.voucher_tab);
	}

	@Override
	public void addOnClick() {
		super.addOnClick();
		coupon_tab.setOnClickListener(this);
		voucher_tab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick still runs so the back button in TitleActivity keeps working; the tab ids
		// are handled separately below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.coupon_tab:
			// Blue marks the selected tab and color_99 the other one.
			coupon_tab.setTextColor(getResources().getColor(R.color.Blue));
			voucher_tab.setTextColor(getResources().getColor(R.color.color_99));
			getSupportFragmentManager().beginTransaction().show(couponFragment).hide(voucherFragment).commit();
			break;
		case R.id.voucher_tab:
			voucher_tab.setTextColor(getResources().getColor(R.color.Blue));
			coupon_tab.setTextColor(getResources().getColor(R.color.color_99));
			getSupportFragmentManager().beginTransaction().show(voucherFragment).hide(couponFragment).commit();
			break;
		}
	}
}
