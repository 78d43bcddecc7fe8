/*
 * Shows the user's vouchers in a pull-to-refresh list, one page at a time, by posting type 2 to
 * the same address the coupon list uses. initView reads userId from shared preferences. It then
 * renders the response held in the publicEntity field or, when that field is null, requests the
 * current page. Every parsed response goes through setVoucherData, which appends entries with
 * status 1 or 5 to allCouponList, binds a CouponAdapter over the whole list, turns pull-up off at
 * the last page and ends the refresh indicator. A pull-down restarts at page 1 with an empty list,
 * and a pull-up requests the next page.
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

/**可用代金券
 */
public class AvailableVoucherFragment extends BaseFragment {

	private View inflate;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;
	/**
	 * The page most recently requested. It starts at 1, goes up by one on each pull-up, returns to
	 * 1 on pull-down and goes down by one after a failed request.
	 */
	private int page= 1;
	private int userId;
	private VoucherFragment voucherFragment;
	private LinearLayout null_layout;
	/**
	 * Vouchers collected over all loaded pages, despite the coupon name; only a pull-down clears
	 * it.
	 */
	private List<CouponEntity> allCouponList;
	private static AvailableVoucherFragment availableVoucherFragment;
	/**
	 * If this is non-null when initView runs, it is rendered as it stands and no network request
	 * is made.
	 */
	private PublicEntity publicEntity;

	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_available_voucher, container,false);
		return inflate;
	}
	
	@Override
	public void initView() {
		// When no id is stored, this yields 0, which is then posted as userId.
		userId = getActivity().getSharedPreferences("userId",Context.MODE_PRIVATE).getInt("userId", 0);
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		allCouponList = new ArrayList<>();
		
		refreshScrollView = (PullToRefreshScrollView)inflate.findViewById(R.id.refreshScrollView);
		refreshScrollView.setMode(Mode.BOTH);
		listView = (NoScrollListView) inflate.findViewById(R.id.listView);
		null_layout = (LinearLayout) inflate.findViewById(R.id.null_layout);
		voucherFragment = VoucherFragment.getInstance();
		// Both branches use the page field, which is 1 unless a pull has changed it.
		if (publicEntity==null) {
			getAvailableCouponData(userId, page);
		}else{
			setVoucherData(page,publicEntity);
		}
		
	}
	
	/**
	 * Renders one parsed response for the given page. A false success flag skips all list work and
	 * only ends the refresh indicator. On success it appends the page's status 1 or 5 entries,
	 * sets visibility from the accumulated list and binds a new adapter over it.
	 */
	private void setVoucherData(int page,PublicEntity publicEntity) {
		boolean success = publicEntity.isSuccess();
		if (success) {
			EntityPublic entity = publicEntity.getEntity();
			int totalPageSize = entity.getPage().getTotalPageSize();
			// For example, with totalPageSize 2, page 2 sets PULL_FROM_START so no third page is
			// asked for; only a pull-down restores BOTH.
			if(page>=totalPageSize){
				refreshScrollView.setMode(Mode.PULL_FROM_START);
			}
			List<CouponEntity> couponList = entity.getCouponList();
			if(couponList!=null&&couponList.size()>0){
				null_layout.setVisibility(View.GONE);
				refreshScrollView.setVisibility(View.VISIBLE);
				for (int i = 0; i < couponList.size(); i++) {
					CouponEntity couponEntity = couponList.get(i);
					// In a page of 10 with 6 entries of status 1 or 5, those 6 are appended and
					// the other 4 are dropped.
					if (couponEntity.getStatus()==1||couponEntity.getStatus()==5) {
						allCouponList.add(couponEntity);
					}
				}
			}else{
				null_layout.setVisibility(View.VISIBLE);
				refreshScrollView.setVisibility(View.GONE);
			}
			// Even a non-empty page can leave the accumulated list empty after filtering, and an
			// empty later page leaves earlier ones, so the empty layout depends on the whole list.
			if (allCouponList.isEmpty()) {
				null_layout.setVisibility(View.VISIBLE);
				refreshScrollView.setVisibility(View.GONE);
			} else {
				null_layout.setVisibility(View.GONE);
				refreshScrollView.setVisibility(View.VISIBLE);
			}
			// A new adapter over the whole list replaces the old one after every page.
			listView.setAdapter(new CouponAdapter(getActivity(), allCouponList));
		}
		// Runs on both the success and the failure-flag paths, so the pull indicator is released
		// once a response has been handled.
		refreshScrollView.onRefreshComplete();
	}
	
	/**
	 * Posts userId, page and type 2. page is captured as final, so setVoucherData and onFailure
	 * use the page this request asked for, not the field's later value.
	 */
	private void getAvailableCouponData(int userId,final int page) {
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage", page);
		params.put("type", 2);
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
						// Parsing can throw, and so can a missing entity or page read inside
						// setVoucherData; the catch below then shows the empty layout in place of
						// the list.
						PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
						publicEntity.getMessage();
						setVoucherData(page, publicEntity);
					} catch (Exception e) {
						refreshScrollView.onRefreshComplete();
						null_layout.setVisibility(View.VISIBLE);
						refreshScrollView.setVisibility(View.GONE);
					}
				} else {
					// An empty body only ends the refresh; the list and the page counter stay as
					// they are.
					refreshScrollView.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// On failure the current list stays as it is. The dialog and the refresh indicator
				// are stopped, and the page counter goes back so the next pull-up asks again.
				HttpUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
				AvailableVoucherFragment.this.page = page - 1;
			}
		});
	}

	/**
	 * Returns one shared instance, created on the first call.
	 */
	public static AvailableVoucherFragment getInstentce() {
		if (availableVoucherFragment == null) {
			availableVoucherFragment = new AvailableVoucherFragment();
		}
		return availableVoucherFragment;
	}
	
	@Override
	public void addOnClick() {
		// The fragment is its own refresh listener, so pulls reach the two handlers below.
		refreshScrollView.setOnRefreshListener(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// These resets come before the request, so the first page fills an empty list, and BOTH
		// undoes a PULL_FROM_START left by the last page.
		page=1;
		allCouponList.clear();
		refreshScrollView.setMode(Mode.BOTH);
		getAvailableCouponData(userId, page);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// The incremented number goes to the request; if the request fails, onFailure sets the
		// field back.
		page++;
		getAvailableCouponData(userId, page);
	}
	
}
