/*
 * Robolectric tests of the discount coupon screen, whose coupon page and voucher page are two
 * children of one layout. open waits until both pages' lists have an adapter, and pull waits for a
 * different adapter object, so each server answer is detected by its adapter being replaced. drag
 * fakes a pull-to-refresh gesture with raw touch events after scrolling to the matching end. The
 * tests cover tab switching, status filtering across pages, a retry after a failed page, and the
 * empty layout.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talrivel.TestSupport;
import com.talrivel.server.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiscountCouponActivityTest {
	private ActivityController<DiscountCouponActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private DiscountCouponActivity open(int userId) {
		TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(DiscountCouponActivity.class).setup();
		DiscountCouponActivity activity = controller.get();
		// Both pages are expected to load on opening, before any tab is clicked.
		TestSupport.waitFor(() -> list(page(activity, 0)).getAdapter() != null && list(page(activity, 1)).getAdapter() != null);
		return activity;
	}

	/** The coupon (0) or voucher (1) page. */
	private static View page(DiscountCouponActivity activity, int tab) {
		// Index 0 and 1 follow the order of children in coupon_fragmentLayout.
		return ((ViewGroup) activity.findViewById(R.id.coupon_fragmentLayout)).getChildAt(tab);
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.listView);
	}

	/** The codes of the rows on screen. */
	private static List<String> codes(View page) {
		ListView list = list(page);
		List<String> codes = new ArrayList<>();
		// Only rows laid out as children are read, not the adapter's full count.
		for (int i = 0; i < list.getChildCount(); i++) {
			codes.add(((TextView) list.getChildAt(i).findViewById(R.id.item_coupon_code)).getText().toString());
		}
		return codes;
	}

	/** Drags the page's list by dy pixels (negative: up) and waits for the answer. */
	private static void pull(View page, float dy) {
		ListAdapter before = list(page).getAdapter();
		drag(page, dy);
		// The condition holds only if the answer installs a new adapter. Refilling the old one
		// would not satisfy it.
		TestSupport.waitFor(() -> list(page).getAdapter() != before);
	}

	/** Drags from the end of the list the drag pulls past. */
	private static void drag(View page, float dy) {
		PullToRefreshScrollView refresh = page.findViewById(R.id.refreshScrollView);
		ScrollView scroll = refresh.getRefreshableView();
		// An upward drag starts with the scroll at the bottom and a downward one at the top, so
		// the gesture pulls past that end.
		scroll.scrollTo(0, dy < 0 ? scroll.getChildAt(0).getHeight() : 0);
		long t = SystemClock.uptimeMillis();
		// Down at y 200, then move and up at 200 plus dy, 50 ms apart. For dy of -300 the finger
		// ends at y -100.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}

	@Test
	public void showsUsableCouponsAndVouchersInTheirTabs() {
		DiscountCouponActivity activity = open(1);
		View coupons = page(activity, 0), vouchers = page(activity, 1);
		assertEquals("我的优惠券", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertTrue(coupons.isShown());
		assertFalse(vouchers.isShown());
		TextView first = (TextView) list(coupons).getChildAt(0).findViewById(R.id.item_coupon_amount);
		// The first usable coupon's amount is expected with a currency sign and one decimal.
		assertEquals("￥20.0", first.getText().toString());

		activity.findViewById(R.id.voucher_tab).performClick();
		TestSupport.waitFor(vouchers::isShown);
		assertFalse(coupons.isShown());
		// The voucher page lists five usable codes from its first page.
		assertEquals(List.of("CP0001", "CP0004", "CP0007", "CP0012", "CP0013"), codes(vouchers));
		int blue = activity.getResources().getColor(R.color.Blue);
		assertEquals(blue, ((TextView) activity.findViewById(R.id.voucher_tab)).getCurrentTextColor());

		activity.findViewById(R.id.coupon_tab).performClick();
		TestSupport.waitFor(coupons::isShown);
		assertEquals(blue, ((TextView) activity.findViewById(R.id.coupon_tab)).getCurrentTextColor());
	}

	@Test
	public void keepsOnlyStatusOneOrFiveAcrossPages() {
		View coupons = page(open(1), 0);
		// page 1 holds CP0002..CP0008 with statuses 5, 2, 3, 1, 5
		assertEquals(List.of("CP0002", "CP0006", "CP0008"), codes(coupons));

		pull(coupons, -300); // page 2: CP0009, status 2
		assertEquals(List.of("CP0002", "CP0006", "CP0008"), codes(coupons));
		// A page whose rows are all filtered out keeps the rows already shown and does not switch
		// to the empty layout.
		assertTrue(coupons.findViewById(R.id.refreshScrollView).isShown());

		pull(coupons, 300); // pull-down starts again from page 1
		// The same three codes come back, not six, so a pull-down replaces the rows instead of
		// appending to them.
		assertEquals(List.of("CP0002", "CP0006", "CP0008"), codes(coupons));
	}

	@Test
	public void aFailedPullUpAsksForThatPageAgain() {
		DiscountCouponActivity activity = open(1);
		View vouchers = page(activity, 1);
		activity.findViewById(R.id.voucher_tab).performClick();
		TestSupport.waitFor(vouchers::isShown);
		// failNext makes the next coupon request fail, so the first upward drag gets no page.
		Server.launch().failNext("/app/user/coupon");
		drag(vouchers, -300);
		// the user pulls up again until a page comes (a pull during the failed one is ignored)
		ListAdapter before = list(vouchers).getAdapter();
		TestSupport.waitFor(() -> {
			drag(vouchers, -300);
			return list(vouchers).getAdapter() != before;
		});
		// CP0014 follows the first page's five codes, so the retry must have asked for page 2
		// again rather than page 1.
		assertEquals(List.of("CP0001", "CP0004", "CP0007", "CP0012", "CP0013", "CP0014"), codes(vouchers));
	}

	@Test
	public void showsTheEmptyLayoutWhenNoCouponIsUsable() {
		View coupons = page(open(3), 0); // user 3's one coupon has status 3
		assertTrue(coupons.findViewById(R.id.null_layout).isShown());
		assertFalse(coupons.findViewById(R.id.refreshScrollView).isShown());
		View vouchers = page(controller.get(), 1);
		// The voucher page keeps its list with one entry, so emptiness is decided per tab.
		assertEquals(View.GONE, vouchers.findViewById(R.id.null_layout).getVisibility());
		assertEquals(1, list(vouchers).getAdapter().getCount());
	}
}
