/*
 * Shows the logged-in user's settlement records. initView reads the stored userId and requests
 * page 1 from Address.WINDUPRECORD, and a progress dialog stays up from the start of the request
 * until success or failure. A successful reply is parsed as a FenXiaoEntity whose data map
 * supplies the settlement score for the header and a list of EntityPublic rows. Those rows are
 * appended to entityList and shown through a new InviteRecordAdapter.
 */
package com.talrivel.nideke;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.InviteRecordAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.FenXiaoEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 结算周期记录
 * */
public class InvireRecordActivity extends BaseActivity{
	
	private TextView title;
	private LinearLayout back;
	private TextView currentJifen;
	private TextView num;
	private ListView listView;
	private InviteRecordAdapter adapter;
	private AsyncHttpClient httpClient;
	/**
	 * Grows with every successful getData call and is never cleared, so later pages append to
	 * earlier ones.
	 */
	private List<EntityPublic> entityList;
	private ProgressDialog progressDialog;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		// 0 when no user is stored; the request is still sent with that id.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId",0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		entityList = new ArrayList<EntityPublic>();
		currentJifen = (TextView) findViewById(R.id.record_currentJifen);
		num = (TextView) findViewById(R.id.record_num);
		
		listView = (ListView) findViewById(R.id.listView);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("结算记录");
		back = (LinearLayout) findViewById(R.id.back_layout);
		
		getData(userId, 1);
	}

	@Override
	public void addOnClick() {
		back.setOnClickListener(this);
		
	}
	
	/**
	 * page is sent as "page.current"; this screen only asks for page 1.
	 */
	public void getData(int userId,int page){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.current", page);
		Log.i("lala", Address.WINDUPRECORD+"?"+params+"-----------结算记录");
		httpClient.post(Address.WINDUPRECORD, params, new TextHttpResponseHandler(){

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
				// The dialog is closed before parsing, so it goes away even when the body is
				// empty, reports no success or fails to parse.
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if(!TextUtils.isEmpty(body)){
						FenXiaoEntity postData = JSON.parseObject(body, FenXiaoEntity.class);
						if(postData.isSuccess()){
							currentJifen.setText(postData.getDataMap().getWindupScore());
							List<EntityPublic> list = postData.getDataMap().getSaleUserBalance();
							for(int i=0;i<list.size();i++){
								entityList.add(list.get(i));
							}
							
							// On each success, a fresh adapter over the whole accumulated list
							// replaces the previous one.
							adapter = new InviteRecordAdapter(InvireRecordActivity.this, entityList);
							listView.setAdapter(adapter);
						}
					}
				} catch (Exception e) {
				}
			}});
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
	
}
