/*
 * Tests the home page of MainActivity against the test server: the banner, the turning
 * announcement, the recommended and subject grids, pull-down refresh, caching when answers arrive
 * late or the server is down, the title-bar subject popups and the links into the course tab.
 * Before each test the course-tab singleton is cleared, the server is started and kept for its
 * data and for stop and start, and the activity is launched and waited on until the home page is
 * visible. The static helpers rows, idle, drag and freshCourseTab are shared with
 * CopyOfCourseFragmentTest.
 */
package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.nideke.InformationDetailsActivity;
import com.talrivel.nideke.MainActivity;
import com.talrivel.nideke.R;
import com.talrivel.server.Server;

import fi.iki.elonen.NanoHTTPD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * The order here is the order in which the turning test expects the announcements to appear.
	 */
	static final String[] ANNOUNCEMENTS = { "新课上线：审计冲刺串讲", "五一假期客服时间调整", "会员积分规则说明" };
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Server server;

	/** A fresh course tab, as in a new process (the tab is a static singleton that keeps its filters). */
	static void freshCourseTab() throws Exception {
		// Sets the static courseFragment field to null through reflection.
		Field instance = CopyOfCourseFragment.class.getDeclaredField("courseFragment");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		freshCourseTab();
		server = TestSupport.server();
		launch();
	}

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		TestSupport.waitFor(() -> HomeFragment.getInstance().isVisible());
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private <T extends View> T view(int id) {
		return HomeFragment.getInstance().getView().findViewById(id);
	}

	/** The texts of one view id in the rows shown by a list or grid. */
	static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(id);
			// A hidden text counts as an empty string so positions stay aligned, as with the blank
			// sixth subject cell expected below.
			texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
		}
		return texts;
	}

	/** Lets the app run for ms of real time. */
	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Polls through waitFor instead of sleeping, so the app keeps running until the time has
		// passed.
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A finger dragging the view by dy pixels in small steps. */
	static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// 40 moves 10 ms apart, each adding a fortieth of dy: for -3000 that is 75 px upward per
		// step, then UP at the full distance after 500 ms.
		for (int i = 1; i <= 40; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private int slides() {
		return ((SliderLayout) view(R.id.home_banner_Layout)).getPagerIndicator().getChildCount();
	}

	private boolean loaded() {
		AdapterView<?> grid = view(R.id.recommendGridView);
		return grid.getAdapter() != null && grid.getChildCount() == 4;
	}

	@Test
	public void showsBannerAnnouncementCoursesAndSubjectsAndTheirDetails() {
		TestSupport.waitFor(() -> loaded() && slides() == 3
				&& ((AdapterView<?>) view(R.id.ecologicalClassRoom)).getChildCount() == 6);
		assertEquals(List.of("会计实务", "财务管理", "经济法", "税法", "审计", ""), rows(view(R.id.ecologicalClassRoom), R.id.item_subject_name));
		AdapterView<?> grid = view(R.id.recommendGridView);
		List<String> names = rows(grid, R.id.item_recommend_name);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent course = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetails96kVideo.class.getName(), course.getComponent().getClassName());
		assertEquals(names.get(1), server.rows("courses").stream().filter(c -> c.getIntValue("id") == course.getIntExtra("courseId", 0))
				.findFirst().get().getString("name"));

		// the banner turns to its next slide; a tap on it opens that slide's course
		SliderLayout slider = view(R.id.home_banner_Layout);
		// The slide after the current one, wrapping around: from position 2 the next is 0.
		int next = (slider.getCurrentPosition() + 1) % 3;
		TestSupport.waitFor(() -> slider.getCurrentPosition() == next);
		slider.getCurrentSlider().getView().performClick();
		// The courseId expected from each of the three slide positions.
		assertEquals(new int[] { 1, 7, 12 }[next], shadowOf(activity).getNextStartedActivity().getIntExtra("courseId", 0));

		// tapped right after a turn, before the turning thread moves on
		TextView announcement = view(R.id.announcementText);
		TestSupport.waitFor(() -> List.of(ANNOUNCEMENTS).contains(announcement.getText().toString()));
		String first = announcement.getText().toString();
		// Waits for a turn, then taps at once so the tap falls between turns.
		TestSupport.waitFor(() -> !first.equals(announcement.getText().toString()));
		String shown = announcement.getText().toString();
		announcement.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("公告详情", details.getStringExtra("informationTitle"));
		assertEquals(shown, ((EntityCourse) details.getSerializableExtra("entity")).getTitle());

		// pull-down loads the courses again; till they come the grid holds none to tap
		Object before = grid.getAdapter();
		// The drag runs while this thread holds the server object's lock; inside it the grid is
		// expected to be empty, and afterwards it is refilled with a new adapter.
		synchronized (server) {
			drag(view(R.id.refreshScrollView), 300);
			TestSupport.waitFor(() -> grid.getChildCount() == 0);
		}
		TestSupport.waitFor(() -> grid.getAdapter() != before && loaded());
	}

	@Test
	public void answersThatComeAfterThePageIsGoneAreStillCachedAndTheTurningStops() {
		TestSupport.waitFor(() -> loaded() && ((TextView) view(R.id.announcementText)).length() > 0);
		SharedPreferences cache = activity.getSharedPreferences("Recommend", Context.MODE_PRIVATE);
		// Clearing the cache means the key seen later can only come from the answer to the refresh
		// below.
		cache.edit().clear().commit();
		synchronized (server) {
			drag(view(R.id.refreshScrollView), 300);
			// The activity is destroyed inside the lock, before the refresh's answer arrives.
			tearDown();
		}
		// The test also waits until no thread has a frame in one of HomeFragment's inner classes,
		// that is, until the turning has stopped.
		TestSupport.waitFor(() -> cache.contains("recommend") && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(HomeFragment.class.getName() + "$")));
		launch(); // tearDown closes this one
	}

	@Test
	public void theAnnouncementTurnsEveryThreeSecondsPastItsLastItem() {
		TextView announcement = view(R.id.announcementText);
		// the turn from the second to the last item is a tick of the turning thread, not the first load
		TestSupport.waitFor(() -> ANNOUNCEMENTS[1].equals(announcement.getText().toString()));
		// An array, so the lambda can update the last time the second item was seen.
		long[] secondSeen = { System.currentTimeMillis() }; // the last time the second item was seen
		TestSupport.waitFor(() -> {
			if (ANNOUNCEMENTS[1].equals(announcement.getText().toString())) {
				secondSeen[0] = System.currentTimeMillis();
			}
			return ANNOUNCEMENTS[2].equals(announcement.getText().toString());
		});
		TestSupport.waitFor(() -> ANNOUNCEMENTS[0].equals(announcement.getText().toString()));
		// The third item stayed for more than 2 s before the turn wrapped back to the first.
		assertTrue(System.currentTimeMillis() - secondSeen[0] > 2000);
	}

	@Test
	public void whenTheServerFailsTheCachedAnnouncementAndCoursesShow() throws Exception {
		// every answer of the first launch is in, so none lands in the second (the page is a singleton)
		TestSupport.waitFor(() -> loaded() && ((TextView) view(R.id.announcementText)).length() > 0
				&& slides() == 3
				&& ((AdapterView<?>) view(R.id.ecologicalClassRoom)).getChildCount() == 6);
		tearDown();
		// Stopped after teardown, so the second launch can only show what was cached.
		server.stop();
		try {
			launch();
			TestSupport.waitFor(() -> loaded() && ((TextView) view(R.id.announcementText)).length() > 0
					&& ((AdapterView<?>) view(R.id.ecologicalClassRoom)).getChildCount() == 5);
			idle(1500);
			assertEquals(5, ((AdapterView<?>) view(R.id.ecologicalClassRoom)).getChildCount());
			assertEquals("no slide, the banner is not cached", 0, slides());
		} finally {
			// Restarted in finally so later tests have a server; NanoHTTPD's start takes the
			// socket read timeout and whether to run as a daemon.
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
	}

	@Test
	public void titleButtonsOpenSubjectsWithCountsAndASubjectOpensItsCourses() {
		View pop = view(R.id.pop_layout);
		AdapterView<?> subjects = view(R.id.poplayout_lv);
		TextView all = view(R.id.find_allcourse);
		// The pay button shows five subjects with counts; a second tap hides the popup.
		view(R.id.app_titlelayout_pay).performClick();
		TestSupport.waitFor(() -> subjects.getChildCount() == 5);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("查看所有高级课程", all.getText().toString());
		assertEquals("(5)", rows(subjects, R.id.item_app_course_num).get(3));
		view(R.id.app_titlelayout_pay).performClick();
		assertEquals(View.GONE, pop.getVisibility());

		// The free button shows four subjects; picking the third opens the course tab filtered to
		// it.
		view(R.id.app_titlelayout_free).performClick();
		TestSupport.waitFor(() -> subjects.getChildCount() == 4);
		assertEquals("查看所有198课程", all.getText().toString());
		assertEquals(List.of("会计实务", "财务管理", "经济法", "审计"), rows(subjects, R.id.item_app_course_name));
		assertEquals(List.of("(4)", "(1)", "(4)", "(1)"), rows(subjects, R.id.item_app_course_num));
		subjects.performItemClick(subjects.getChildAt(2), 2, 2);
		assertEquals(View.GONE, pop.getVisibility());
		assertCourses(List.of("经济法入门精讲", "经济法核心考点", "经济法真题解析", "经济法冲刺串讲"));
	}

	@Test
	public void searchAllAndMoreOpenTheCourseTabWithTheirFilter() {
		EditText search = view(R.id.app_titlelayout_et);
		search.setText("真题");
		// Sends the search action the keyboard would, which opens the course tab with the query as
		// its filter.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertCourses(List.of("会计实务真题解析", "财务管理真题解析", "经济法真题解析", "税法真题解析", "审计真题解析"));

		// Each link starts from the home tab, because the search above switched tabs.
		activity.findViewById(R.id.homeLayout).performClick();
		view(R.id.app_titlelayout_pay).performClick();
		view(R.id.find_allcourse).performClick();
		TestSupport.waitFor(() -> CopyOfCourseFragment.getInstance().isVisible());
		TestSupport.waitFor(() -> courses().getChildCount() == 10 && !rows(courses(), R.id.item_course_price).contains("免费"));

		activity.findViewById(R.id.homeLayout).performClick();
		view(R.id.small_recommend_more).performClick();
		TestSupport.waitFor(() -> CopyOfCourseFragment.getInstance().isVisible());
		TestSupport.waitFor(() -> courses().getChildCount() == 10
				&& rows(courses(), R.id.item_course_price).stream().allMatch("免费"::equals));
		// "查看所有…" leaves the title bar open: close it, the home page being a singleton
		activity.findViewById(R.id.homeLayout).performClick();
		// Taps the pay button again to close the popup before the next test.
		view(R.id.app_titlelayout_pay).performClick();
	}

	private AdapterView<?> courses() {
		return CopyOfCourseFragment.getInstance().getView().findViewById(R.id.course_listView);
	}

	private void assertCourses(List<String> names) {
		TestSupport.waitFor(() -> CopyOfCourseFragment.getInstance().isVisible());
		assertFalse(HomeFragment.getInstance().isVisible());
		// Polls until the course tab's rows match the expected names in order.
		TestSupport.waitFor(() -> rows(courses(), R.id.item_course_name).equals(names));
	}
}
