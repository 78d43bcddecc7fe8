/*
 * Shows a user's sales summary for one of three query modes: all records, today, or a custom
 * start-to-end range. The mode lives in type. The two radio buttons and the two chained date
 * dialogs set it and then call getDate, which posts the user id, the mode and, for a range, the
 * dates shown in startDate and endDate. The reply fills the count, amount, proportion and code
 * views, or zeroes the figures when the request fails or is refused.
 */
package com.talrivel.nideke;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 私人金库
 */

public class MyChestActivity extends BaseActivity implements
		OnCheckedChangeListener {

	@InjectView(R.id.back_layout)
	LinearLayout backLayout;
	@InjectView(R.id.title_text)
	TextView titleText;
	@InjectView(R.id.code)
	TextView code;
	@InjectView(R.id.all)
	RadioButton all;
	@InjectView(R.id.today)
	RadioButton today;

	@InjectView(R.id.start_date)
	TextView startDate;
	@InjectView(R.id.end_date)
	TextView endDate;

	@InjectView(R.id.result)
	TextView result;

	@InjectView(R.id.textView1)
	TextView textView1;
	@InjectView(R.id.textView2)
	TextView textView2;
	@InjectView(R.id.textView3)
	TextView textView3;
	@InjectView(R.id.textView4)
	TextView textView4;
	@InjectView(R.id.choose_date_layout)
	LinearLayout chooseDateLayout;

	/**
	 * Read from preferences in initView; it is 0 when no id has been stored.
	 */
	private int userId;
	private AsyncHttpClient httpClient;

	/**
	 * Captured once when the activity is created and never moved, so it caps both date pickers at
	 * that moment and is where the end picker opens.
	 */
	private Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Holds the start date picked in the first dialog and serves as the end picker's minimum,
	 * which keeps the end date on or after the start date.
	 */
	private Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Starts as TODAY, so the first request from initView asks for today's records. Each constant
	 * below is sent unchanged as the query type.
	 */
	private String type = TODAY;
	public static final String TODAY = "TODAY";
	public static final String ALL = "ALL";
	public static final String OTHER = "OTHER";
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before the base class's onCreate runs, so the fields are already set
		// from that point on.
		setContentView(R.layout.activity_my_chest);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		titleText.setText("私人金库");
		mProgressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();

		SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = sharedPreferences.getInt("userId", 0);

		getDate();
	}

	private void initStartDialog() {
		final DatePicker datePicker = new DatePicker(this);
		datePicker.setCalendarViewShown(true);
		datePicker.setSpinnersShown(false);
		// Dates after the activity's creation cannot be picked.
		datePicker.setMaxDate(startCalendar.getTimeInMillis());
		datePicker
				.init(startCalendar.get(Calendar.YEAR),
						startCalendar.get(Calendar.MONTH),
						startCalendar.get(Calendar.DAY_OF_MONTH),
						new OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
													  int year, int month, int day) {
							}
						});
		AlertDialog.Builder mDatePickerDialogBuilder = new AlertDialog.Builder(
				this);
		mDatePickerDialogBuilder.setView(datePicker);
		mDatePickerDialogBuilder.setTitle("请选择起始日期");
		mDatePickerDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();
						// DatePicker months count from zero, so one is added. Values under ten get
						// a leading zero to match the yyyy-MM-dd pattern that daysBetween parses:
						// month index 2 and day 5 give "03" and "05".
						startDate
								.setText(year
										+ "-"
										+ (month + 1 < 10 ? "0" + (month + 1)
										: month + 1)
										+ "-"
										+ (day < 10 ? "0" + day : day));
						// The end dialog opens only from here, so a range is always chosen start
						// first. Cancelling either dialog leaves type unchanged and sends no
						// query.
						endCalendar.set(year, month, day);
						initEndDialog();
					}
				});
		mDatePickerDialogBuilder.setNegativeButton("取消", null);
		mDatePickerDialogBuilder.setCancelable(false);
		mDatePickerDialogBuilder.show();
	}

	private void initEndDialog() {
		final DatePicker datePicker = new DatePicker(this);
		datePicker.setCalendarViewShown(true);
		datePicker.setSpinnersShown(false);
		// The end date is bounded below by the chosen start date and above by the activity's
		// creation time, and the picker opens at the upper bound.
		datePicker.setMinDate(endCalendar.getTimeInMillis());
		datePicker.setMaxDate(startCalendar.getTimeInMillis());
		datePicker
				.init(startCalendar.get(Calendar.YEAR),
						startCalendar.get(Calendar.MONTH),
						startCalendar.get(Calendar.DAY_OF_MONTH),
						new OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
													  int year, int month, int day) {

							}
						});
		AlertDialog.Builder mDatePickerDialogBuilder = new AlertDialog.Builder(
				this);
		mDatePickerDialogBuilder.setView(datePicker);
		mDatePickerDialogBuilder.setTitle("请选择结束日期");
		mDatePickerDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();
						endDate.setText(year
								+ "-"
								+ (month + 1 < 10 ? "0" + (month + 1) : month
								+ 1) + "-" + (day < 10 ? "0" + day : day));
						// Unchecking both radios fires onCheckedChanged with isChecked false,
						// which sends nothing, so getDate below makes the only request.
						all.setChecked(false);
						today.setChecked(false);
						type = OTHER;
						getDate();
					}
				});
		mDatePickerDialogBuilder.setNegativeButton("取消", null);
		mDatePickerDialogBuilder.setCancelable(false);
		mDatePickerDialogBuilder.show();
	}

	private void getDate() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("orderCondition.queryType", type);
		// Exactly one branch matches, since type only ever holds one of the three constants.
		if (ALL.equals(type)) {
			result.setText("当前查询 全部 记录");
		}
		if (TODAY.equals(type)) {
			result.setText("当前查询 今天 记录");
		}
		if (OTHER.equals(type)) {
			String start = startDate.getText().toString();
			String end = endDate.getText().toString();
			// The day count only labels the result text; the server receives the raw date strings.
			int days = daysBetween(start, end);
			result.setText("当前查询" + start + "至" + end + "," + "共" + days + "天记录");
			params.put("orderCondition.startPayTime", startDate.getText()
					.toString());
			params.put("orderCondition.endPayTime", endDate.getText()
					.toString());
		}

		Log.i("liu", Address.USER_DISTRIBUTIONORDER + "?" + params.toString());
		httpClient.post(Address.USER_DISTRIBUTIONORDER, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog shown here is dismissed in both onSuccess and onFailure.
						HttpUtils.showProgressDialog(mProgressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String data) {
						HttpUtils.exitProgressDialog(mProgressDialog);
						boolean empty = TextUtils.isEmpty(data);
						try {
							// An empty body leaves every view as it was.
							if (!empty) {
								PublicEntity parseObject = JSON.parseObject(
										data, PublicEntity.class);
								if (parseObject.isSuccess()) {
									EntityPublic entity = parseObject.getEntity();
									textView1.setText(entity.getSaleNum() + "");
									textView2.setText("￥"
											+ entity.getSaleAmount());
									textView3.setText("￥"
											+ entity.getDistributionAmount());
									textView4.setText(entity.getProportion()
											+ "%");
									// A job code holding the literal text "null" is replaced by
									// fixed placeholder text.
									if ("null".equals(entity.getJobCode())) {
										code.setText("无");
									} else {
										code.setText(entity.getJobCode());
									}
								} else {
									// A reply that parses but reports failure shows the server's
									// message and zeroes the four figures, leaving the code view
									// as it was.
									ConstantUtils.showMsg(MyChestActivity.this,
											parseObject.getMessage());
									textView1.setText("0");
									textView2.setText("￥0");
									textView3.setText("￥0");
									textView4.setText("0%");
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(mProgressDialog);
						// Unlike a refused reply, a failed request also blanks the code view.
						code.setText("");
						textView1.setText("0");
						textView2.setText("￥0");
						textView3.setText("￥0");
						textView4.setText("0%");
					}
				});

	}

	/**
	 * Counts whole days from smdate to bdate by dividing the millisecond gap by 86,400,000 and
	 * truncating, so the end day is not counted. "…-03-01" to "…-03-05" gives 4, and the same date
	 * twice gives 0. If either string fails to parse, the result is 0.
	 */
	public int daysBetween(String smdate, String bdate) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date smd = sdf.parse(smdate);
			Date bd = sdf.parse(bdate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(smd);
			long time1 = cal.getTimeInMillis();
			cal.setTime(bd);
			long time2 = cal.getTimeInMillis();
			long between_days = (time2 - time1) / (1000 * 3600 * 24);
			return Integer.parseInt(String.valueOf(between_days));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void addOnClick() {
		// this handles clicks through the onClick override below; the radios report to
		// onCheckedChanged.
		backLayout.setOnClickListener(this);
		chooseDateLayout.setOnClickListener(this);
		all.setOnCheckedChangeListener(this);
		today.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				this.finish();
				break;
			case R.id.choose_date_layout:
				initStartDialog();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.all:
				// Only the newly checked button sends a query. The uncheck event that
				// setChecked(false) raises on the other button fails its own isChecked test, so
				// one tap sends one request.
				if (isChecked) {
					today.setChecked(false);
					type = ALL;
					getDate();
				}
				break;
			case R.id.today:
				if (isChecked) {
					all.setChecked(false);
					type = TODAY;
					getDate();
				}
				break;
		}
	}

}
