/*
 * Shows the download-management screen: a Downloads268Fragment is placed in the layout's
 * container, the title text is set in code, and tapping the back area closes the activity.
 */
package com.talrivel.course96k.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.nideke.R;

/**
 * 下载管理
 *
 */
public class DownloadActivity extends BaseActivity {
    private TextView title_text;
    private LinearLayout back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download2);
        super.onCreate(savedInstanceState);
        // A new fragment is built on each create instead of the shared one from
        // Downloads268Fragment.getInstance, and replace drops whatever the container already held.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_download2,
                new Downloads268Fragment()).commit();
    }
    @Override
    public void initView() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("下载管理");
    }

    @Override
    public void addOnClick() {
        back_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the back area is acted on here and other ids
        // fall through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
