/*
 * Shows the logged-in user's invitation reward records and current score. ButterKnife binds three
 * views and findViewById binds the score view. initView reads the stored userId and requests page
 * 1 from Address.SCORERECORD, with a progress dialog open for the request. A successful
 * FenXiaoEntity reply fills the score header and appends its score-record list to entityList,
 * which a new InviteAwardAdapter then shows.
 */
package com.talrivel.nideke;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.InviteAwardAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.FenXiaoEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteAwardActivity extends BaseActivity{

	/**
	 * Injected fields are package-private because the generated injector assigns them directly.
	 */
	@InjectView(R.id.back_layout)
	LinearLayout backLayout;
	@InjectView(R.id.title_text)
	TextView titleText;
	private TextView currentJifen;
	@InjectView(R.id.listView)
	ListView listView;
	private InviteAwardAdapter adapter;
	private AsyncHttpClient httpClient;
	private List<EntityPublic> entityList;
	private ProgressDialog progressDialog;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite_award);
		// Runs after setContentView so the ids resolve in the inflated layout, and before
		// super.onCreate so the fields are set before initView and addOnClick use them.
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// 0 when no user is stored; the request still goes out with that id.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId",0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		entityList = new ArrayList<EntityPublic>();
		titleText.setText("邀请与奖励");
		currentJifen = (TextView) findViewById(R.id.invite_currentJifen);

		getData(userId, 1);
	}

	@Override
	public void addOnClick() {
		backLayout.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		}
	}

	public void getData(int userId,int page){
		RequestParams params  = new RequestParams();
		params.put("userId", userId);
		params.put("page.current", page);
		Log.i("lala",Address.SCORERECORD+"?"+params+"-----------邀请与奖励");
		httpClient.post(Address.SCORERECORD, params, new TextHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onFailure(int code, Header[] arg1, String body, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int code, Header[] header, String body) {
				HttpUtils.exitProgressDialog(progressDialog);
				FenXiaoEntity publicEntity;
				try {
					if(!TextUtils.isEmpty(body)){
						publicEntity = JSON.parseObject(body, FenXiaoEntity.class);
						if(publicEntity.isSuccess()){
							// The header changes only on a successful reply; a failure, an empty
							// body or a false success flag leaves it as it was.
							currentJifen.setText(publicEntity.getDataMap().getCurrentScore());
							List<EntityPublic> list = publicEntity.getDataMap().getScoreRecordList();
							// entityList is never cleared, so rows from each successful call
							// accumulate before the new adapter shows them all.
							for(int i=0;i<list.size();i++){
								entityList.add(list.get(i));
							}
							
							adapter = new InviteAwardAdapter(InviteAwardActivity.this, entityList);
							listView.setAdapter(adapter);
						}
					}
				} catch (Exception e) {
				}
			}});
	}

}
