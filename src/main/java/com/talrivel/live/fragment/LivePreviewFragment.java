package com.talrivel.live.fragment;

import com.talrivel.fragment.EmptyFragment;

/**
 * 直播预告
 */
public class LivePreviewFragment extends EmptyFragment {
}
