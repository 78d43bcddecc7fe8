/*
 * Collects a course-customization request (name, sex, phone, WeChat and demand) and posts it to
 * Address.MY_MADE. The radio group keeps the sex field current through onCheckedChanged. A tap on
 * loginText rereads the stored userId: with 0 it opens LoginActivity instead of sending, otherwise
 * it reads the four text fields and passes them with sex to commitDemoInfo. The server reply is
 * parsed as JSON and its "success" flag picks the toast text, while a transport failure shows a
 * network-error toast.
 */
package com.talrivel.nideke;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;

import cz.msebera.android.httpclient.Header;

public class CourseCustomActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private ImageView course_custom_back;
	private TextView course_custom_title;
	private EditText course_custom_name;
	private RadioGroup course_custom_sex;
	private EditText course_custom_phone;
	private EditText course_custom_wx;
	private EditText course_custom_made;
	private TextView loginText;
	private AsyncHttpClient httpClient;
	/**
	 * Coded 0 for the male button and 1 for the female one; Java's default of 0 matches the first
	 * button, which initView checks.
	 */
	private int sex;
	/**
	 * 0 means no logged-in user, which is also the value read when the "userId" preference is
	 * absent.
	 */
	private int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_custom);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void initView() {
		// Read again on each submit, so a login done meanwhile counts.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId",0);
		course_custom_back = (ImageView) findViewById(R.id.course_custom_back);
		course_custom_title = (TextView) findViewById(R.id.course_custom_title);
		
		course_custom_name = (EditText) findViewById(R.id.course_custom_name);
		course_custom_sex = (RadioGroup) findViewById(R.id.course_custom_sex);
		course_custom_phone = (EditText) findViewById(R.id.course_custom_phone);
		course_custom_wx = (EditText) findViewById(R.id.course_custom_wx);
		course_custom_made = (EditText) findViewById(R.id.course_custom_made);
		loginText = (TextView) findViewById(R.id.loginText);
		
		// 默认选择男
		((RadioButton) course_custom_sex.getChildAt(0)).setChecked(true);
		
		httpClient = new AsyncHttpClient();
	}

	@Override
	public void addOnClick() {
		course_custom_sex.setOnCheckedChangeListener(this);
		loginText.setOnClickListener(this);
		course_custom_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loginText:
			userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId",0);
			// Nothing is posted while the id is 0; the user is sent to LoginActivity instead.
			if(userId == 0){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else {
				
				String name = course_custom_name.getText().toString();
				String tel = course_custom_phone.getText().toString();
				String wechat = course_custom_wx.getText().toString();
				String demand = course_custom_made.getText().toString();
				// sex is the field kept up to date by onCheckedChanged, not read from the radio
				// group here.
				commitDemoInfo(name,sex,tel,wechat,demand);
			}
			break;
		case R.id.course_custom_back:
			this.finish();
			break;
		}
	}

	
	
	/**
	 * Sends the form as a POST with "courseCustom."-prefixed keys; the reply arrives later on the
	 * handler, so this method returns before the outcome is known.
	 */
	private void commitDemoInfo(String name, int sex, String tel, String wechat,
			String demand) {
		
		RequestParams params = new RequestParams();
		// userId is the field that onClick refreshed just before calling this method.
		params.put("courseCustom.userId", userId);
		params.put("courseCustom.name", name);
		params.put("courseCustom.sex", sex);
		params.put("courseCustom.tel", tel);
		params.put("courseCustom.wechat", wechat);
		params.put("courseCustom.demand", demand);
		Log.i("lala",Address.MY_MADE+"?"+params.toString());
		httpClient.post(Address.MY_MADE, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int code, Header[] header, String body) {
				
				// The body is expected to be a JSON object with a boolean "success", and that
				// value alone chooses between the success and failure toasts.
				JSONObject json = JSON.parseObject(body);
				boolean success = json.getBoolean("success");
				if(success){
					ConstantUtils.showMsg(CourseCustomActivity.this, "定制成功");
				}else {
					ConstantUtils.showMsg(CourseCustomActivity.this, "定制失败");
				}
			}

			@Override
			public void onFailure(int code, Header[] header, String body, Throwable throwable) {
				ConstantUtils.showMsg(CourseCustomActivity.this, "网络异常");
			}});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		 // Ids other than the two buttons leave sex unchanged.
		 switch (checkedId) {
		case R.id.course_custom_male:
			sex = 0;
			break;

		case R.id.course_custom_female:
			sex = 1;
			break;
		}

	}
}
