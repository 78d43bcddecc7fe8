/*
 * Robolectric tests of the play-history page, opened from MainActivity's article tab.
 * openArticleTab prepares the server and a user, builds MainActivity, taps the tab and returns the
 * fragment's root view, from which the list and the empty layout are read. One test expects user
 * 1's three courses newest first, with a tap opening the course detail screen. The other expects
 * the empty layout for user 0.
 */
package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.nideke.MainActivity;
import com.talrivel.nideke.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryFragmentTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private View openArticleTab(int userId) {
		TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.articleLayout).performClick();
		// As with any bound method reference, getInstance() runs once here and waitFor polls that
		// one fragment.
		TestSupport.waitFor(PlayHistoryFragment.getInstance()::isVisible);
		return PlayHistoryFragment.getInstance().getView();
	}

	@Test
	public void listsThePlayHistoryNewestFirstAndATapOpensTheCourse() {
		View page = openArticleTab(1);
		ListView list = (ListView) page.findViewById(R.id.history_listView);
		// Only rows laid out as list children are read. The wait ends when exactly three exist.
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		String[] names = { "经济法入门精讲", "财务管理入门精讲", "经济法核心考点" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_course_name)).getText().toString());
		}
		// The first row must show the free label rather than an amount.
		assertEquals("免费", ((TextView) list.getChildAt(0).findViewById(R.id.item_course_price)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.null_layout).getVisibility());
		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetails96kVideo.class.getName(), details.getComponent().getClassName());
		// Position 1 is the second row, and its course id must reach the started intent as 2.
		assertEquals(2, details.getIntExtra("courseId", 0));
	}

	@Test
	public void signedOutShowsTheEmptyLayout() {
		View page = openArticleTab(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.null_layout).getVisibility());
		// getCount asks the adapter, so 0 means no rows at all, not just none laid out.
		assertEquals(0, ((ListView) page.findViewById(R.id.history_listView)).getCount());
	}
}
