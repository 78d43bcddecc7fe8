/*
 * Shows the fixed audio-order layout and nothing else: the view is inflated without a parent, and
 * initView and addOnClick do nothing.
 */
package com.talrivel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivel.application.BaseFragment;
import com.talrivel.nideke.R;

public class MyAudioPrderFragment extends BaseFragment {

	private View view;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_audio_order, null);
		return view;
	}

	@Override
	public void initView() {
	}

	@Override
	public void addOnClick() {
	}

}
