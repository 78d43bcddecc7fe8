/*
 * Builds the home page. initView looks up the views from the layout made in getLayoutView, then
 * sends three GET requests: banner slides, announcements and recommended courses. Their answers
 * fill the slider, a rotating announcement line and two course lists. The recommendation request
 * chains a package request in onFinish, which appends one image-only entry to the hot list.
 * Announcement and recommendation bodies are cached in the application's SharedPreferences and
 * parsed again when a request fails. The title-bar buttons open a drop-down of free or paid course
 * categories, and the text of find_allcourse records which kind was last loaded.
 */
package com.talrivel.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.AppTitleCourseAdapter;
import com.talrivel.adapter.RecommendAdapter;
import com.talrivel.adapter.SubjectCourseAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.application.DemoApplication;
import com.talrivel.bean.AppTitleCourseBean;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.entity.BannerEntity;
import com.talrivel.entity.CourseEntity;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.inter.OnAppTitleListener;
import com.talrivel.inter.OnFreePayClickListener;
import com.talrivel.nideke.InformationDetailsActivity;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.AppTitleLayout;
import com.talrivel.view.LineEditText;
import com.talrivel.view.NoScrollGridView;
import com.talrivel.view.NoScrollListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类描述：首页页面
 */
public class HomeFragment extends BaseFragment implements OnAppTitleListener,TextView.OnEditorActionListener{
	/********** 视图相关 *********/
	private LinearLayout pop_layout;//顶部导航栏
	private RadioGroup app_titlelayout_rg;
	private AppTitleLayout app_title_layout;//悬浮在最顶部的导航布局
	private PullToRefreshScrollView refreshScrollView;
	private TextView bannerText,announcementText,
	 small_recommend_more,hot_recommend_more,
	 find_allcourse;
	private ImageView newcourse_more;
	private NoScrollGridView freeCourseGridView;//最新推荐--免费课程
	private NoScrollListView ecologicalClassRoom;//生态课堂
	private ListView poplayout_lv;
	private LinearLayout popempty_layout;//弹出框占位，其他区域布局
	private ImageView[] roundViews;// 图片
	private SliderLayout home_banner_Layout;//首页图片轮播布局
	private TextSliderView textSliderView;//轮播图对象
	private LineEditText lineEditText;
	/********** 请求相关 *********/
	private List<AppTitleCourseBean> appTitleCourseBeanList;//弹出框课程列表
	private List<ImageView> imageList;
	private List<BannerEntity> centerBanner;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private List<EntityCourse> freeCourseList;//新推荐-免费课程
	private List<EntityCourse> hotCourseList;//生态课堂-热门推荐
	private List<EntityCourse> announcementList;//公告
	
	private Intent intent;
	/**
	 * Holds the instance handed out by getInstance; once created, it is returned on every later
	 * call.
	 */
	private static HomeFragment homeFragment;
	private OnSelectPageLisenner onSelectPageLisenner;
	private int select = 0;
	/**
	 * Index into announcementList of the title on screen. It is written by the rotation thread and
	 * read on the UI thread by onClick, hence volatile.
	 */
	private volatile int announcementSelect = 0;
	/*** 顶部view显示/隐藏 **/
	private boolean isShowPop;
	private Animation animationIn, animationOut;
	/*******轮播图自动播放线程********/
	private boolean isBanner;
	/**
	 * Set when the rotation thread starts and cleared in onDestroy, so a later parse may start a
	 * new thread.
	 */
	private boolean isAnnoun;
	/** The thread turning the announcement; cleared in onDestroy, which ends it. */
	private volatile Thread announThread;
	/**
	 * Id of the title button whose drop-down is open, or 0 when none is; a second tap on the same
	 * id closes it.
	 */
	private int currentStatusId;//当前按钮id
	/**
	 * Root view from getLayoutView; initView finds every child through it, so getLayoutView must
	 * run first.
	 */
	private View inflate;
	
