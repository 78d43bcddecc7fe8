/*
 * Loads the signed-in user's first page of play history into a list and opens the course detail
 * screen for a tapped entry. initView reads the user id from shared preferences, builds the
 * client, list and empty view, and calls getPlayHistory only when that id is non-zero. The
 * asynchronous response is parsed into PublicEntity, and its studyList is appended to historyList.
 * historyList is both the adapter's data and what onItemClick indexes, so positions line up.
 * getInstance keeps one static instance, while PlayHistoryActivity builds its own.
 */
package com.talrivel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.CourseAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史(主页的文章标签)：第一页播放记录，点击打开课程详情；未登录或没有记录时显示空布局
 */
public class PlayHistoryFragment extends BaseFragment {

	private View inflate;
	private static PlayHistoryFragment playHistoryFragment;
	private ListView history_listView;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private List<EntityCourse> historyList;
	private int userId;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_play_history, container, false);
		return inflate;
	}

	public static PlayHistoryFragment getInstance() {
		if (playHistoryFragment == null) {
			playHistoryFragment = new PlayHistoryFragment();
		}
		return playHistoryFragment;
	}

	@Override
	public void initView() {
		// 0 is the default when no id was stored and counts as signed out: no request is made, and
		// the empty view stays visible.
		userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		// Recreated on each initView, so a fresh view starts from an empty list instead of
		// appending to old entries.
		historyList = new ArrayList<EntityCourse>();
		history_listView = (ListView) inflate.findViewById(R.id.history_listView);
		// 列表没有条目时(未登录、没有记录、请求失败)显示空布局
		history_listView.setEmptyView(inflate.findViewById(R.id.null_layout));
		if (userId != 0) {
			getPlayHistory(1, userId);
		}
	}

	/**
	 * 与MainActivity相同的方式获取播放记录
	 */
	private void getPlayHistory(int currentPage, int userId) {
		RequestParams params = new RequestParams();
		// Only page 1 is requested here, so records beyond the first page are not loaded.
		params.put("page.currentPage", currentPage);
		params.put("userId", userId);
		Log.i("lala", Address.PLAY_HISTORY + "?" + params.toString());
		httpClient.get(Address.PLAY_HISTORY, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// Dismissed before parsing so the dialog closes even for an empty or unparseable
				// body; onFailure dismisses it as well.
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
						// A response with success false leaves the list without an adapter, so the
						// empty view remains.
						if (entity.isSuccess()) {
							List<EntityCourse> list = entity.getEntity().getStudyList();
							if (list != null) {
								historyList.addAll(list);
							}
							// The adapter wraps historyList itself, so a tapped position maps
							// directly to an entry in that list.
							history_listView.setAdapter(new CourseAdapter(getActivity(), historyList));
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	@Override
	public void addOnClick() {
		history_listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(getActivity(), CourseDetails96kVideo.class);
		// courseId, not the entry's own id, identifies the course that CourseDetails96kVideo
		// opens.
		intent.putExtra("courseId", historyList.get(position).getCourseId());
		startActivity(intent);
	}
}
