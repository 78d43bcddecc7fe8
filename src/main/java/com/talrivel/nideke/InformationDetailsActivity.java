/*
 * Detail screen for a notice-style record. The title bar text comes from the informationTitle
 * extra, and the body shows the title and HTML content of the EntityCourse passed as the entity
 * extra, which must be non-null.
 */
package com.talrivel.nideke;

import android.text.Html;
import android.widget.TextView;

import com.talrivel.entity.EntityCourse;

/**
 * 公告详情：标题来自informationTitle，显示传来的entity的标题和内容
 */
public class InformationDetailsActivity extends TitleActivity {

	private TextView details_title, details_content;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_text_details;
	}

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("informationTitle");
	}

	@Override
	public void initView() {
		super.initView();
		details_title = (TextView) findViewById(R.id.details_title);
		details_content = (TextView) findViewById(R.id.details_content);
		EntityCourse entity = (EntityCourse) getIntent().getSerializableExtra("entity");
		details_title.setText(entity.getTitle());
		// 内容可能是HTML
		if (entity.getContent() != null) {
			details_content.setText(Html.fromHtml(entity.getContent()));
		}
	}
}
