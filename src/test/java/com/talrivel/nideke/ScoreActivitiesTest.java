/*
 * Opens the invite-award and settlement-record screens for user 1 against the test server and
 * checks each screen's title, current score and list rows. open waits until the list has at least
 * one child view, because the rows come from an asynchronous request. The tests then read the
 * on-screen rows with getChildAt and compare them with the server's records, newest first.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivitiesTest {
	/**
	 * The wildcard lets one field hold the controller of either screen, so tearDown closes
	 * whichever was opened.
	 */
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Opens the screen for user 1 and waits until its list shows rows. */
	private ListView open(Class<? extends Activity> type) {
		TestSupport.server();
		TestSupport.signIn(1);
		controller = Robolectric.buildActivity(type).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listView);
		TestSupport.waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void inviteAwardShowsTheScoreAndEachRecordWithRegisterOrConsumeLabel() {
		ListView list = open(InviteAwardActivity.class);
		Activity activity = controller.get();
		assertEquals("邀请与奖励", text(activity.getWindow().getDecorView(), R.id.title_text));
		assertEquals("35", text(activity.getWindow().getDecorView(), R.id.invite_currentJifen));
		assertEquals(4, list.getAdapter().getCount());
		// Each row is time, score change, masked name, then label. Rows with a name are labelled
		// register (点击注册) or consume (点击消费), and the -10 record has no name.
		String[][] rows = { { "2024-04-04 10:00:00", "5", "138****0003", "点击消费" },
				{ "2024-04-03 10:00:00", "-10", "", "点击消费" },
				{ "2024-04-02 10:00:00", "20", "138****0003", "点击注册" },
				{ "2024-04-01 10:00:00", "20", "138****0002", "点击注册" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.invite_time));
			assertEquals(rows[i][1], text(row, R.id.invite_jifen));
			assertEquals(rows[i][2], text(row, R.id.invite_name));
			assertEquals(rows[i][3], text(row, R.id.invite_click));
		}
		// a recycled row of a record with no name shows none
		assertEquals("", text(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.invite_name));
	}

	@Test
	public void invireRecordShowsTheSettlementScoreAndRecords() {
		ListView list = open(InvireRecordActivity.class);
		View screen = controller.get().getWindow().getDecorView();
		assertEquals("结算记录", text(screen, R.id.title_text));
		assertEquals("53", text(screen, R.id.record_currentJifen));
		// The settlement screen has three records, shown newest first.
		assertEquals(3, list.getAdapter().getCount());
		String[][] rows = { { "2024-04-12 18:00:00", "8" }, { "2024-04-11 18:00:00", "30" },
				{ "2024-04-10 18:00:00", "15" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], text(list.getChildAt(i), R.id.record_time));
			assertEquals(rows[i][1], text(list.getChildAt(i), R.id.record_score));
		}
	}
}
