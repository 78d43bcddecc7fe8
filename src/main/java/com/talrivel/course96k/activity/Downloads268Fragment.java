/*
 * Splits downloads into two tabs, finished and in progress, each shown by its own child fragment.
 * Both children are added once to the same container and switched with show/hide, so flipping tabs
 * never rebuilds either list. getLayoutView stores the inflated root and initView looks up every
 * view inside it, so the layout must be inflated before initView runs. A tab click greys both
 * labels, then turns the chosen one blue and shows only its indicator image.
 */
package com.talrivel.course96k.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.fragment.Downloaded268Fragment;
import com.talrivel.course96k.fragment.Downloading268Fragment;
import com.talrivel.nideke.R;

/**
 * 下载管理
 */

public class Downloads268Fragment extends BaseFragment {

    private TextView download_ing, download_success;
    private LinearLayout download_linear, downloading_linear;
    private Downloading268Fragment downloading;
    private Downloaded268Fragment downloaded;
    private ImageView view_success, view_ing;
    /**
     * Shared instance that getInstance builds on first use; DownloadActivity does not use it and
     * makes its own.
     */
    private static Downloads268Fragment downloads268Fragment;
    /**
     * Root of the inflated layout, kept so initView can search inside it rather than in the
     * activity.
     */
    private View inflate;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_video_download, container, false);
        return inflate;
    }

    public static Downloads268Fragment getInstance() {
        if (downloads268Fragment == null) {
            downloads268Fragment = new Downloads268Fragment();
        }
        return downloads268Fragment;
    }

    @Override
    public void initView() {
        view_success = (ImageView) inflate.findViewById(R.id.view_success);
        view_ing = (ImageView) inflate.findViewById(R.id.view_ing);
        download_success = (TextView) inflate.findViewById(R.id.download_success);
        download_ing = (TextView) inflate.findViewById(R.id.download_ing);
        download_linear = (LinearLayout) inflate.findViewById(R.id.download_linear);
        downloading_linear = (LinearLayout) inflate.findViewById(R.id.downloading_linear);
        downloading = new Downloading268Fragment();
        downloaded = new Downloaded268Fragment();
        // Each child goes in with its own transaction. The third transaction then opens the page
        // on the finished tab, with the in-progress list hidden.
        getChildFragmentManager().beginTransaction().add(
                R.id.download_fragmentLayout, downloading).commit();
        getChildFragmentManager().beginTransaction().add(
                R.id.download_fragmentLayout, downloaded).commit();
        getChildFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();
    }

    @Override
    public void addOnClick() {
        download_linear.setOnClickListener(this);
        downloading_linear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two tab rows are registered in addOnClick, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.download_linear:
                // Both labels are greyed first so that only the tab coloured below ends up blue.
                setDownLoadLayout();
                view_ing.setVisibility(View.GONE);
                view_success.setVisibility(View.VISIBLE);
                download_success.setTextColor(getResources().getColor(R.color.Blue));
                getChildFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();
                break;
            case R.id.downloading_linear:
                setDownLoadLayout();
                view_success.setVisibility(View.GONE);
                view_ing.setVisibility(View.VISIBLE);
                download_ing.setTextColor(getResources().getColor(R.color.Blue));
                getChildFragmentManager().beginTransaction().show(downloading).hide(downloaded).commit();
                break;
        }
    }

    /**
     * Resets both tab labels to color_67; onClick then recolours whichever tab was chosen.
     */
    public void setDownLoadLayout() {
        download_success.setTextColor(getResources().getColor(R.color.color_67));
        download_ing.setTextColor(getResources().getColor(R.color.color_67));
    }
}
