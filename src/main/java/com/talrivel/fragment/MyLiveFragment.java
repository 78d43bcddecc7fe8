/*
 * Hosts three live-course lists (live now, preview, review) as child fragments that share one
 * container, with exactly one visible at a time. Tapping a tab header first greys every header and
 * hides every underline, then highlights the chosen one and shows only its fragment. A single
 * shared instance is handed out until the fragment is destroyed with its host.
 */
package com.talrivel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseFragment;
import com.talrivel.live.fragment.IsliveFragment;
import com.talrivel.live.fragment.LivePreviewFragment;
import com.talrivel.live.fragment.ToReviewFragment;
import com.talrivel.nideke.R;

public class MyLiveFragment extends BaseFragment {
    private View inflate;
    /**
     * Tab headers in the order live, preview, review. Each header has a text, an underline image
     * and the matching child fragment below.
     */
    private LinearLayout is_live_layout, live_preview_layout, to_review_layout;
    private TextView is_live_text, live_preview_text, to_review_text;
    private ImageView is_live_image, live_preview_image, to_review_image;
    private IsliveFragment isLiveFragment;
    private LivePreviewFragment livePreviewFragment;
    private ToReviewFragment toReviewFragment;
    private static MyLiveFragment myLiveFragment;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain live_fragmentLayout, the container that all three child
        // fragments are added to.
        inflate = inflater.inflate(R.layout.activity_live, container, false);
        return inflate;
    }

    /**
     * Returns one shared instance held in a static field, creating it on the first call and again
     * after the previous one was destroyed with its host.
     */
    public static MyLiveFragment getInstance() {
        if (myLiveFragment == null) {
            myLiveFragment = new MyLiveFragment();
        }

        return myLiveFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 宿主销毁后(如登录后重开MainActivity)不再复用：这个实例的子FragmentManager已随宿主销毁
        myLiveFragment = null;
    }


    @Override
    public void initView() {
        is_live_layout = (LinearLayout) inflate.findViewById(R.id.is_live_layout);
        live_preview_layout = (LinearLayout) inflate.findViewById(R.id.live_preview_layout);
        to_review_layout = (LinearLayout) inflate.findViewById(R.id.to_review_layout);
        is_live_text = (TextView) inflate.findViewById(R.id.is_live_text);
        live_preview_text = (TextView) inflate.findViewById(R.id.live_preview_text);
        to_review_text = (TextView) inflate.findViewById(R.id.to_review_text);
        is_live_image = (ImageView) inflate.findViewById(R.id.is_live_image);
        live_preview_image = (ImageView) inflate.findViewById(R.id.live_preview_image);
        to_review_image = (ImageView) inflate.findViewById(R.id.to_review_image);
        // All three tabs are added to the same container once and afterwards only shown or hidden,
        // so each keeps its state when switching. A view made anew finds them still there.
        isLiveFragment = (IsliveFragment) getChildFragmentManager().findFragmentByTag("isLive");
        livePreviewFragment = (LivePreviewFragment) getChildFragmentManager().findFragmentByTag("livePreview");
        toReviewFragment = (ToReviewFragment) getChildFragmentManager().findFragmentByTag("toReview");
        // Only the first fragment is checked, because all three are always added together: if it
        // exists, the other two were found by their tags as well.
        if (isLiveFragment == null) {
            isLiveFragment = new IsliveFragment();
            livePreviewFragment = new LivePreviewFragment();
            toReviewFragment = new ToReviewFragment();
            // Each add is a separate asynchronous commit, and the child manager runs them in this
            // order.
            getChildFragmentManager().beginTransaction().add(R.id.live_fragmentLayout, isLiveFragment, "isLive").commit();
            getChildFragmentManager().beginTransaction().add(R.id.live_fragmentLayout, livePreviewFragment, "livePreview").commit();
            getChildFragmentManager().beginTransaction().add(R.id.live_fragmentLayout, toReviewFragment, "toReview").commit();
        }
        // Every time the view is built, the live tab is shown and the other two are hidden,
        // whichever tab was selected before.
        getChildFragmentManager().beginTransaction().show(isLiveFragment).hide(livePreviewFragment).hide(toReviewFragment).commit();
    }

    @Override
    public void addOnClick() {
        is_live_layout.setOnClickListener(this);
        live_preview_layout.setOnClickListener(this);
        to_review_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case first calls setDownLoadLayout to reset all headers, then highlights only the
        // tapped one, so exactly one header ever looks selected.
        switch (v.getId()) {
            case R.id.is_live_layout:
                setDownLoadLayout();
                is_live_text.setTextColor(getResources().getColor(R.color.color_33));
                is_live_image.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().show(isLiveFragment).hide(livePreviewFragment).hide(toReviewFragment).commit();
                break;
            case R.id.live_preview_layout:
                setDownLoadLayout();
                live_preview_text.setTextColor(getResources().getColor(R.color.color_33));
                live_preview_image.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().show(livePreviewFragment).hide(isLiveFragment).hide(toReviewFragment).commit();
                break;
            case R.id.to_review_layout:
                setDownLoadLayout();
                to_review_text.setTextColor(getResources().getColor(R.color.color_33));
                to_review_image.setVisibility(View.VISIBLE);
                getChildFragmentManager().beginTransaction().show(toReviewFragment).hide(livePreviewFragment).hide(isLiveFragment).commit();
                break;
            default:

                break;
        }
    }

    /**
     * Puts all three headers in the unselected look, with color_99 text and hidden underlines; it
     * only changes headers, not which fragment is shown.
     */
    public void setDownLoadLayout() {
        is_live_text.setTextColor(getResources().getColor(R.color.color_99));
        live_preview_text.setTextColor(getResources().getColor(R.color.color_99));
        to_review_text.setTextColor(getResources().getColor(R.color.color_99));
        is_live_image.setVisibility(View.GONE);
        live_preview_image.setVisibility(View.GONE);
        to_review_image.setVisibility(View.GONE);
    }

}
