/*
 * Empty-state page; getInstance lazily creates one shared instance and returns it on every later
 * call.
 */
package com.talrivel.fragment;

/**
 * 最新动态
 */
public class NewestDynamicFragment extends EmptyFragment {

	private static NewestDynamicFragment newestDynamicFragment;

	public static NewestDynamicFragment getInstance() {
		if (newestDynamicFragment == null) {
			newestDynamicFragment = new NewestDynamicFragment();
		}
		return newestDynamicFragment;
	}
}
