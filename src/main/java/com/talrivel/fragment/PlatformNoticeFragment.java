/*
 * Empty-state page reached through getInstance, which creates one static instance on first use and
 * reuses it afterwards.
 */
package com.talrivel.fragment;

/**
 * 平台公告
 */
public class PlatformNoticeFragment extends EmptyFragment {

	private static PlatformNoticeFragment platformNoticeFragment;

	public static PlatformNoticeFragment getInstance() {
		if (platformNoticeFragment == null) {
			platformNoticeFragment = new PlatformNoticeFragment();
		}
		return platformNoticeFragment;
	}
}
