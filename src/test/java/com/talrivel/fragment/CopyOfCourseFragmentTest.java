/*
 * Tests the course tab of MainActivity against the test server: the list and opening a course,
 * search, the subject filter from the title bar, paging by pulling up and restarting by pulling
 * down, the price toggles, and the sort and audio panels. Each test first clears the tab's static
 * singleton, starts the server, launches the activity, waits for the home page, switches to the
 * course tab and waits for its first ten rows. rows and drag come from HomeFragmentTest.
 */
package com.talrivel.fragment;

import static com.talrivel.fragment.HomeFragmentTest.drag;
import static com.talrivel.fragment.HomeFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.nideke.MainActivity;
import com.talrivel.nideke.R;
import com.talrivel.nideke.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CopyOfCourseFragmentTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void openTheCourseTab() throws Exception {
		// Must run before the activity creates the tab; otherwise filters chosen in an earlier
		// test carry over through the singleton.
		HomeFragmentTest.freshCourseTab();
		TestSupport.server();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		TestSupport.waitFor(() -> HomeFragment.getInstance().isVisible());
		activity.findViewById(R.id.courseLayout).performClick();
		// Ten is one page: paging below goes 10, 20, then 25 at the last page.
		TestSupport.waitFor(() -> CopyOfCourseFragment.getInstance().isVisible() && list().getChildCount() == 10);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private <T extends View> T view(int id) {
		// Reached through the fragment's static instance, not through the activity's views.
		return CopyOfCourseFragment.getInstance().getView().findViewById(id);
	}

	private AdapterView<?> list() {
		return view(R.id.course_listView);
	}

	private List<String> prices() {
		return rows(list(), R.id.item_course_price);
	}

	private static List<String> tags(ViewGroup tags) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			texts.add(((TextView) tags.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	@Test
	public void listsCoursesOpensACourseSearchesAndFiltersByTheTitleBar() {
		assertEquals("会计实务入门精讲", rows(list(), R.id.item_course_name).get(0));
		assertEquals(List.of("免费", "￥198.0"), prices().subList(0, 2));
		// Row 1 opens course 2, passed as the courseId extra.
		list().performItemClick(list().getChildAt(1), 1, 1);
		Intent course = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetails96kVideo.class.getName(), course.getComponent().getClassName());
		assertEquals(2, course.getIntExtra("courseId", 0));
		view(R.id.course_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AdapterView<?> subjects = view(R.id.poplayout_lv);
		// Opens the subject popup; once its five rows are in, row 3 filters the list to that
		// subject and closes the popup.
		view(R.id.app_titlelayout_pay).performClick();
		TestSupport.waitFor(() -> subjects.getChildCount() == 5);
		subjects.performItemClick(subjects.getChildAt(3), 3, 3);
		assertEquals(View.GONE, view(R.id.pop_layout).getVisibility());
		TestSupport.waitFor(() -> rows(list(), R.id.item_course_name)
				.equals(List.of("税法入门精讲", "税法核心考点", "税法真题解析", "税法冲刺串讲", "税法案例实训(新)")));
		// another pick while the advanced toggle is on reloads with it
		view(R.id.app_titlelayout_pay).performClick();
		TestSupport.waitFor(() -> subjects.getChildCount() == 5);
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		TestSupport.waitFor(() -> rows(list(), R.id.item_course_name)
				.equals(List.of("财务管理入门精讲", "财务管理核心考点", "财务管理真题解析", "财务管理冲刺串讲")));
	}

	@Test
	public void pullUpPagesUntilTheLastPageAndPullDownStartsAgain() {
		View scroll = view(R.id.refreshScrollView);
		// A negative dy drags upward and asks for the next page: 10 becomes 20, then 25, a short
		// page and the last.
		drag(scroll, -3000);
		TestSupport.waitFor(() -> list().getChildCount() == 20);
		drag(scroll, -3000);
		TestSupport.waitFor(() -> list().getChildCount() == 25);
		// After the reset, any dialog would come from a further request, and none is expected
		// beyond the last page.
		ShadowDialog.reset();
		drag(scroll, -3000);
		HomeFragmentTest.idle(1500);
		assertNull("no page asked past the last", ShadowDialog.getLatestDialog());

		// A positive dy drags downward and reloads from page one, so the count drops back to 10
		// and paging starts again at page two.
		drag(scroll, 6000);
		TestSupport.waitFor(() -> list().getChildCount() == 10);
		drag(scroll, -3000);
		TestSupport.waitFor(() -> list().getChildCount() == 20);
	}

	@Test
	public void thePriceTogglesShowPaidOrFreeCourses() {
		int blue = activity.getResources().getColor(R.color.Blue);
		// The first tap on new shows only paid courses; a second tap clears that, so the free row
		// comes back; hot shows only free courses.
		view(R.id.newLayout).performClick();
		assertEquals(blue, ((TextView) view(R.id.newText)).getCurrentTextColor());
		TestSupport.waitFor(() -> prices().size() == 10 && prices().stream().allMatch(p -> p.startsWith("￥")));
		view(R.id.newLayout).performClick();
		TestSupport.waitFor(() -> prices().size() == 10 && prices().get(0).equals("免费") && prices().get(1).startsWith("￥"));
		view(R.id.hotLayout).performClick();
		assertEquals(blue, ((TextView) view(R.id.hotText)).getCurrentTextColor());
		TestSupport.waitFor(() -> prices().size() == 10 && prices().stream().allMatch("免费"::equals));
	}

	@Test
	public void theSortAndAudioPanelsShowTheirTags() {
		ViewGroup sort = view(R.id.sort_listView);
		// Opens the sort panel; its fourth tag sorts by price, which puts the free courses first.
		view(R.id.freeLayout).performClick();
		assertEquals(View.VISIBLE, view(R.id.sort_layout).getVisibility());
		assertEquals(List.of("全部", "最新", "热门", "价格"), tags(sort));
		sort.getChildAt(3).performClick();
		assertEquals(View.GONE, view(R.id.sort_layout).getVisibility());
		assertEquals("价格", ((TextView) view(R.id.freeText)).getText().toString());
		TestSupport.waitFor(() -> prices().size() == 10 && prices().stream().allMatch("免费"::equals)); // cheapest first

		ViewGroup audio = view(R.id.audio_listView);
		view(R.id.audioLayout).performClick();
		assertEquals(View.VISIBLE, view(R.id.audio_layout).getVisibility());
		assertEquals(List.of("视频", "音频"), tags(audio));
		// Picking the second tag switches to audio courses; that list has 11 in all, and tapping
		// an audio row starts no screen.
		audio.getChildAt(1).performClick();
		assertEquals(View.GONE, view(R.id.audio_layout).getVisibility());
		assertEquals("音频", ((TextView) view(R.id.audioText)).getText().toString());
		TestSupport.waitFor(() -> rows(list(), R.id.item_course_name).size() == 10
				&& rows(list(), R.id.item_course_name).subList(0, 2).equals(List.of("会计分录速记", "成本核算要点")));
		drag(view(R.id.refreshScrollView), -3000);
		TestSupport.waitFor(() -> list().getChildCount() == 11);
		list().performItemClick(list().getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		view(R.id.audioLayout).performClick();
		// Switching back to video restores the free-first list.
		audio.getChildAt(0).performClick();
		TestSupport.waitFor(() -> prices().size() == 10 && prices().stream().allMatch("免费"::equals));
	}
}
