/*
 * Prepares a course screen. initView creates the progress dialog and HTTP client and binds the
 * pull-to-refresh container and the course list. It also binds the newest and hottest header views
 * and the pay and free sections with their lists and texts. addOnClick registers no listeners.
 * getCourseList posts a course query built from page, order, subject, teacher, name and pay flag,
 * shows the progress dialog while it runs and, on a successful response, only sets the pull mode
 * from the page count.
 */
package com.talrivel.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseFragment;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.NoScrollListView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 课程
 * 
 */
public class CourseFragment extends BaseFragment {
	private View inflate;											//绑定布局
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static CourseFragment courseFragment;
	private ImageView newImage, hotImage;
	private TextView newText, hotText;								//最新和最热
	private LinearLayout newLayout, hotLayout;
	private LinearLayout pay_layout,free_layout;						//付费、免费标题布局
	private List<EntityCourse> courseList;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private ListView pay_list_view,free_list_view;					//付费、免费课程列表
	private PullToRefreshScrollView refreshScrollView;			//下拉刷新
	private TextView find_pay_text,find_free_text;
	private NoScrollListView course_listView;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_course, container, false);
		return inflate;
	}

	/**
	 * Creates the fragment on the first call and returns that same object on each later call.
	 */
	public static CourseFragment getInstance() {
		if (courseFragment == null) {
			courseFragment = new CourseFragment();
		}
		return courseFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();

		refreshScrollView = (PullToRefreshScrollView) inflate
				.findViewById(R.id.refreshScrollView);
		// BOTH enables pull-down and pull-up; getCourseList narrows it to PULL_FROM_START once the
		// last page is reached.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		course_listView = (NoScrollListView) inflate
				.findViewById(R.id.course_listView);
		//最新和最热
		newLayout = (LinearLayout) inflate.findViewById(R.id.newLayout);
		hotLayout = (LinearLayout) inflate.findViewById(R.id.hotLayout);
		newText = (TextView) inflate.findViewById(R.id.newText);
		hotText = (TextView) inflate.findViewById(R.id.hotText);
		newImage = (ImageView) inflate.findViewById(R.id.newImage);
		hotImage = (ImageView) inflate.findViewById(R.id.hotImage);
		//免费或付费标题
		pay_layout = (LinearLayout) inflate.findViewById(R.id.pay_layout);
		free_layout = (LinearLayout) inflate.findViewById(R.id.free_layout);
		pay_list_view = (ListView) inflate.findViewById(R.id.pay_list_view);
		free_list_view = (ListView) inflate.findViewById(R.id.free_list_view);
		
		find_pay_text = (TextView) inflate.findViewById(R.id.find_pay_text);
		find_free_text = (TextView) inflate.findViewById(R.id.find_free_text);
		
	}

	/**
	 * No listeners are registered here, so the views bound in initView get none from this method.
	 */
	@Override
	public void addOnClick() {
	}

	
	/**
	 * Sends page.currentPage plus five queryCourse fields; name is passed as given. page is read
	 * inside the handler, so it must stay unassigned in this method to remain effectively final.
	 */
	private void getCourseList(int page, int order, int subjectId,
			int teacherId, String name, int isPay) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		params.put("queryCourse.order", order);
		params.put("queryCourse.subjectId", subjectId);
		params.put("queryCourse.teacherId", teacherId);
		params.put("queryCourse.name", name);
		params.put("queryCourse.isPay", isPay);
		httpClient.post(Address.COURSE_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						// An empty body ends with the dialog dismissed and nothing else changed.
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(
										responseString, PublicEntity.class);
								boolean success = publicEntity.isSuccess();
								if (success) {
									EntityPublic entity = publicEntity
											.getEntity();
									int totalPageSize = entity.getPage()
											.getTotalPageSize();
									// With totalPageSize 4, page 4 or higher leaves only
									// pull-down. Pages 1 to 3 set BOTH again, so a later query can
									// turn pull-up back on.
									if (page >= totalPageSize) {
										refreshScrollView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										refreshScrollView
												.setMode(PullToRefreshBase.Mode.BOTH);
									}
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request only dismisses the dialog; the pull mode keeps its last
						// value.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
