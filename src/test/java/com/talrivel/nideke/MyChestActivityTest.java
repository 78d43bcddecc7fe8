/*
 * Checks the figures and query caption of the MyChestActivity screen against the test server for
 * today, for all records, for a chosen date range, and for users with no job code or no account.
 * open signs the user in and builds the screen. When given an expected string, it waits until
 * textView1 to textView4, joined by spaces, equal it, because the figures arrive asynchronously.
 * In 2 ￥296.0 ￥29.6 10%, the third figure is 10% of the second. pick sets the day in the latest
 * date dialog and confirms it.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talrivel.TestSupport;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyChestActivityTest {
	private ActivityController<MyChestActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private MyChestActivity open(int userId, String figures) {
		TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(MyChestActivity.class).setup();
		MyChestActivity activity = controller.get();
		// A null figures skips the wait, for a test that first waits for a toast.
		if (figures != null) {
			awaitFigures(activity, figures);
		}
		return activity;
	}

	private static String text(MyChestActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitFigures(MyChestActivity a, String figures) {
		TestSupport.waitFor(() -> figures.equals(text(a, R.id.textView1) + " " + text(a, R.id.textView2) + " "
				+ text(a, R.id.textView3) + " " + text(a, R.id.textView4)));
	}

	private static DatePicker picker(View view) {
		// Depth-first search of the dialog's view tree, returning the first DatePicker found or
		// null.
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			DatePicker found = picker(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks the day in the date dialog on screen and confirms it. */
	private static void pick(Calendar day) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		picker(dialog.getWindow().getDecorView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work queued by the confirmation run once before the next step.
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void showsTodaysFiguresThenAll() {
		MyChestActivity activity = open(1, "2 ￥296.0 ￥29.6 10%");
		assertEquals("ZX1001", text(activity, R.id.code));
		assertEquals("当前查询 今天 记录", text(activity, R.id.result));

		activity.findViewById(R.id.all).performClick();
		awaitFigures(activity, "5 ￥1190.0 ￥119.0 10%");
		assertEquals("当前查询 全部 记录", text(activity, R.id.result));
	}

	@Test
	public void aChosenRangeCountsItsDaysAndTodayCanBeChosenAgain() {
		MyChestActivity activity = open(1, "2 ￥296.0 ￥29.6 10%");
		Calendar today = Calendar.getInstance();
		Calendar start = (Calendar) today.clone();
		// The start is three days before today. The range test calls pick twice, first for the
		// start date and then for the end date.
		start.add(Calendar.DAY_OF_MONTH, -3);

		activity.findViewById(R.id.choose_date_layout).performClick();
		pick(start);
		pick(today);
		awaitFigures(activity, "3 ￥594.0 ￥59.4 10%");
		String from = text(activity, R.id.start_date), to = text(activity, R.id.end_date);
		// Dates show in %tF form, year-month-day with dashes.
		assertEquals(String.format("%tF", start), from);
		// The caption names both dates and, for this range, 3 days.
		assertEquals("当前查询" + from + "至" + to + ",共3天记录", text(activity, R.id.result));

		// The today button returns the figures and caption to the opening state.
		activity.findViewById(R.id.today).performClick();
		awaitFigures(activity, "2 ￥296.0 ￥29.6 10%");
		assertEquals("当前查询 今天 记录", text(activity, R.id.result));
	}

	@Test
	public void aJobCodeNullShowsNone() {
		// User 2 gets zero figures with decimals, and its missing job code shows as 无.
		MyChestActivity activity = open(2, "0 ￥0.0 ￥0.0 0%");
		assertEquals("无", text(activity, R.id.code));
	}

	@Test
	public void anUnknownUserGetsTheMessageAndZeros() {
		// User 99 gets the 用户不存在 toast, and the figures fall back to whole zeros such as ￥0,
		// without decimals.
		MyChestActivity activity = open(99, null);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		awaitFigures(activity, "0 ￥0 ￥0 0%");
	}
}
