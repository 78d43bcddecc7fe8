/*
 * Shows the user's coupons in a pull-to-refresh list, loading one server page at a time. initView
 * reads userId from shared preferences and requests page 1. Pulling down clears the collected list
 * and starts over at page 1, and pulling up asks for the next page. Each successful response
 * appends only coupons with status 1 or 5 to allCouponList, then binds a new CouponAdapter over
 * that whole list, and the last page limits the control to pull-from-start. The pull handlers and
 * the response callback share the page field, and the callback steps it back when a request fails.
 */
package com.talrivel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.CouponAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.entity.CouponEntity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.NoScrollListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**可用优惠券
 */
public class AvailableCouponFragment extends BaseFragment {
	
	private View inflate;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;
	/**
	 * The page most recently requested, starting at 1. A pull-up adds one before its request, and
	 * a pull-down resets it to 1.
	 */
	private int page= 1;
	private int userId;
	private LinearLayout null_layout;
	/**
	 * Coupons collected across all loaded pages; only a pull-down refresh empties it.
	 */
	private List<CouponEntity> allCouponList;
	private static AvailableCouponFragment availableCouponFragment;

	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_available_coupon, container,false);
		return inflate;
	}

	@Override
	public void initView() {
		// Defaults to 0 when nothing is stored under the userId key, and that 0 is then posted as
		// the user id.
		userId = getActivity().getSharedPreferences("userId",Context.MODE_PRIVATE).getInt("userId", 0);
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		allCouponList = new ArrayList<>();
		
		refreshScrollView = (PullToRefreshScrollView)inflate.findViewById(R.id.refreshScrollView);
		// BOTH allows pull-down and pull-up; a response for the last page narrows it to
		// PULL_FROM_START.
		refreshScrollView.setMode(Mode.BOTH);
		listView = (NoScrollListView) inflate.findViewById(R.id.listView);
		null_layout = (LinearLayout) inflate.findViewById(R.id.null_layout);
		getAvailableCouponData(userId, page);
		
	}
	
	/**
	 * Posts userId, the page number and type 1 to the coupon address. page is final because the
	 * anonymous handler reads it when the response arrives, by which time the page field may have
	 * moved on.
	 */
	private void getAvailableCouponData(int userId,final int page) {
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage", page);
		// The voucher fragment posts type 2 to this same address; this list asks for type 1.
		params.put("type", 1);
		Log.i("lala", Address.GET_USER_COUPON+"?"+params.toString());
		httpClient.post(Address.GET_USER_COUPON, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(responseString)){
					try {
						PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
						boolean success = publicEntity.isSuccess();
						if(success){
							EntityPublic entity = publicEntity.getEntity();
							int totalPageSize = entity.getPage().getTotalPageSize();
							// With totalPageSize 3, a response to page 3 or beyond turns pull-up
							// off, so no further page is requested; responses to pages 1 and 2
							// leave the mode unchanged.
							if(page>=totalPageSize){
								refreshScrollView.setMode(Mode.PULL_FROM_START);
							}
							List<CouponEntity> couponList = entity.getCouponList();
							if(couponList!=null&&couponList.size()>0){
								null_layout.setVisibility(View.GONE);
								refreshScrollView.setVisibility(View.VISIBLE);
								for (int i = 0; i < couponList.size(); i++) {
									CouponEntity couponEntity = couponList.get(i);
									// Only status 1 or 5 entries are kept: in a page of 10 where 4
									// have one of those statuses, 4 are appended and 6 are
									// dropped.
									if (couponEntity.getStatus()==1||couponEntity.getStatus()==5) {
										allCouponList.add(couponEntity);
									}
								}
							}else{
								null_layout.setVisibility(View.VISIBLE);
								refreshScrollView.setVisibility(View.GONE);
							}
							// A page can be non-empty with nothing passing the status filter, and an
							// empty later page leaves earlier ones, so the empty layout is decided
							// from the accumulated list.
							if (allCouponList.isEmpty()) {
								null_layout.setVisibility(View.VISIBLE);
								refreshScrollView.setVisibility(View.GONE);
							} else {
								null_layout.setVisibility(View.GONE);
								refreshScrollView.setVisibility(View.VISIBLE);
							}
							// A fresh adapter over the whole accumulated list is set after every
							// page, replacing the previous one.
							listView.setAdapter(new CouponAdapter(getActivity(), allCouponList));
						}
						// Ends the pull indicator whether or not success was true; a false success
						// flag leaves the list and both layouts as they were.
						refreshScrollView.onRefreshComplete();
					} catch (Exception e) {
						refreshScrollView.onRefreshComplete();
						null_layout.setVisibility(View.VISIBLE);
						refreshScrollView.setVisibility(View.GONE);
					}
				} else {
					// An empty body only stops the refresh indicator; the page counter keeps its
					// value.
					refreshScrollView.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
				// The page counter goes back so the next pull-up asks for the failed page again.
				AvailableCouponFragment.this.page = page - 1;
			}
		});
	}
	
	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static AvailableCouponFragment getInstentce() {
		if (availableCouponFragment == null) {
			availableCouponFragment = new AvailableCouponFragment();
		}
		return availableCouponFragment;
	}

	@Override
	public void addOnClick() {
		// The fragment is its own refresh listener, so both pull gestures arrive in the two
		// handlers below.
		refreshScrollView.setOnRefreshListener(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The page, the list and the mode are all reset before the request, so the first page
		// fills an empty list and BOTH undoes the PULL_FROM_START left by the last page.
		page=1;
		allCouponList.clear();
		refreshScrollView.setMode(Mode.BOTH);
		getAvailableCouponData(userId, page);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// The new value is passed as the request's final page argument, so the response callback
		// knows which page it is answering.
		page++;
		getAvailableCouponData(userId, page);
	}
	
	
}
