package com.talrivel.live.fragment;

import com.talrivel.fragment.EmptyFragment;

/**
 * 往期回顾
 */
public class ToReviewFragment extends EmptyFragment {
}
