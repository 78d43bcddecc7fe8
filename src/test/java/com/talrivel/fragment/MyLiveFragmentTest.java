/*
 * Robolectric test of the live tab's three sub-tabs in MainActivity: each tap must highlight one
 * tab and show only its page. assertChosen reads text colour, underline and page visibility for
 * all three tabs, so every call checks the chosen tab and the two others together. The test then
 * recreates the fragment's view, and afterwards the whole activity, and expects tab 0 to be chosen
 * each time.
 */
package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.nideke.MainActivity;
import com.talrivel.nideke.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyLiveFragmentTest {
	/** The three sub-tabs in the order their pages are added: tab, its text, its underline. */
	private static final int[][] TABS = { { R.id.is_live_layout, R.id.is_live_text, R.id.is_live_image },
			{ R.id.live_preview_layout, R.id.live_preview_text, R.id.live_preview_image },
			{ R.id.to_review_layout, R.id.to_review_text, R.id.to_review_image } };

	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void assertChosen(MainActivity activity, int chosen) {
		ViewGroup pages = (ViewGroup) activity.findViewById(R.id.live_fragmentLayout);
		// Exactly three pages must exist. A higher count would mean pages were added again when
		// the view was made anew.
		assertEquals(3, pages.getChildCount());
		for (int i = 0; i < 3; i++) {
			// For chosen 2, tabs 0 and 1 expect color_99 with underline and page GONE, and tab 2
			// expects color_33 with both VISIBLE.
			int color = activity.getResources().getColor(i == chosen ? R.color.color_33 : R.color.color_99);
			assertEquals(color, ((TextView) activity.findViewById(TABS[i][1])).getCurrentTextColor());
			int shown = i == chosen ? View.VISIBLE : View.GONE;
			assertEquals(shown, activity.findViewById(TABS[i][2]).getVisibility());
			assertEquals(shown, pages.getChildAt(i).getVisibility());
		}
	}

	private MainActivity openLiveTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.my_live).performClick();
		TestSupport.waitFor(MyLiveFragment.getInstance()::isVisible);
		return activity;
	}

	@Test
	public void subTabsSwitchTheirPageAndHighlight() {
		// No user is signed in here. The server is prepared once and serves both activities built
		// in this test.
		TestSupport.server();
		MainActivity activity = openLiveTab();
		assertChosen(activity, 0);
		// The order 2, 1, 0 makes each tab gain and lose the highlight, ending back on the first
		// tab.
		for (int chosen : new int[] { 2, 1, 0 }) {
			activity.findViewById(TABS[chosen][0]).performClick();
			// Idling the main looper runs whatever the click posted before the state is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertChosen(activity, chosen);
		}
		// the page's view made anew keeps its three sub-pages
		MyLiveFragment live = MyLiveFragment.getInstance();
		activity.getSupportFragmentManager().beginTransaction().detach(live).commit();
		activity.getSupportFragmentManager().beginTransaction().attach(live).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertChosen(activity, 0);
		// A new main screen (as after login) opens the live tab afresh.
		controller.pause().stop().destroy();
		assertChosen(openLiveTab(), 0);
	}
}
