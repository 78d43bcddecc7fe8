/*
 * Shows a paged, filterable list of courses that can also switch to a list of audio items, with a
 * top bar whose radio buttons open a popup of paid or free course groups. initView fetches page 1,
 * and later requests go through getCourseList or getAudioList. Filter ids (subject, teacher, sort,
 * price type, keyword) live in fields, so tag taps, the search bar and pull-to-refresh all resend
 * the current filters. Results are appended to courseList or audioListePublics, so every path that
 * restarts at page 1 clears the matching list first. typeAudio records which list was loaded last;
 * the pull handlers and item taps use it to pick their request or action.
 */
package com.talrivel.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.AppTitleCourseAdapter;
import com.talrivel.adapter.AudioAdapter;
import com.talrivel.adapter.CourseAdapter;
import com.talrivel.adapter.CourseSortAdapter;
import com.talrivel.adapter.CourseTeacherAdapter;
import com.talrivel.adapter.SubjectAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.bean.AppTitleCourseBean;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.entity.CourseEntity;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.inter.OnAppTitleListener;
import com.talrivel.nideke.R;
import com.talrivel.nideke.SearchActivity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ImmInputUtils;
import com.talrivel.view.AppTitleLayout;
import com.talrivel.view.FlowLayout;
import com.talrivel.view.LineEditText;
import com.talrivel.view.NoScrollListView;
import com.talrivel.view.TagAdapter;
import com.talrivel.view.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 视频课程页面
 *
 * 实现 {@link TextView.OnEditorActionListener} 监听事件
 * 实现 {@link OnAppTitleListener} 监听事件
 *
 *
 *{@link #initView()} 初始化
 *{@link #onClick(View)} onClick 点击事件
 *{@link #clearAppTitleLayoutFocus()}
 *{@link #getCourseList(int, int, int, int, String, int, int)}获取课程列表
 */
@SuppressWarnings("deprecation")
public class CopyOfCourseFragment extends BaseFragment implements OnAppTitleListener, TextView.OnEditorActionListener {

	// ======================================View================================================
	private PullToRefreshScrollView refreshScrollView;
	/**
	 * Holds either the course rows (CourseAdapter) or the audio rows (AudioAdapter), depending on
	 * which request last succeeded.
	 */
	private NoScrollListView course_listView;

	private CourseTeacherAdapter teacherAdapter;
	private CourseSortAdapter sortAdapter;
	private SubjectAdapter subjectAdapter;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private LineEditText lineEditText;
	// 顶部
	private AppTitleLayout app_title_layout;
	// 顶部栏选项
	private RadioGroup app_titlelayout_rg;
	// Popwindow
	private LinearLayout pop_layout;
	// pop 内的 ListView
	private ListView poplayout_lv;

	// 布局
	private LinearLayout newLayout;
	private TextView newText;
	private ImageView newImage;

	private LinearLayout hotLayout;
	private TextView hotText;
	private ImageView hotImage;

	private LinearLayout freeLayout;
	private TextView freeText;
	private ImageView freeImage;

	private ImageView course_search;

	private LinearLayout sort_layout;
	private LinearLayout teacher_layout;
	private LinearLayout major_layout;
	private LinearLayout audio_layout;
	private LinearLayout teacherKongLayout;

	private LinearLayout majorKongLayout;
	private LinearLayout sortKongLayout;
	private LinearLayout courseLayout;

	// 专业标签
	private TagFlowLayout stair_major;
	// 讲师标签
	private TagFlowLayout teacher_listView;
	/**
	 * Reassigned on every getCouseList call, so it only ever refers to the adapter of the panel
	 * built most recently.
	 */
	private TagAdapter<EntityCourse> tagAdapter;

	// 排序标签
	private TagFlowLayout sort_listView;
	private LinearLayout popempty_layout;

	private TextView audioText;
	private ImageView audioImage;
	private LinearLayout audioLayout;
	private TagFlowLayout audio_listView;
	private LinearLayout audioKongLayout;
	// AppTitleId Bean
	private List<AppTitleCourseBean> appTitleCourseBeanList;
	// 专业
	private List<EntityCourse> subjectList;
	// 教师
	private List<EntityCourse> teacherList;
	// 排序
	private List<EntityCourse> sortList;
	// 课程列表
	private List<EntityCourse> courseList;
	// 查看所有课程
	private TextView find_allcourse;

	// ========================================Tag=================================================
	// 动画
	private Animation animationIn, animationOut;
	// 专业 教师 排序 音频 点击项
	private int teacherId, subjectId, sortId, audioId;
	// 音频列表
	private List<EntityCourse> audioList;
	/**
	 * Audio rows accumulated across pages by getAudioList; cleared on pull-down and on every tag
	 * tap.
	 */
	private List<EntityPublic> audioListePublics;
	// 当前选中的顶部栏控件 id，0 表示未选中
	private int currentStatusId = 0;
	// 标记 Popwindow 是否显示
	private boolean isShowPop = false;

	/**
	 * Set once a panel's tag data has been built; isSort and isAudio stop the fixed sort and
	 * video/audio entries from being appended a second time when their panel reopens.
	 */
	private boolean isTeacher, isSubject, isSort, isAudio;
	/**
	 * Record which filter state counts as open. The tag tap handler checks them in the order
	 * subject, teacher, sort, audio, and the first true flag decides what a tap means. newLayout
	 * and hotLayout flip isSubjectShow and isTeacherShow without showing any panel.
	 */
	private boolean isTeacherShow, isSubjectShow, isSortShow, isAudioShow;
	/**
	 * Audio subjects filled by getAudioMajor, always starting with the shared "全部" placeholder;
	 * audio-mode subject taps read from this list instead of subjectList.
	 */
	private List<EntityCourse> entityCourses;

	// ==================================Number================================================
	// 课程默认第一次加载完成
	private boolean isFrist = true;
	// 课程页面
	private int currentPage = 1;

	/**
	 * Shared "全部" placeholder whose id and subject id are both 0, meaning no filter. The same
	 * instance is put at the head of the subject, teacher and audio-subject lists.
	 */
	private EntityCourse entityCourse = new EntityCourse();
	// 音频页码
	private int page = 1;

	// 返回当前修改的位置
	private int teacherPosition, subPosition, sortPosition, audioPosition;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initView looks up every view through this field, so it relies on the layout having been
		// inflated here first.
		inflate = inflater.inflate(R.layout.copy_of_fragment_course, container, false);
		return inflate;
	}

	/**
	 * 单例化 CourseFragment
	 * 
	 * @return 课程单例
	 */
	private static CopyOfCourseFragment courseFragment;

	/**
	 * Lazily creates one instance kept in a static field. Every later call returns that same
	 * object, so its filter fields and lists persist between uses.
	 */
	public static CopyOfCourseFragment getInstance() {
		if (courseFragment == null) {
			courseFragment = new CopyOfCourseFragment();
		}
		return courseFragment;
	}

	private View inflate;
	/**
	 * True after an audio response, false after a course response. It makes course-row taps do
	 * nothing and makes pull-to-refresh repeat the audio request.
	 */
	private Boolean typeAudio = false;

	@Override
	public void onResume() {
		super.onResume();
		isTeacher = false;
		isSubject = false;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		// One dialog shared by the course, audio and audio-subject requests. Each of them shows it
		// in onStart and dismisses it on success or failure.
		progressDialog = new ProgressDialog(getActivity());

		httpClient = HttpUtils.newClient();
		courseList = new ArrayList<>();
		subjectList = new ArrayList<>();
		teacherList = new ArrayList<>();
		sortList = new ArrayList<>();
		audioList = new ArrayList<>();
		entityCourses = new ArrayList<>();
		// 顶部栏
		app_title_layout = (AppTitleLayout) inflate.findViewById(R.id.app_title_layout);
		// pop 背景
		pop_layout = (LinearLayout) inflate.findViewById(R.id.pop_layout);

		// 确定当前顶部条目
		app_titlelayout_rg = (RadioGroup) inflate.findViewById(R.id.app_titlelayout_rg);
		// 滚动Scroll
		refreshScrollView = (PullToRefreshScrollView) inflate.findViewById(R.id.refreshScrollView);
		// Allows pulls at both ends until a response shows that the last page has been reached.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		// Course ListView
		course_listView = (NoScrollListView) inflate.findViewById(R.id.course_listView);
		// 专业
		major_layout = (LinearLayout) inflate.findViewById(R.id.major_layout);
		// 教师
		teacher_layout = (LinearLayout) inflate.findViewById(R.id.teacher_layout);
		teacherKongLayout = (LinearLayout) inflate.findViewById(R.id.teacherKongLayout);
		teacher_listView = (TagFlowLayout) inflate.findViewById(R.id.teacher_listView);
		// 排序
		sort_layout = (LinearLayout) inflate.findViewById(R.id.sort_layout);
		sort_listView = (TagFlowLayout) inflate.findViewById(R.id.sort_listView);
		// 音频
		audio_layout = (LinearLayout) inflate.findViewById(R.id.audio_layout);
		audio_listView = (TagFlowLayout) inflate.findViewById(R.id.audio_listView);
		audioLayout = (LinearLayout) inflate.findViewById(R.id.audioLayout);
		audioText = (TextView) inflate.findViewById(R.id.audioText);
		audioImage = (ImageView) inflate.findViewById(R.id.audioImage);
		audioKongLayout = (LinearLayout) inflate.findViewById(R.id.audioKongLayout);
		// 布局
		newLayout = (LinearLayout) inflate.findViewById(R.id.newLayout);
		hotLayout = (LinearLayout) inflate.findViewById(R.id.hotLayout);
		freeLayout = (LinearLayout) inflate.findViewById(R.id.freeLayout);
		// 字体
		newText = (TextView) inflate.findViewById(R.id.newText);
		hotText = (TextView) inflate.findViewById(R.id.hotText);
		freeText = (TextView) inflate.findViewById(R.id.freeText);
		// 图标
		newImage = (ImageView) inflate.findViewById(R.id.newImage);
		hotImage = (ImageView) inflate.findViewById(R.id.hotImage);
		freeImage = (ImageView) inflate.findViewById(R.id.freeImage);

		audioListePublics = new ArrayList<EntityPublic>();
		// 遮盖
		majorKongLayout = (LinearLayout) inflate.findViewById(R.id.majorKongLayout);

		sortKongLayout = (LinearLayout) inflate.findViewById(R.id.sortKongLayout);
		// 专业标签
		stair_major = (TagFlowLayout) inflate.findViewById(R.id.stair_major);
		courseLayout = (LinearLayout) inflate.findViewById(R.id.courseLayout);
		course_search = (ImageView) inflate.findViewById(R.id.course_search);
		poplayout_lv = (ListView) inflate.findViewById(R.id.poplayout_lv);
		find_allcourse = (TextView) inflate.findViewById(R.id.find_allcourse);
		popempty_layout = (LinearLayout) inflate.findViewById(R.id.popempty_layout);
		lineEditText = (LineEditText) inflate.findViewById(R.id.app_titlelayout_et);

		entityCourse.setSubjectName("全部");
		entityCourse.setSubjectId(0);

		entityCourse.setId(0);
		entityCourse.setName("全部");
		// First load, sent with the defaults: page 1, sort 0, subject 0, teacher 0, an empty
		// keyword, price type 0 and course type 0.
		getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, payFree, courseType);

	}

	/**
	 * Add OnClick 事件
	 */

	@Override
	public void addOnClick() {
		// This fragment handles every tap, item tap, refresh, title-bar event and editor action;
		// they arrive at onClick, onItemClick, the pull handlers, clickAppTitle and
		// onEditorAction.
		newLayout.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		freeLayout.setOnClickListener(this);
		course_listView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
		majorKongLayout.setOnClickListener(this);
		teacherKongLayout.setOnClickListener(this);
		sortKongLayout.setOnClickListener(this);

		courseLayout.setOnClickListener(this);
		audioLayout.setOnClickListener(this);
		audioKongLayout.setOnClickListener(this);
		course_search.setOnClickListener(this);
		app_title_layout.setOnAppTitleListener(this);
		find_allcourse.setOnClickListener(this);
		popempty_layout.setOnClickListener(this);

		poplayout_lv.setOnItemClickListener(this);
		lineEditText.setOnEditorActionListener(this);
	}

	/**
	 * 顶部栏点击处理
	 */
	@Override
	public boolean clickAppTitle(View v) {
		// The return value is true only for a search and for closing the active radio button; when
		// a radio opens the popup, or the text field is tapped, it returns false.
		boolean isShow = false;
		// Tapping the text field while a radio button is active closes the popup if it is open,
		// unchecks the radio button and marks nothing as selected.
		if (v.getId() == R.id.app_titlelayout_et) {
			if (currentStatusId != 0) {
				if (isShowPop) {
					hidePopLayout();
					app_titlelayout_rg.clearCheck();
				}
				currentStatusId = 0;
			}
		} else if (v.getId() == R.id.app_titlelayout_search) {
			clearAppTitleLayoutFocus();

			// A search resets the subject and price type to 0. Through fectchAssignPosition this
			// clears both tab highlights and reloads page 1 with the typed keyword.
			fectchAssignPosition(0, null, 0, lineEditText.getText() == null ? "" : lineEditText.getText().toString(), 0);
			isShow = true;
		} else {
			// Tapping the radio button that is already active acts as a toggle: the keyboard and
			// popup close and the selection resets to 0.
			if (currentStatusId == v.getId()) {
				// 如果点击的是当前的 Radio 隐藏 PopWindow
				ImmInputUtils.hideImmInput(getActivity());
				app_titlelayout_rg.clearCheck();
				hidePopLayout();
				currentStatusId = 0;
				isShow = true;
			} else {
				// The pay radio loads the paid groups, and any other radio id loads the free
				// groups. The popup is only animated in if it is not already showing, but its data
				// is refetched on every switch.
				if (v.getId() == R.id.app_titlelayout_pay) {
					if (!isShowPop) {
						showPopLayout();
					}
					getPayData();
				} else {
					if (!isShowPop) {
						showPopLayout();
					}
					getFreeData();
				}
				currentStatusId = v.getId();
			}
		}
		return isShow;
	}

	/**
	 * 免费课程列表显示
	 */
	private void getFreeData() {
		// This exact label is read back by the find_allcourse tap and by popup item taps: it
		// selects price type 1, and any other label selects 2.
		find_allcourse.setText("查看所有198课程");
		httpClient.get(Address.App_Title_Free, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {

				try {
					// Expects a JSON object with a boolean "success" and an "entity" array, which
					// is parsed again into AppTitleCourseBean items. A parse error or a failed
					// request is swallowed, so the popup keeps its previous rows.
					JSONObject jsonObject = JSON.parseObject(string);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONArray entity = JSON.parseArray(jsonObject.get("entity").toString());
						appTitleCourseBeanList = JSON.parseArray(entity.toJSONString(), AppTitleCourseBean.class);

						poplayout_lv.setAdapter(new AppTitleCourseAdapter(getActivity(), appTitleCourseBeanList));

					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		});

	}

	/**
	 * 付费课程列表显示
	 */
	private void getPayData() {
		// Any label other than the free one makes later popup and find_allcourse taps use price
		// type 2.
		find_allcourse.setText("查看所有高级课程");
		httpClient.get(Address.App_Title_Pay, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {
				try {
					JSONObject jsonObject = JSON.parseObject(string);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONArray entity = JSON.parseArray(jsonObject.get("entity").toString());
						appTitleCourseBeanList = JSON.parseArray(entity.toJSONString(), AppTitleCourseBean.class);

						poplayout_lv.setAdapter(new AppTitleCourseAdapter(getActivity(), appTitleCourseBeanList));
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});

	}

	/**
	 * 隐藏弹出层
	 */
	private void hidePopLayout() {
		// The close animation starts, and the view is set to GONE straight away. isShowPop is what
		// stops callers from hiding or showing the popup twice.
		animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
		pop_layout.startAnimation(animationOut);
		pop_layout.setVisibility(View.GONE);
		isShowPop = false;
	}

	/**
	 * 显示弹出层
	 */
	private void showPopLayout() {
		// Sets isShowPop so that clickAppTitle does not replay the open animation when switching
		// between the pay and free radio buttons.
		animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
		pop_layout.startAnimation(animationIn);
		pop_layout.setVisibility(View.VISIBLE);
		isShowPop = true;
	}

	/**
	 * 获取课程列表数据
	 * 
	 * @param currentPage
	 * @param order
	 *            排序
	 * @param subjectId
	 * @param teacherId
	 * @param keyWord
	 * @param payfree
	 * @param courseType
	 *            课程的状态
	 */
	private void getCourseList(int currentPage, int order, int subjectId, int teacherId, String keyWord, int payfree, int courseType) {
		// Only page, order, subject, keyword and price type go into the request. teacherId and
		// courseType are taken as arguments but not sent.
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("queryCourse.order", order);
		params.put("queryCourse.subjectId", subjectId);
		params.put("queryCourse.name", keyWord);
		params.put("queryCourse.priceType", payfree);
		Log.i("lala", Address.COURSE_LIST+"?"+params.toString());
		// Sent as a POST. The progress dialog appears in onStart and is dismissed on both success
		// and failure.
		httpClient.post(Address.COURSE_LIST, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {
				HttpUtils.exitProgressDialog(progressDialog);
				boolean empty = TextUtils.isEmpty(string);
				try {
					if (!empty) {
						PublicEntity courseEntity = JSON.parseObject(string, PublicEntity.class);
						if (courseEntity.isSuccess()) {
							// Compares the page passed in with the server's page count. For
							// example, page 3 of 3 leaves only pull-down so no further page can be
							// requested, while page 2 of 3 keeps both directions.
							int totalPageSize = courseEntity.getEntity().getPage().getTotalPageSize();
							if (currentPage >= totalPageSize) {
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							List<EntityCourse> courses = courseEntity.getEntity().getCourseList();
							if (courses != null && courses.size() > 0) {
								// Pages are appended, so any caller that asks for page 1 must
								// clear courseList first or the rows will repeat.
								courseList.addAll(courses);
							}

							// Switches the pull handlers back to course requests and lets row taps
							// open course details.
							typeAudio = false;
							// A new adapter is built over the whole accumulated list after every
							// page.
							course_listView.setAdapter(new CourseAdapter(getActivity(), courseList));
							refreshScrollView.onRefreshComplete();
						}

					}
				} catch (Exception e) {
					refreshScrollView.onRefreshComplete();
				}
				// An empty or refused answer ends the refresh too.
				refreshScrollView.onRefreshComplete();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * 进行OnClick点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every tab's colour and icon is reset first, so only the tab handled below ends up
		// highlighted.
		super.onClick(v);
		setAllSubjectBg();
		switch (v.getId()) {
		// 视频/音频切换
		case R.id.audioLayout:
			// Toggles the video/audio panel. On the first open it builds two entries, id 0 for
			// video and id 1 for audio; the id chosen later becomes audioId, which picks the
			// course request or the audio request.
			if (isAudioShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				audio_layout.startAnimation(animationOut);
				audio_layout.setVisibility(View.GONE);
				isAudioShow = false;
			} else {
				animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.push_out_show);
				audio_layout.startAnimation(animationIn);
				audio_layout.setVisibility(View.VISIBLE);
				isAudioShow = true;
				audioText.setTextColor(getResources().getColor(R.color.Blue));
				audioImage.setBackgroundResource(R.drawable.close_select);
				if (!isAudio) {
					isAudio = true;
					for (int i = 0; i < 2; i++) {
						EntityCourse entityCourse = new EntityCourse();
						switch (i) {
						case 0:
							entityCourse.setName("视频");
							entityCourse.setId(0);
							break;
						case 1:
							entityCourse.setName("音频");
							entityCourse.setId(1);
							break;
						default:
							break;
						}
						audioList.add(entityCourse);
					}
					// Draws the tags with the last chosen position highlighted.
					getCouseList(audio_listView, audioList, audioPosition, "audio");
				}

			}
			// The remaining panels are closed, so at most the audio panel stays open.
			if (isTeacherShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				teacher_layout.startAnimation(animationOut);
				teacher_layout.setVisibility(View.GONE);
				isTeacherShow = false;
			}
			if (isSubjectShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				major_layout.startAnimation(animationOut);
				major_layout.setVisibility(View.GONE);
				isSubjectShow = false;
			}
			if (isSortShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				sort_layout.startAnimation(animationOut);
				sort_layout.setVisibility(View.GONE);
				isSortShow = false;
			}
			break;
		case R.id.course_search:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			getActivity().startActivity(intent);
			break;
		// Opens no panel; it toggles the new-course filter. Turning it on reloads page 1 with
		// price type 2 and highlights this tab, while turning it off reloads with price type 0.
		// Either way the subject is reset to 0.
		case R.id.newLayout:
			goHomeSubjectId = 0;
			if (isSubjectShow) {
				isSubjectShow = false;
				currentPage = 1;
				courseList.clear();
				payFree = 0;
				getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, 0, 0);
			} else {
				isSubjectShow = true;
				isTeacherShow = false;

				newText.setTextColor(getResources().getColor(R.color.Blue));
				newImage.setBackgroundResource(R.drawable.close_select);
				currentPage = 1;
				courseList.clear();
				payFree = 2;
				getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, 2, 0);
			}
			break;
		// Same toggle as the new tab, but it uses isTeacherShow and price type 1.
		case R.id.hotLayout:
			goHomeSubjectId = 0;
			if (isTeacherShow) {
				currentPage = 1;
				courseList.clear();
				payFree = 0;
				getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, payFree, 0);
				isTeacherShow = false;
			} else {
				isTeacherShow = true;
				isSubjectShow = false;
				hotText.setTextColor(getResources().getColor(R.color.Blue));
				hotImage.setBackgroundResource(R.drawable.close_select);
				currentPage = 1;
				courseList.clear();
				payFree = 1;
				getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, payFree, 0);
			}
			break;
		// Toggles the sort panel. On its first open it builds four entries whose ids are sent as
		// the order: 全部 0, 最新 2, 热门 1, 价格 3. For example, the tag at position 1 sends order 2.
		case R.id.freeLayout:
			// 排序
			if (isSortShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				sort_layout.startAnimation(animationOut);
				sort_layout.setVisibility(View.GONE);
				isSortShow = false;
			} else {
				animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.push_out_show);
				sort_layout.startAnimation(animationIn);
				sort_layout.setVisibility(View.VISIBLE);
				isSortShow = true;
				freeText.setTextColor(getResources().getColor(R.color.Blue));
				freeImage.setBackgroundResource(R.drawable.close_select);
				if (!isSort) {
					isSort = true;
					for (int i = 0; i < 4; i++) {
						EntityCourse entityCourse = new EntityCourse();
						switch (i) {
						case 0:
							entityCourse.setName("全部");
							entityCourse.setId(0);
							break;
						case 1:
							entityCourse.setName("最新");
							entityCourse.setId(2);
							break;
						case 2:
							entityCourse.setName("热门");
							entityCourse.setId(1);
							break;
						case 3:
							entityCourse.setName("价格");
							entityCourse.setId(3);
							break;
						default:
							break;
						}
						sortList.add(entityCourse);
					}
					getCouseList(sort_listView, sortList, sortPosition, "sort");
				}

			}
			// The other panels are closed, so only the sort panel can remain open.
			if (isTeacherShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				teacher_layout.startAnimation(animationOut);
				teacher_layout.setVisibility(View.GONE);
				isTeacherShow = false;
			}
			if (isSubjectShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				major_layout.startAnimation(animationOut);
				major_layout.setVisibility(View.GONE);
				isSubjectShow = false;
			}
			if (isAudioShow) {
				animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
				audio_layout.startAnimation(animationOut);
				audio_layout.setVisibility(View.GONE);
				isAudioShow = false;
			}
			break;
		// The covered area behind each panel closes every open panel when tapped.
		case R.id.majorKongLayout:
			hintAllLayout();
			break;
		case R.id.teacherKongLayout:

			hintAllLayout();

			break;
		case R.id.sortKongLayout:
			hintAllLayout();
			break;
		case R.id.audioKongLayout:
			hintAllLayout();
			break;
		// Restarts at page 1 and lists every course of one price type, chosen from the label: the
		// free label gives 1, anything else gives 2. Only payFree and goHomeSubjectId are stored,
		// so a later pull still sends the sortId, teacherId and keyWord fields instead of the
		// zeros passed here.
		case R.id.find_allcourse:

			currentPage = 1;
			courseList.clear();
			clearAppTitleLayoutFocus();
			if ("查看所有198课程".equals(find_allcourse.getText().toString())) {
				payFree = 1;
				goHomeSubjectId = 0;
				getCourseList(currentPage, 0, 0, 0, "", 1, 0);
			} else {
				payFree = 2;
				goHomeSubjectId = 0;
				getCourseList(currentPage, 0, 0, 0, "", 2, 0);
			}

			break;
		// Tapping the empty area of the popup closes it and unchecks the title bar.
		case R.id.popempty_layout:
			clearAppTitleLayoutFocus();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		boolean isTyper = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			clearAppTitleLayoutFocus();
			fectchAssignPosition(0, "", 0, lineEditText.getText() == null ? "" : lineEditText.getText().toString(), 0);
			isTyper = true;
		}
		return isTyper;
	}

	/**
	 * Puts the title bar back to its idle state: no radio checked, currentStatusId 0, the layout's
	 * position reset, and the popup hidden only when it is showing.
	 */
	private void clearAppTitleLayoutFocus() {
		app_titlelayout_rg.clearCheck();
		currentStatusId = 0;
		app_title_layout.resetPosition();
		if (isShowPop) {
			hidePopLayout();
		}
	}

	/**
	 * 获取音频列表数据
	 * 
	 * @param page
	 * @param order
	 * @param subjectId
	 * @param teacherId
	 */

	private void getAudioList(int page, int order, int subjectId, int teacherId) {
		// Unlike the course request, these parameter names carry no queryCourse prefix, and the
		// teacher id is sent.
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		params.put("order", order);
		params.put("subjectId", subjectId);
		params.put("teacherId", teacherId);
		Log.i("lala", Address.AUDIO_AUDIOLIST + "?" + params + "-------------获取音频列表的方法");
		httpClient.post(Address.AUDIO_AUDIOLIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {
				HttpUtils.exitProgressDialog(progressDialog);
				boolean empty = TextUtils.isEmpty(string);
				try {
					if (!empty) {
						PublicEntity courseEntity = JSON.parseObject(string, PublicEntity.class);

						// There is no success check here: a response without entity or page data
						// throws, and the catch only ends the refresh.
						int totalPageSize = courseEntity.getEntity().getPage().getTotalPageSize();
						if (page >= totalPageSize) {
							refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// 音频列表集合
						List<EntityPublic> audioConditionList = courseEntity.getEntity().getAudioConditionList();
						if (audioConditionList != null && audioConditionList.size() > 0) {
							for (int i = 0; i < audioConditionList.size(); i++) {
								audioListePublics.add(audioConditionList.get(i));
							}
						}

						// After this, pull-to-refresh repeats the audio request and course-row
						// taps are ignored.
						typeAudio = true;
						course_listView.setAdapter(new AudioAdapter(getActivity(), audioListePublics));
						refreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
					refreshScrollView.onRefreshComplete();
				}
				// An empty or refused answer ends the refresh too.
				refreshScrollView.onRefreshComplete();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取音频专业方法
	 * 
	 * @param parentId
	 */

	public void getAudioMajor(int parentId) {
		// Fills entityCourses with the placeholder followed by the server's subjects, without
		// redrawing any panel. If the entity list is null, the loop throws, the catch swallows it,
		// and the list keeps only the placeholder.
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		httpClient.post(Address.AUDIO_SUBJECTLIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {
				HttpUtils.exitProgressDialog(progressDialog);
				boolean empty = TextUtils.isEmpty(string);
				if (!empty) {
					try {
						CourseEntity courseEntity = JSON.parseObject(string, CourseEntity.class);
						boolean success = courseEntity.isSuccess();
						if (success) {
							isSubject = true;
							entityCourses.clear();
							entityCourses.add(entityCourse);

							List<EntityCourse> entity = courseEntity.getEntity();
							for (int i = 0; i < entity.size(); i++) {
								entityCourses.add(entity.get(i));
							}

						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * 获取顶级专业方法
	 * 
	 */
	private int parentId = 0;

	/**
	 * Rebuilds subjectList as the placeholder plus the returned subjects. The panel is redrawn
	 * only when at least one subject comes back; otherwise the list holds just the placeholder and
	 * the old tags stay.
	 */
	private void getSubjectData(int parentId) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		httpClient.post(Address.MAJOR_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {

				if (!TextUtils.isEmpty(string)) {
					try {
						CourseEntity courseEntity = JSON.parseObject(string, CourseEntity.class);
						boolean success = courseEntity.isSuccess();
						if (success) {
							isSubject = true;
							subjectList.clear();
							subjectList.add(entityCourse);

							List<EntityCourse> entity = courseEntity.getEntity();
							if (entity != null && entity.size() > 0) {
								for (int i = 0; i < entity.size(); i++) {
									subjectList.add(entity.get(i));
								}
								getCouseList(stair_major, subjectList, subPosition, "major");
							}

						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});
	}

	/**
	 * Course requests always take their subject from this field, while most audio requests send
	 * the subjectId field instead.
	 */
	private int goHomeSubjectId = 0;
	private String keyWord = "";
	private int courseType = 0;
	/**
	 * Sent as queryCourse.priceType: 2 while the new tab is active, 1 while the hot tab is active,
	 * and 0 when neither is active.
	 */
	private int payFree = 0;

	/**
	 * 获取老师列表方法
	 * 
	 * 
	 */
	private void getTeacherData() {
		// teacherList is not cleared here, so each successful call appends the placeholder and the
		// teachers after whatever the list already holds. The panel is redrawn only when at least
		// one teacher comes back.
		httpClient.get(Address.COURSE_TEACHER_LIST, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String string) {

				if (!TextUtils.isEmpty(string)) {
					try {
						CourseEntity courseEntity = JSON.parseObject(string, CourseEntity.class);
						boolean success = courseEntity.isSuccess();
						if (success) {
							isTeacher = true;
							teacherList.add(entityCourse);

							List<EntityCourse> entity = courseEntity.getEntity();
							if (entity != null && entity.size() > 0) {

								for (int i = 0; i < entity.size(); i++) {
									teacherList.add(entity.get(i));
								}
								getCouseList(teacher_listView, teacherList, teacherPosition, "teacher");
							}
						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});
	}

	/**
	 * 显示标签视图方法
	 * 
	 * @param tagFlowLayout
	 * @param list
	 * @param selectPosition
	 * @param type
	 */
	private void getCouseList(TagFlowLayout tagFlowLayout, List<EntityCourse> list, int selectPosition, String type) {

		// Rebuilds a tag panel from the list. Subject tags show the subject name and the other
		// types show the entry name. Each tag gets a tap handler that applies its filter and
		// reloads the list.
		tagFlowLayout.setAdapter(tagAdapter = new TagAdapter<EntityCourse>(list) {

			@Override
			public View getView(FlowLayout parent, int position, EntityCourse t) {
				TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv, tagFlowLayout, false);
				if ("major".equals(type)) {
					tv.setText(t.getSubjectName());
				} else if ("teacher".equals(type)) {
					tv.setText(t.getName());
				} else if ("sort".equals(type)) {
					tv.setText(t.getName());
				} else if ("audio".equals(type)) {
					tv.setText(t.getName());
				}

				// While a subject filter is set from outside, the highlight follows subject ids
				// instead of positions. For example, with goHomeSubjectId 7 the tag whose
				// subjectId is 7 is highlighted wherever it sits. Otherwise the tag at
				// selectPosition is highlighted.
				if (goHomeSubjectId != 0) {
					if (t.getSubjectId() == goHomeSubjectId) {
						tv.setBackgroundResource(R.drawable.www);
						tv.setTextColor(getActivity().getResources().getColor(R.color.White));
					} else {
						tv.setBackgroundResource(R.drawable.qqq);
					}
				} else {
					if (position == selectPosition) {
						tv.setBackgroundResource(R.drawable.www);
						tv.setTextColor(getActivity().getResources().getColor(R.color.White));
					} else {
						tv.setBackgroundResource(R.drawable.qqq);
					}
				}

				// Every branch below closes the panels, resets tab colours, restarts at page 1 and
				// clears both result lists before reloading, so no stale rows get mixed in.
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						keyWord = "";
						refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						// The panel a tag belongs to is inferred from the show flags, not from the
						// type argument, so these flags must reflect the panel actually open.
						if (isSubjectShow) {
							goHomeSubjectId = 0;
							hintAllLayout();
							setAllSubjectBg();
							currentPage = 1;
							page = 1;
							courseList.clear();
							audioListePublics.clear();
							subPosition = position;
							// audioId 0 means video mode, which comes from the first entry of the
							// video/audio panel; only then are subjects read from subjectList.
							if (audioId == 0) {
								subjectId = subjectList.get(position).getSubjectId();

								// Choosing the placeholder restores the tab's default caption; any
								// other subject shows its own name.
								if (subjectList.get(position).getSubjectName().equals("全部")) {

									newText.setText("按专业");
								} else {

									newText.setText(subjectList.get(position).getSubjectName());
								}

								getCouseList(stair_major, subjectList, subPosition, "major");
								getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, 0, 0);
							} else {
								// In audio mode the position indexes the audio subject list filled
								// by getAudioMajor.
								subjectId = entityCourses.get(position).getSubjectId();
								newText.setText(entityCourses.get(position).getSubjectName());
								getCouseList(stair_major, entityCourses, subPosition, "major");
								getAudioList(page, sortId, subjectId, teacherId);
							}

						} else if (isTeacherShow) {
							hintAllLayout();
							setAllSubjectBg();
							currentPage = 1;
							page = 1;
							courseList.clear();
							audioListePublics.clear();
							// The placeholder's id is 0, so choosing 全部 removes the teacher
							// filter.
							teacherId = teacherList.get(position).getId();
							if (teacherList.get(position).getName().equals("全部")) {
								hotText.setText("按讲师");
							} else {
								hotText.setText(teacherList.get(position).getName());
							}
							teacherPosition = position;
							getCouseList(teacher_listView, teacherList, teacherPosition, "teacher");
							if (audioId == 0) {
								getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, 0, 0);
							} else {
								getAudioList(page, sortId, subjectId, teacherId);
							}
						} else if (isSortShow) {
							hintAllLayout();
							setAllSubjectBg();
							currentPage = 1;
							page = 1;
							courseList.clear();
							audioListePublics.clear();
							// Position and id differ. For example, tapping position 2 (热门) sets
							// sortId to 1.
							sortId = sortList.get(position).getId();
							if (sortList.get(position).getName().equals("全部")) {
								freeText.setText("按排序");
							} else {
								freeText.setText(sortList.get(position).getName());
							}
							sortPosition = position;
							getCouseList(sort_listView, sortList, sortPosition, "sort");
							if (audioId == 0) {
								getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, 0, 0);
							} else {
								getAudioList(page, sortId, subjectId, teacherId);
							}
						} else if (isAudioShow) {
							hintAllLayout();
							setAllSubjectBg();
							page = 1;
							currentPage = 1;
							courseList.clear();
							audioListePublics.clear();
							audioText.setText(audioList.get(position).getName());
							audioPosition = position;
							getCouseList(audio_listView, audioList, audioPosition, "audio");
							// The new audioId is stored after the redraw and decides the request:
							// 0 reloads courses, any other id loads audio.
							audioId = audioList.get(position).getId();
							if (audioId == 0) {
								getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, 0, 0);
							} else {
								getAudioList(page, sortId, goHomeSubjectId, teacherId);
							}
						}

					}

				});
				return tv;
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		super.onItemClick(adapterView, arg1, position, arg3);
		Intent intent = new Intent();
		switch (adapterView.getId()) {
		case R.id.course_listView:
			// An audio row opens nothing: no screen plays an audio item from the server.
			if (typeAudio) {
				break;
			}
			intent.setClass(getActivity(), CourseDetails96kVideo.class);
			// courseList holds every loaded page in display order, so the row position indexes it
			// directly.
			intent.putExtra("courseId", courseList.get(position).getId());
			startActivity(intent);
			break;
		case R.id.poplayout_lv:
			// Popup rows carry a subject id under the R.id.course_id tag. That id becomes the
			// subject filter, with the price type taken from the popup's label. Rows without it
			// trigger no reload, but the popup still closes.
			if (arg1 != null && arg1.getTag(R.id.course_id) != null) {
				if ("查看所有198课程".equals(find_allcourse.getText().toString())) {
					fectchAssignPosition((Integer) arg1.getTag(R.id.course_id), "", 1, "", 0);
				} else {
					fectchAssignPosition((Integer) arg1.getTag(R.id.course_id), "", 2, "", 0);
				}
			}
			clearAppTitleLayoutFocus();

			break;
		}
	}

	/**
	 * 隐藏所有 listView 布局
	 */
	public void hintAllLayout() {
		// Each panel is animated out only if its flag says it is open, and its flag is cleared so
		// the next tag tap is not misread.
		if (isSubjectShow) {
			animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
			major_layout.startAnimation(animationOut);
			major_layout.setVisibility(View.GONE);
			isSubjectShow = false;
		}
		if (isTeacherShow) {
			animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
			teacher_layout.startAnimation(animationOut);
			teacher_layout.setVisibility(View.GONE);
			isTeacherShow = false;
		}
		if (isSortShow) {
			animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
			sort_layout.startAnimation(animationOut);
			sort_layout.setVisibility(View.GONE);
			isSortShow = false;
		}
		if (isAudioShow) {
			animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_close);
			audio_layout.startAnimation(animationOut);
			audio_layout.setVisibility(View.GONE);
			isAudioShow = false;
		}
	}

	/**
	 * 重置筛选栏字体颜色与图标
	 */
	public void setAllSubjectBg() {

		// Only the colours and icons are reset; captions set by earlier tag taps are kept.
		newText.setTextColor(getResources().getColor(R.color.color_67));
		newImage.setBackgroundResource(R.drawable.dropdown);

		freeText.setTextColor(getResources().getColor(R.color.color_67));
		freeImage.setBackgroundResource(R.drawable.dropdown);

		hotText.setTextColor(getResources().getColor(R.color.color_67));
		hotImage.setBackgroundResource(R.drawable.dropdown);

		audioText.setTextColor(getResources().getColor(R.color.color_67));
		audioImage.setBackgroundResource(R.drawable.dropdown);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Restarts whichever list was loaded last at page 1 with the current filters, clearing its
		// rows first so they are not appended twice.
		super.onPullDownToRefresh(refreshView);
		if (typeAudio) {
			page = 1;
			audioListePublics.clear();
			getAudioList(page, sortId, subjectId, teacherId);
		} else {
			currentPage = 1;
			courseList.clear();
			getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, payFree, courseType);
		}

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Requests the next page of the current list. Once the last page arrives, the mode drops
		// to pull-down only, so this stops firing until a refresh restores both directions.
		super.onPullUpToRefresh(refreshView);
		if (typeAudio) {
			page++;
			getAudioList(page, sortId, subjectId, teacherId);
		} else {
			currentPage++;
			getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, payFree, courseType);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Applies a subject, price type, keyword and course type from outside the tag panels and
	 * reloads page 1. The name argument is not read. If it is called before initView, the view
	 * calls throw and the catch absorbs it, leaving only the fields set and sending no request.
	 */
	public void fectchAssignPosition(int subId, String name, int payfree, String keyWord, int courseType) {
		try {
			this.goHomeSubjectId = subId;
			this.keyWord = keyWord;
			this.courseType = courseType;
			this.payFree = payfree;
			currentPage = 1;
			// payFree picks which tab is highlighted: 2 marks the new tab, 1 marks the hot tab,
			// and anything else clears both. The list always reloads with the values given.
			if (this.payFree == 2) {
				setAllSubjectBg();
				isSubjectShow = true;
				isTeacherShow = false;
				newText.setTextColor(getResources().getColor(R.color.Blue));
				newImage.setBackgroundResource(R.drawable.close_select);

			} else if (this.payFree == 1) {
				setAllSubjectBg();
				isTeacherShow = true;
				isSubjectShow = false;
				hotText.setTextColor(getResources().getColor(R.color.Blue));
				hotImage.setBackgroundResource(R.drawable.close_select);
			} else {
				setAllSubjectBg();
				isSubjectShow = false;
				isTeacherShow = false;
			}
			if (courseList != null) {
				courseList.clear();
			}

			if (httpClient != null) {
				getCourseList(currentPage, sortId, goHomeSubjectId, teacherId, keyWord, this.payFree, this.courseType);
			}

		} catch (Exception e) {

		}
	}

}
