/*
 * Empty-state page kept as one process-wide instance: getInstance creates it on the first call and
 * returns that same object afterwards.
 */
package com.talrivel.fragment;

/**
 * 行业资讯
 */
public class IndustryInformationFragment extends EmptyFragment {

	private static IndustryInformationFragment industryInformationFragment;

	public static IndustryInformationFragment getInstance() {
		if (industryInformationFragment == null) {
			industryInformationFragment = new IndustryInformationFragment();
		}
		return industryInformationFragment;
	}
}
