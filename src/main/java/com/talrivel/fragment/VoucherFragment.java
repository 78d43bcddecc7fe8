/*
 * Supplies one shared page instance, built on the first getInstance call and returned by every
 * later call.
 */
package com.talrivel.fragment;

/**
 * 代金券
 */
public class VoucherFragment extends EmptyFragment {

	private static VoucherFragment voucherFragment;

	public static VoucherFragment getInstance() {
		if (voucherFragment == null) {
			voucherFragment = new VoucherFragment();
		}
		return voucherFragment;
	}
}
