/*
 * Hosts the app's main screen. A bottom tab bar swaps the home, course, history, live and personal
 * fragments inside one container: each switch hides every fragment created so far, then adds or
 * shows the chosen one in a single transaction. initView builds the views, shows the home fragment
 * and requests the user's profile for the avatar; it also posts a launch record when a signed-in
 * user id is stored. The user id is read again from the "userId" preferences on each resume and
 * decides where the history buttons lead. Sign-out from the personal page is sent as an "exitApp"
 * broadcast, which the inner receiver turns into the default avatar. A second back press within
 * two seconds stops downloads, posts an end record and ends the process.
 */
package com.talrivel.nideke;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calvelia.sdk.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.course96k.activity.Downloads268Fragment;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.fragment.ArticleFragment;
import com.talrivel.fragment.CopyOfCourseFragment;
import com.talrivel.fragment.HomeFragment;
import com.talrivel.fragment.MyFragment;
import com.talrivel.fragment.MyLiveFragment;
import com.talrivel.fragment.PlayHistoryFragment;
import com.talrivel.inter.OnFreePayClickListener;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ImmInputUtils;
import com.talrivel.utils.PhoneUtils;
import com.talrivel.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the home fragment's page-select and free-item callbacks and the personal fragment's
 * user-message callback, so those fragments can drive tab switching and sign-out from here.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, HomeFragment.OnSelectPageLisenner, OnFreePayClickListener,
		MyFragment.OnSetUserMessageLisenner {
	/** 最后一次按键的时间 */
	private long firstTime = 0;
	/**
	 * Support fragment manager set in initView; every tab switch begins its transaction from it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Reused by onClick; each tab click begins a fresh transaction and commits it before the click
	 * is done.
	 */
	private FragmentTransaction transaction;

	private LinearLayout search_layout, toHistory_layout;
	private TextView title_text;
	private LinearLayout slidingMenuLayout;
	// ---------四个tabLayout----------
	private LinearLayout homeLayout, courseLayout, articleLayout, meLayout;
	private ImageView homeImage, courseImage, articleImage, meImage, live_image;
	private TextView homeText, courseText, articleText, meText, live_text;
	// -------------------------------
	private Intent intent;

	// ----Fragment----
	private Fragment homeFragment;
	private Downloads268Fragment downloads268Fragment;
	private Fragment courseFragment;
	private Fragment playHistorFragment;
	private Fragment myFragment;
	// ---------------------
	private AsyncHttpClient httpClient;
	private PhoneUtils phoneUtils;
	/**
	 * Filled by addFragment with the page fragments in tab order.
	 */
	private List<Fragment> fragments;
	/**
	 * 0 means nobody is signed in; read from the "userId" preferences in initView and onResume and
	 * checked before history requests, launch and end records, and the history shortcut.
	 */
	private int userId;
	private RelativeLayout coupon_layout, voucher_layout;
	private TextView coupon_text, voucher_text;
	private LinearLayout title_coupon_layout;
	private TextView edit_text, gallery;// 设置和礼券

	/**
	 * Choose which of the two segment buttons setCouponOrVoucher highlights; isVoucher is tested
	 * first, so it wins when both are true.
	 */
	private boolean isCoupon = true, isVoucher = false;// 判断类型
	private ProgressDialog progressDialog;
	/**
	 * Cleared before each play-history request and then filled from its result, so the first entry
	 * always comes from the latest response.
	 */
	private List<EntityCourse> historyList;// 播放历史集合
	private ImageView recordPlay;
	/**
	 * While true, setLoadingSize and setLoadSize keep the edit button on "编辑"; setLoading resets
	 * it to true.
	 */
	private boolean isEdit = true;// 是否是编辑状态
	private List<DownloadInfo> infosloading, infosload;// 正在下载和已经下载的集合
	private boolean loading = true;
	private CircleImageView img;
	private ImageLoader imageLoader;
	/**
	 * Whether the downloading and downloaded lists have items, as reported through the two setters
	 * below.
	 */
	private boolean loadingSize, loadSize;
	/**
	 * Profile from the last successful message request; its avatar path decides the header image.
	 */
	private EntityPublic userExpandDto;

	/**
	 * Set to the running activity in initView so that getIntence can return it.
	 */
	private static MainActivity mainActivity;
	private LinearLayout my_live;
	private MyLiveFragment myLiveFragment;

	/**
	 * Stores the flag and drops edit mode, putting the edit button back to its non-editing label.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		edit_text.setText("编辑");
		isEdit = true;
	}

	/**
	 * The label reads "完成" only when the list has items and edit mode is on (isEdit false); for
	 * example, loadingSize true with isEdit true still gives "编辑".
	 */
	public void setLoadingSize(boolean loadingSize) {
		this.loadingSize = loadingSize;
		if (loadingSize && !isEdit) {
			edit_text.setText("完成");
		} else {
			edit_text.setText("编辑");
		}
	}

	/**
	 * Same labelling rule as setLoadingSize, applied to the downloaded list.
	 */
	public void setLoadSize(boolean loadSize) {
		this.loadSize = loadSize;
		if (loadSize && !isEdit) {
			edit_text.setText("完成");
		} else {
			edit_text.setText("编辑");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the network flag are set before super.onCreate, so both are already in
		// place during the base class's creation work.
		setContentView(R.layout.activity_main);
		// ----这里调用是将网络默认为存在----
		DemoApplication.isNetWork = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("shuang", "MainActivity.....onResume");
		// Re-reading on every resume means a sign-in or sign-out done on another screen changes
		// what the history buttons do here.
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		userId = sp.getInt("userId", 0);
		// The null check keeps the exit receiver registered once across repeated resumes;
		// onDestroy unregisters it.
		if (informExit == null) {
			// 动态注册广播接收者
			informExit = new InformExit();
			// 设置拦截的广播类型
			IntentFilter filter = new IntentFilter();
			// 退出应用action
			filter.addAction("exitApp");
			registerReceiver(informExit, filter);
		}
		if (informExit == null) {
			// 动态注册广播接收者
			informExit = new InformExit();
			// 设置拦截的广播类型
			IntentFilter filter = new IntentFilter();
			// 退出应用action
			filter.addAction("exitApp");
			registerReceiver(informExit, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses all downloads when the screen is destroyed; the receiver is unregistered only if
		// one was registered.
		DownloadManager.pauseAll();
		if (informExit != null) {
			unregisterReceiver(informExit);
		}
		Log.i("shuang", "...........onDestroy");
	}

	/**
	 * Returns the instance stored by initView; if initView has not run yet, it creates a bare
	 * instance with new.
	 */
	public static MainActivity getIntence() {
		if (mainActivity == null) {
			mainActivity = new MainActivity();
		}
		return mainActivity;
	}

	@Override
	public void initView() {
		// Published for getIntence before the rest of the setup runs.
		mainActivity = this;
		progressDialog = new ProgressDialog(this);
		// One HTTP client is shared by the launch record, play-history and profile requests.
		httpClient = HttpUtils.newClient();// 自定义Http请求对象
		phoneUtils = new PhoneUtils(this);
		fragments = new ArrayList<Fragment>();
		intent = new Intent();

		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		toHistory_layout = (LinearLayout) findViewById(R.id.toHistory_layout);
		title_text = (TextView) findViewById(R.id.title_text);
		// The header shows the search and sliding-menu area instead of a title.
		title_text.setVisibility(View.GONE);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		slidingMenuLayout.setVisibility(View.VISIBLE);

		homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
		courseLayout = (LinearLayout) findViewById(R.id.courseLayout);
		articleLayout = (LinearLayout) findViewById(R.id.articleLayout);
		meLayout = (LinearLayout) findViewById(R.id.me_Layout);
		//直播
		my_live = (LinearLayout) findViewById(R.id.my_live);
		live_text = (TextView) findViewById(R.id.live_text);
		live_image = (ImageView) findViewById(R.id.live_image);

		homeImage = (ImageView) findViewById(R.id.homeImage);
		courseImage = (ImageView) findViewById(R.id.courseImage);
		articleImage = (ImageView) findViewById(R.id.articleImage);
		meImage = (ImageView) findViewById(R.id.meImage);
		homeText = (TextView) findViewById(R.id.homeText);
		courseText = (TextView) findViewById(R.id.courseText);
		articleText = (TextView) findViewById(R.id.articleText);
		meText = (TextView) findViewById(R.id.meText);
		recordPlay = (ImageView) findViewById(R.id.main_recordPlay);
		img = (CircleImageView) findViewById(R.id.main_img);
		imageLoader = ImageLoader.getInstance();
		historyList = new ArrayList<EntityCourse>();

		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		userId = sp.getInt("userId", 0);
		// A nonzero id means someone is signed in; only then is a launch record (state 1) posted.
		if (userId != 0) {
			addApplyRecord(userId, 1);
		}
		// 默认显示首页
		homeFragment = HomeFragment.getInstance();
		// 监听Home点击哪一个免费活动进入课程首页
		((HomeFragment) homeFragment).setOnFreePayClickListener(this);
		// 监听我的页面退出登录
		MyFragment.getInstance().setOnSetUserMessageLisenner(this);
		fragmentManager = getSupportFragmentManager();
		// The home fragment is placed in the container first; later tab clicks hide it and add or
		// show the others in the same container.
		fragmentManager.beginTransaction().add(R.id.fragment_layout, homeFragment).commit();
		title_coupon_layout = (LinearLayout) findViewById(R.id.title_coupon_layout);

		edit_text = (TextView) findViewById(R.id.edit_text);
		gallery = (TextView) findViewById(R.id.gallery);
		coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);
		voucher_layout = (RelativeLayout) findViewById(R.id.voucher_layout);
		coupon_text = (TextView) findViewById(R.id.coupon_text);
		voucher_text = (TextView) findViewById(R.id.voucher_text);

		// The profile request goes out with whatever id was read, including 0 when nobody is
		// signed in.
		getMy_Message(userId);
	}

	/**
	 * Posts the device IP, brand, model and size together with the user id and a state code, 1 on
	 * launch and 2 on exit. Both response handlers are empty, so the outcome has no effect on the
	 * screen.
	 */
	private void addApplyRecord(int userId, int type) {
		RequestParams params = new RequestParams();
		params.put("websiteInstall.ip", PhoneUtils.GetHostIp());
		params.put("websiteInstall.brand", phoneUtils.getPhoneBrand());
		params.put("websiteInstall.modelNumber", phoneUtils.getPhoneModel());
		params.put("websiteInstall.size", phoneUtils.getPhoneSize());
		params.put("websiteUse.userId", userId);
		params.put("websiteUse.state", type);// 1 启动,2 结束
		params.put("websiteLogin.type", "android");

		httpClient.post(Address.ADD_APPLY_RECORD, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * Builds the page list in tab order; the last entry is myFragment, which stays null until the
	 * personal tab has been opened.
	 */
	private void addFragment() {
		fragments.add(new HomeFragment());
		fragments.add(new CopyOfCourseFragment());
		fragments.add(new ArticleFragment());
		fragments.add(myFragment);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Hides the soft keyboard on returning to this screen from another one.
		ImmInputUtils.hideImmInput(this);
	}

	// 退出广播接收者
	InformExit informExit;

	/**
	 * Resets the header avatar to the default image on an "exitApp" broadcast; onSetUserMessage
	 * sends that broadcast after sign-out.
	 */
	class InformExit extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("exitApp")) {
				img.setImageResource(R.drawable.head_bg);
			}
		}
	}

	@Override
	public void addOnClick() {
		// 搜索
		search_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The one shared intent is pointed at a new target before each start.
				intent.setClass(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		// 播放历史
		toHistory_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signed-out users are sent to login instead of the play-history list.
				if (userId == 0) {
					intent.setClass(MainActivity.this, LoginActivity.class);
				} else {
					intent.setClass(MainActivity.this, PlayHistoryActivity.class);
				}
				startActivity(intent);
			}
		});
		// fragment

		homeLayout.setOnClickListener(this);
		// Tab clicks and the other buttons here all go to onClick below.
		courseLayout.setOnClickListener(this);
		articleLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
		// 点击回调事件--跳转到
		HomeFragment.getInstance().setOnSelectPageLisenner(this);
		coupon_layout.setOnClickListener(this);
		voucher_layout.setOnClickListener(this);
		edit_text.setOnClickListener(this);
		gallery.setOnClickListener(this);

		recordPlay.setOnClickListener(this);
		//直播
		my_live.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch below then acts only on this screen's
		// view ids.
		super.onClick(v); // 运行父类的方法
		switch (v.getId()) {
		// Every tab case keeps the same order: hide all created fragments, reset all tabs to
		// unselected, add the chosen fragment on first use or show it afterwards, highlight its
		// tab, then commit.
		case R.id.homeLayout:
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			setResources();

			gallery.setVisibility(View.VISIBLE);
			title_coupon_layout.setVisibility(View.GONE);
			if (homeFragment == null) {
				homeFragment = HomeFragment.getInstance();
				transaction.add(R.id.fragment_layout, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			homeImage.setBackgroundResource(R.drawable.btn_home_home_s);
			homeText.setTextColor(getResources().getColor(R.color.color_83E6));
			transaction.commit();

			break;
		case R.id.courseLayout:
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			setResources();

			gallery.setVisibility(View.VISIBLE);
			title_coupon_layout.setVisibility(View.GONE);
			if (courseFragment == null) {// 尚未创建就添加，否则直接显示
				courseFragment = CopyOfCourseFragment.getInstance();
				transaction.add(R.id.fragment_layout, courseFragment);
			} else {
				transaction.show(courseFragment);
			}
			courseImage.setBackgroundResource(R.drawable.btn_home_record_s);
			courseText.setTextColor(getResources().getColor(R.color.color_83E6));
			transaction.commit();
			break;

		case R.id.my_live:
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			setResources();

			gallery.setVisibility(View.VISIBLE);
			title_coupon_layout.setVisibility(View.GONE);
			if (myLiveFragment == null) {// 尚未创建就添加，否则直接显示
				myLiveFragment = MyLiveFragment.getInstance();
				transaction.add(R.id.fragment_layout, myLiveFragment);
			} else {
				transaction.show(myLiveFragment);
			}
			live_image.setBackgroundResource(R.drawable.live_image_choice);
			live_text.setTextColor(getResources().getColor(R.color.color_83E6));
			transaction.commit();
			break;

		// This third tab shows the play-history fragment.
		case R.id.articleLayout:
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			setResources();

			gallery.setVisibility(View.VISIBLE);
			title_coupon_layout.setVisibility(View.GONE);
			if (playHistorFragment == null) {
				playHistorFragment = PlayHistoryFragment.getInstance();
				transaction.add(R.id.fragment_layout, playHistorFragment);
			} else {
				transaction.show(playHistorFragment);
			}
			articleImage.setBackgroundResource(R.drawable.btn_home_find_s);
			articleText.setTextColor(getResources().getColor(R.color.color_83E6));
			transaction.commit();
			break;
		case R.id.me_Layout:
			transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
			setResources();
			// Opening the personal tab selects the voucher segment, so setCouponOrVoucher
			// highlights the left button.
			isVoucher = true;
			isCoupon = false;
			setCouponOrVoucher();

			gallery.setVisibility(View.VISIBLE);
			title_coupon_layout.setVisibility(View.GONE);

			if (myFragment == null) {
				myFragment = MyFragment.getInstance();
				transaction.add(R.id.fragment_layout, myFragment);
			} else {
				transaction.show(myFragment);
			}
			meImage.setBackgroundResource(R.drawable.btn_home_download_s);
			meText.setTextColor(getResources().getColor(R.color.color_83E6));
			transaction.commit();
			break;
		// Signed-in users get a fresh first page of play history, which opens their first course;
		// signed-out users go to login.
		case R.id.main_recordPlay:
			if (userId != 0) {// 已登录
				if (historyList != null) {
					historyList.clear();
				}
				getPlayHistoryByUserId(1, userId);
			} else {// 未登录
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Fetches one page of play history. If the response holds entries, it opens the video details
	 * screen for the first entry's course; if it holds none, it shows a toast. The progress dialog
	 * opens on start and closes on both success and failure.
	 */
	private void getPlayHistoryByUserId(int currentPage, int userId) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);// 设置 当前页
		params.put("userId", userId);

		Log.i("lala", Address.PLAY_HISTORY + "?" + params.toString() + "---获取播放记录的方法--");
		httpClient.get(Address.PLAY_HISTORY, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body or a parse error is ignored once the dialog has closed.
				if (!(TextUtils.isEmpty(data))) {
					try {
						PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
						if (entity.isSuccess()) {
							List<EntityCourse> list = entity.getEntity().getStudyList();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									historyList.add(list.get(i));
								}
								Intent intent = new Intent(MainActivity.this, CourseDetails96kVideo.class);
								// Index 0 is the first entry of this response, because the list
								// was cleared before the request.
								intent.putExtra("courseId", historyList.get(0).getCourseId());
								startActivity(intent);
							} else {
								Toast.makeText(MainActivity.this, "还没有播放记录", Toast.LENGTH_SHORT).show();
							}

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

	/**
	 * With both flags false, neither branch runs and both buttons keep their current look.
	 */
	private void setCouponOrVoucher() {
		if (isVoucher) {// 点击下载
			voucher_layout.setBackgroundResource(R.drawable.left_yes);
			coupon_layout.setBackgroundResource(R.drawable.right_no);
			voucher_text.setTextColor(getResources().getColor(R.color.Blue));
			coupon_text.setTextColor(getResources().getColor(R.color.White));
		} else if (isCoupon) {// 点击礼券
			coupon_layout.setBackgroundResource(R.drawable.right_yes);
			voucher_layout.setBackgroundResource(R.drawable.left_no);
			coupon_text.setTextColor(getResources().getColor(R.color.Blue));
			voucher_text.setTextColor(getResources().getColor(R.color.White));

		}
	}

	/**
	 * The ViewPager callbacks below are required by the interface and do nothing here.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * 我的页面退出登录后, 由 "exitApp" 广播恢复默认头像
	 */
	@Override
	public void onSetUserMessage(String action) {
		// Only the "exit_login" action sends the broadcast; any other action is ignored.
		if ("exit_login".equals(action)) {
			sendBroadcast(new Intent("exitApp"));
		}
	}

	/**
	 * 点击Home免费活动
	 * 
	 */
	@Override
	public void clickFreePayItem(int id, String name, int payfree, String keyWord, int courseType) {
		// Switches to the course tab first, which creates courseFragment if needed, and then
		// passes the chosen item to it.
		onSelectPage(1);
		((CopyOfCourseFragment) courseFragment).fectchAssignPosition(id, name, payfree, keyWord, courseType);
	}

	/* 将所有按钮重置为未选中样式 */
	@SuppressWarnings("deprecation")
	private void setResources() {
		// Resets all five tabs, including the live tab, before the caller highlights one.
		homeImage.setBackgroundResource(R.drawable.btn_home_home_n);
		courseImage.setBackgroundResource(R.drawable.btn_home_record_n);
		articleImage.setBackgroundResource(R.drawable.btn_home_find_n);
		meImage.setBackgroundResource(R.drawable.btn_home_download_n);
		live_image.setBackgroundResource(R.drawable.live_image);
		homeText.setTextColor(getResources().getColor(R.color.color_7f));
		courseText.setTextColor(getResources().getColor(R.color.color_7f));
		articleText.setTextColor(getResources().getColor(R.color.color_7f));
		meText.setTextColor(getResources().getColor(R.color.color_7f));
		live_text.setTextColor(getResources().getColor(R.color.color_7f));
	}

	/**
	 * Hides only fragments that already exist; a null one has not been added to the container yet.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (courseFragment != null) {
			transaction.hide(courseFragment);
		}
		if (playHistorFragment != null) {
			transaction.hide(playHistorFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
		if (myLiveFragment != null) {
			transaction.hide(myLiveFragment);
		}
	}

	@Override
	public void onSelectPage(int id) {
		// -----页面跳转------
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Whatever id is passed, this always opens the course tab, and only the home and course
		// tab styles change, so the other tabs keep their current look.
		hideFragments(transaction);
		if (courseFragment == null) {// 尚未创建就添加，否则直接显示
			courseFragment = CopyOfCourseFragment.getInstance();
			transaction.add(R.id.fragment_layout, courseFragment);
		} else {
			transaction.show(courseFragment);
		}
		transaction.commit();
		courseImage.setBackgroundResource(R.drawable.btn_home_record_s);
		courseText.setTextColor(getResources().getColor(R.color.color_83E6));
		// --------------
		homeImage.setBackgroundResource(R.drawable.btn_home_home_n);
		homeText.setTextColor(getResources().getColor(R.color.color_7f));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Two presses count as an exit only when the second comes within 2000 ms of the stored
			// time. Presses at 10000 and 11500 ms exit the app; presses at 10000 and 12500 ms show
			// the toast again and restart the window.
			if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else { // 两次按键小于2秒时，退出应用
				// 获取下载的信息，暂时停止
				List<com.calvelia.sdk.DownloadInfo> downloads = DownloadManager.listDownloadInfo();
				// Each listed download is stopped before the app is left.
				for (int i = 0; i < downloads.size(); i++) {
					DownloadManager.stop(downloads.get(i).getId());
				}
				if (userId != 0) {
					addApplyRecord(userId, 2);
				}
				Log.i("shuang", "MainActivity.....onKeyUp");
				// Sends the user to the home screen first; the application's exit and System.exit
				// then end the process.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				DemoApplication.getInstance().exit();
				System.exit(0);
			}
		}
		// Keys other than back go to the base class.
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Posts the user id. On a successful response it loads the avatar from IMAGE_NET plus the
	 * returned path, or shows the default head image when the path is null.
	 */
	private void getMy_Message(int id) {
		RequestParams params = new RequestParams();
		params.put("userId", id);

		Log.i("lala", Address.MY_MESSAGE + "?" + params.toString());
		httpClient.post(Address.MY_MESSAGE, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!(TextUtils.isEmpty(data))) {
					try {
						PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
						if (entity.isSuccess()) {
							userExpandDto = entity.getEntity().getUserExpandDto();

							if (userExpandDto.getAvatar() != null) {
								imageLoader.displayImage(Address.IMAGE_NET + userExpandDto.getAvatar(), img,
										HttpUtils.getUserHeadDisPlay());
							} else {
								img.setImageResource(R.drawable.head_bg);
							}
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

	/**
	 * Serves fragments from the list passed in, by position; the page count is the list size.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