	public interface OnSelectPageLisenner{
		public void onSelectPage(int pagePosition);
	}
	
	public void setOnSelectPageLisenner(OnSelectPageLisenner onSelectPageLisenner) {
		this.onSelectPageLisenner = onSelectPageLisenner;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnSelectPageLisenner or this cast throws; it also
		// replaces any listener given earlier through the setter.
		onSelectPageLisenner = (OnSelectPageLisenner) activity;
	}
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the view is returned without being added to container, which
		// only supplies layout parameters.
		inflate = inflater.inflate(R.layout.fragment_home, container, false);
		return inflate;
	}
	
	public static HomeFragment getInstance(){
		if(homeFragment==null){
			homeFragment = new HomeFragment();
		}
		return homeFragment;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Auto-cycling resumes on each onResume and is stopped only in onDestroy.
		home_banner_Layout.startAutoCycle();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		home_banner_Layout.stopAutoCycle();
		announThread = null;
		isAnnoun = false;
	}
	@Override
	public void initView() {
		// One Intent is shared by all banner taps; each tap overwrites its class and courseId
		// extra before starting it.
		intent = new Intent();
		progressDialog = new ProgressDialog(getActivity());
		httpClient = HttpUtils.newClient();
		
		imageList = new ArrayList<ImageView>();
		freeCourseList = new ArrayList<EntityCourse>();
		hotCourseList = new ArrayList<EntityCourse>();
		app_title_layout = (AppTitleLayout) inflate.findViewById(R.id.app_title_layout);
		pop_layout = (LinearLayout) inflate.findViewById(R.id.pop_layout);
		app_titlelayout_rg = (RadioGroup) inflate.findViewById(R.id.app_titlelayout_rg);
		refreshScrollView = (PullToRefreshScrollView) inflate.findViewById(R.id.refreshScrollView);
		bannerText = (TextView) inflate.findViewById(R.id.bannerText);
		announcementText = (TextView) inflate.findViewById(R.id.announcementText);
		small_recommend_more = (TextView) inflate.findViewById(R.id.small_recommend_more);
		hot_recommend_more = (TextView) inflate.findViewById(R.id.hot_recommend_more);
		freeCourseGridView = (NoScrollGridView) inflate.findViewById(R.id.recommendGridView);
		
		home_banner_Layout = (SliderLayout) inflate.findViewById(R.id.home_banner_Layout);
		
		poplayout_lv = (ListView) inflate.findViewById(R.id.poplayout_lv);
		find_allcourse = (TextView) inflate.findViewById(R.id.find_allcourse);
		popempty_layout = (LinearLayout) inflate.findViewById(R.id.popempty_layout);
		newcourse_more = (ImageView) inflate.findViewById(R.id.newcourse_more);
		lineEditText = (LineEditText) inflate.findViewById(R.id.app_titlelayout_et);
		ecologicalClassRoom = (NoScrollListView)inflate.findViewById(R.id.ecologicalClassRoom);
		
		// The announcement and recommendation requests both show and hide the same progressDialog.
		getBanner();//首页图片BANNER轮播
		getAnnouncementData();//获取公告
		getRecommend_Course();//最新推荐--免费课程
	}
	
	/**
	 * 获取首页轮播图片
	 */
	private void getBanner() {
		httpClient.get(Address.BANNER, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if(!TextUtils.isEmpty(arg2)){
					try {
						final PublicEntity publicEntity = JSON.parseObject(arg2, PublicEntity.class);
						if(publicEntity.isSuccess()){
							// One slide is added per banner entry. position is copied to a final
							// local so each click listener reads its own entry; with 3 banners, a
							// tap on the second slide sends the courseId at index 1.
							for (int i = 0; i < publicEntity.getEntity().getIndexCenterBanner().size(); i++) {
								final int position = i;
								// After the loop, textSliderView refers to the last slide added.
								// onPullDownToRefresh treats a non-null value as proof that
								// banners were loaded and does not request them again.
								textSliderView = new TextSliderView(getActivity());
								textSliderView.image(Address.IMAGE_NET + publicEntity.getEntity().getIndexCenterBanner().get(position).getImagesUrl())
										.setScaleType(BaseSliderView.ScaleType.Fit)
										.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
											
											@Override
											public void onSliderClick(BaseSliderView slider) {
												intent.setClass(getActivity(),CourseDetails96kVideo.class);
												intent.putExtra("courseId", publicEntity.getEntity().getIndexCenterBanner().get(position).getCourseId());
												startActivity(intent);
												home_banner_Layout.startAutoCycle();
											}
										});
									home_banner_Layout.addSlider(textSliderView);
							}
							// Transformer, indicator and the 3000 ms slide duration are set only
							// after a successful parse. An exception inside the loop is dropped
							// and keeps the slides added so far.
							home_banner_Layout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
							home_banner_Layout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
							home_banner_Layout.setDuration(3000);
						}
					} catch (Exception ignored) {
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 获取首页公告数据
	 */
	private void getAnnouncementData(){
		httpClient.get(Address.ANNOUNCEMENT,new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				// The raw body is cached so that a later failed request can still show the last
				// announcements. The application's preferences are used, since the page may be
				// gone by the time the answer comes.
				DemoApplication.getInstance().getSharedPreferences("Announ", Context.MODE_PRIVATE)
				.edit().putString("announ", arg2).apply();
				
				getParserAnnoun(arg2);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				// A failed request falls back to the last cached body; with nothing cached the
				// default is an empty string, which getParserAnnoun skips.
				String storeAnnoun = DemoApplication.getInstance().getSharedPreferences("Announ",Context.MODE_PRIVATE).getString("announ", "");
				
				getParserAnnoun(storeAnnoun);
			}
		});
	}
	
	private void getParserAnnoun(String json){
		if(!TextUtils.isEmpty(json)){
			try {
				// fastjson maps the body onto CourseEntity; its entity list becomes
				// announcementList, replacing the one the rotation thread reads.
				CourseEntity courseEntity = JSON.parseObject(json, CourseEntity.class);
				if(courseEntity.isSuccess()){
					announcementList = courseEntity.getEntity();
					if(announcementList!=null && announcementList.size()>0){
						// Shows the title at the current rotation index, which is 0 before the
						// thread has run.
						announcementText.setText(announcementList.get(announcementSelect).getTitle());
						// The rotation thread is started once while the page is shown. Later
						// parses only swap announcementList, which the thread reads on every tick.
						if(!isAnnoun && getActivity() != null){
							announThread = new Thread(new Runnable() {
								@Override
								public void run() {
									// The loop ends once onDestroy has cleared announThread, checked
									// after each sleep, so no turn comes after it. Any exception is
									// printed and the next tick runs anyway.
									while(true){
										try {
											Thread.sleep(3000);
											if (announThread != Thread.currentThread()) {
												break;
											}
											// Wraps after the last item; with 3 announcements the
											// index goes 0, 1, 2, 0, ... The next index is worked out
											// before it is stored, so a tap never reads one past the end.
											int next = announcementSelect + 1;
											if(next>announcementList.size()-1){
												next = 0;
											}
											announcementSelect = next;
											getActivity().runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													// Reads announcementSelect at the moment this posted
													// task runs on the UI thread.
													announcementText.setText(announcementList.get(announcementSelect).getTitle());
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
							announThread.start();
							isAnnoun = true;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 最新推荐--免费课程(新数据)
	 */
	private void getRecommend_Course(){
		// Success caches the body and parses it, and failure parses the cached copy. onFinish
		// follows either one, so getPackage is sent only after hotCourseList has been replaced.
		httpClient.get(Address.RECOMMEND_COURSE, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				//添加本地缓存
				DemoApplication.getInstance().getSharedPreferences("Recommend", Context.MODE_PRIVATE)
				.edit().putString("recommend", arg2).apply();
				
				getParserRecommend(arg2);
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				// The refresh spinner is ended here as well, because getParserRecommend does
				// nothing at all for an empty cached string.
				refreshScrollView.onRefreshComplete();
				
				String storeRecommend = DemoApplication.getInstance().getSharedPreferences("Recommend",Context.MODE_PRIVATE).getString("recommend", "");
				getParserRecommend(storeRecommend);
			}
			
			@Override
			public void onFinish() {
				getPackage();
			}
		});
	}
	
	/**
	 * 解析主页数据
	 * @param json
	 */
	private void getParserRecommend(String json){
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObjectBase = new JSONObject(json);
				// getBoolean throws if "success" is missing or not a boolean; the catch then only
				// ends the refresh and leaves both lists as they were.
				boolean isSuccess = jsonObjectBase.getBoolean("success");
				if(isSuccess){
					JSONObject entity = jsonObjectBase.getJSONObject("entity");
					// Both arrays must be present; a missing key throws before either list is
					// replaced.
					JSONArray freeCourse = entity.getJSONArray("freeCourseList");
					JSONArray hotCourse = entity.getJSONArray("subjectList");
					// Each parse stores a new list. The grid adapter below is built on the same
					// object, so onItemClick's position indexes match the rows shown.
					freeCourseList = JSON.parseArray(freeCourse.toString(),EntityCourse.class);
					hotCourseList = JSON.parseArray(hotCourse.toString(), EntityCourse.class);
					if(freeCourseList!=null){
						freeCourseGridView.setAdapter(new RecommendAdapter(getActivity(),freeCourseList));
					}
					if(hotCourseList!=null){
						// Removes the row dividers of the hot-course list.
						ecologicalClassRoom.setDivider(null);
						ecologicalClassRoom.setAdapter(new SubjectCourseAdapter(getActivity(), hotCourseList));
					}
				}
				// The refresh ends whether success was true or false.
				refreshScrollView.onRefreshComplete();
			} catch (Exception e) {
				refreshScrollView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * 获取首页广告位包套信息
	 */
	private void getPackage() {
		httpClient.get(Address.INDEX_PACKAGE, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					// The body is parsed without an empty check; a null result throws and is
					// silently dropped.
					PublicEntity publicEntity = JSON.parseObject(arg2, PublicEntity.class);
					if(publicEntity.isSuccess()){
						// Only the first package is used. Its image goes into an otherwise empty
						// EntityCourse appended to whatever list the recommendation parse left,
						// and the adapter is rebuilt so the new row shows.
						if(publicEntity.getEntity().getAppPackage()!=null && publicEntity.getEntity().getAppPackage().size()>=1){
							EntityCourse course = new EntityCourse();
							course.setAppImage(publicEntity.getEntity().getAppPackage().get(0).getImagesUrl());
							hotCourseList.add(course);
							ecologicalClassRoom.setAdapter(new SubjectCourseAdapter(getActivity(), hotCourseList));
						}
					}
				} catch (Exception ignored) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}
	
	@Override
	public void addOnClick() {
		// Every event is routed to this fragment; onItemClick and onClick then branch on the
		// view's id.
		refreshScrollView.setOnRefreshListener(this);
		freeCourseGridView.setOnItemClickListener(this);
		announcementText.setOnClickListener(this);
		small_recommend_more.setOnClickListener(this);
		hot_recommend_more.setOnClickListener(this);
		app_title_layout.setOnAppTitleListener(this);
		find_allcourse.setOnClickListener(this);
		popempty_layout.setOnClickListener(this);
		newcourse_more.setOnClickListener(this);
		poplayout_lv.setOnItemClickListener(this);
		lineEditText.setOnEditorActionListener(this);
		ecologicalClassRoom.setOnItemClickListener(this);
	}
	
	@Override
	public boolean clickAppTitle(View view) {
		// Returns true for a search and for closing the open drop-down, and false for a tap on the
		// input field or for opening a drop-down.
		boolean isDirectAction = false;
		/********* 点击输入框 ***********/
		if(view.getId() == R.id.app_titlelayout_et){
			// A tap on the input field while a drop-down is open closes it and unchecks every
			// button.
			if(currentStatusId!=0){
				hidePopLayout();
				app_titlelayout_rg.clearCheck();
				currentStatusId = 0;
			}
		}else{
			if(view.getId() == R.id.app_titlelayout_search){//点击搜索按钮
				// Searches with the field's text as the keyword, or "" when getText returns null;
				// every other argument is 0 or empty.
				listener.clickFreePayItem(0, "", 0, lineEditText.getText()==null?"":lineEditText.getText().toString(), 0);
				isDirectAction = true;
			} else if(currentStatusId == view.getId()){//再次点击当前按钮
				app_titlelayout_rg.clearCheck();
				hidePopLayout();
				currentStatusId = 0;
				isDirectAction = true;
			} else{
				/******** 在这里实现查询'免费课程','高级课程'***********/
				if(view.getId()== R.id.app_titlelayout_pay){//高级课程
					// Switching straight from one button to the other keeps the drop-down open and
					// only reloads its list.
					if(!isShowPop){
						showPopLayout();
					}
					getPayData();
				} else {//点击免费课程
					if(!isShowPop){
						showPopLayout();
					}
					getFreeData();
				}
				// Stored so that a second tap on the same button takes the closing branch above.
				currentStatusId = view.getId();
			}
		}
		return isDirectAction;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isDirectAction = false;
		// Only the keyboard's search action is handled; for other actions false is returned, so
		// the default editor handling goes on.
		if(actionId==EditorInfo.IME_ACTION_SEARCH){
			listener.clickFreePayItem(0, "", 0, lineEditText.getText()==null?"":lineEditText.getText().toString(), 0);
			isDirectAction = true;
		}
		return isDirectAction;
	}
	
	/**
	 * 客户端点击免费课程请求的数据
	 */
	private void getFreeData() {
		// This exact label doubles as the mode flag: onItemClick and onClick compare
		// find_allcourse's text with it to choose type 1 over type 2, so changing it means
		// changing those comparisons too.
		find_allcourse.setText("查看所有198课程");
		httpClient.get(Address.App_Title_Free, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(arg2);
					boolean isSuccess = object.getBoolean("success");
					if (isSuccess) {
						// The entity value is turned back into text and parsed as an array; if it
						// is not an array, the exception is dropped and the list stays unchanged.
						com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(object.get("entity").toString());
						appTitleCourseBeanList = JSON.parseArray(jsonArray.toJSONString(), AppTitleCourseBean.class);
						poplayout_lv.setAdapter(new AppTitleCourseAdapter(getActivity(), appTitleCourseBeanList));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}
	
	/**
	 * 客户端点击高级课程应该显示的数据
	 */
	private void getPayData() {
		// Any label other than the free one makes onItemClick and onClick use type 2.
		find_allcourse.setText("查看所有高级课程");
		httpClient.get(Address.App_Title_Pay, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(arg2);
					boolean isSuccess = object.getBoolean("success");
					if (isSuccess) {
						com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(object.get("entity").toString());
						appTitleCourseBeanList = JSON.parseArray(jsonArray.toJSONString(), AppTitleCourseBean.class);
						poplayout_lv.setAdapter(new AppTitleCourseAdapter(getActivity(), appTitleCourseBeanList));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}
	
	private void hidePopLayout() {
		// The layout goes GONE as soon as the animation starts, and isShowPop is cleared so the
		// next button tap plays the show animation again.
		animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
		pop_layout.startAnimation(animationOut);
		pop_layout.setVisibility(View.GONE);
		isShowPop = false;
	}
	
	private void showPopLayout() {
		animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
		pop_layout.startAnimation(animationIn);
		pop_layout.setVisibility(View.VISIBLE);
		isShowPop = true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		// Branches on the list that was tapped; taps on ecologicalClassRoom reach the default
		// case, so only super.onItemClick sees them.
		switch (parent.getId()) {
		case R.id.poplayout_lv://弹出框课程--点击事件
			// Course id and name come from tags on the row view. A row without a course_id tag
			// calls no listener, but the drop-down is still closed.
			if(view != null && view.getTag(R.id.course_id) != null){
				if("查看所有198课程".equals(find_allcourse.getText().toString())){
					listener.clickFreePayItem((Integer)view.getTag(R.id.course_id), (String)view.getTag(R.id.course_name), 1, "", 0);
				}else{
					listener.clickFreePayItem((Integer)view.getTag(R.id.course_id), (String)view.getTag(R.id.course_name), 2, "", 0);
				}
			}
			clearAppTitleLayoutFocus();
			break;
		case R.id.recommendGridView:
			intent.setClass(getActivity(),CourseDetails96kVideo.class);
			// position indexes freeCourseList directly, the same list the grid adapter was built
			// on.
			intent.putExtra("courseId", freeCourseList.get(position).getId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.announcementText:
			// Opens the entry at announcementSelect, the one on screen when the tap happens.
			if(announcementList!=null&&announcementList.size()>0){
				//公告详情
				Intent intent = new Intent();
				intent.setClass(getActivity(), InformationDetailsActivity.class);
				intent.putExtra("entity", announcementList.get(announcementSelect));
				intent.putExtra("informationTitle", "公告详情");
				startActivity(intent);
			}
			break;
		case R.id.small_recommend_more:
			// The third argument is 1 for free and 2 for paid course lists, and the fifth is 1 or
			// 2 for the two other "more" links. Unused arguments are passed as 0 or an empty
			// string.
			listener.clickFreePayItem(0, "全部", 1, "", 0);//课程列表(免费课程-综合)
			break;
		case R.id.hot_recommend_more:
			listener.clickFreePayItem(0, "", 0, "", 1);//生态推荐
			break;
		case R.id.newcourse_more:
			listener.clickFreePayItem(0, "", 0, "", 2);//最新推荐
			break;
		case R.id.find_allcourse:
			if("查看所有198课程".equals(find_allcourse.getText().toString())){
				listener.clickFreePayItem(0, "", 1, "", 0);//课程列表(免费课程-综合)
			}else{
				listener.clickFreePayItem(0, "", 2, "", 0);//课程列表(高级课程)
			}
			break;
		case R.id.popempty_layout:
			clearAppTitleLayoutFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除导航按钮焦点
	 */
	private void clearAppTitleLayoutFocus(){
		// Unchecks the buttons, resets the title layout and hides the drop-down. Both a drop-down
		// item tap and a tap on the empty area beside it use this.
		app_titlelayout_rg.clearCheck();
		currentStatusId = 0;
		app_title_layout.resetPosition();
		hidePopLayout();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		freeCourseList.clear();
		// The grid is told, so it shows no course that a tap could no longer find.
		if (freeCourseGridView.getAdapter() != null) {
			((BaseAdapter) freeCourseGridView.getAdapter()).notifyDataSetChanged();
		}
		// Banners are requested again only when no slide was ever made, so addSlider never adds a
		// second copy of the set.
		if(textSliderView == null){
			getBanner();//首页图片BANNER轮播
		}
		// Requests recommendations again, and through onFinish the package entry as well.
		getRecommend_Course();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up adds nothing beyond the base class's handling.
		super.onPullUpToRefresh(refreshView);
	}
	
	/**
	 * Must be set before any click, search or list tap, since those call it without a null check.
	 */
	private OnFreePayClickListener listener;
	public void setOnFreePayClickListener(OnFreePayClickListener listener){
		this.listener = listener;
	}
}
