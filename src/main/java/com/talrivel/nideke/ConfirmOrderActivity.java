/*
 * Shows the name and current price of the course carried in the publicEntity Intent extra, reusing
 * the text-details layout; the extra, its entity and its course must all be non-null.
 */
package com.talrivel.nideke;

import android.widget.TextView;

import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;

/**
 * 确认订单：显示传来的课程名称和价格(不含支付)
 */
public class ConfirmOrderActivity extends TitleActivity {

	private TextView details_title, details_content;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_text_details;
	}

	@Override
	protected String getTitleText() {
		return "确认订单";
	}

	@Override
	public void initView() {
		super.initView();
		details_title = (TextView) findViewById(R.id.details_title);
		details_content = (TextView) findViewById(R.id.details_content);
		PublicEntity publicEntity = (PublicEntity) getIntent().getSerializableExtra("publicEntity");
		EntityCourse course = publicEntity.getEntity().getCourse();
		details_title.setText(course.getName());
		// Concatenating a double keeps the decimal, so 99 is shown as ￥99.0.
		details_content.setText("￥" + course.getCurrentprice());
	}
}
