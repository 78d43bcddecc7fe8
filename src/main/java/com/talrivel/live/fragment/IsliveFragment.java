package com.talrivel.live.fragment;

import com.talrivel.fragment.EmptyFragment;

/**
 * 正在直播
 */
public class IsliveFragment extends EmptyFragment {
}
