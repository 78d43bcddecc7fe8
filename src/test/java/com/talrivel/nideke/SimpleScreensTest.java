/*
 * Robolectric tests that start several activities, check the title and content each one shows, and
 * check that tapping the back area finishes it. Each test keeps the activity it builds in
 * controller. tearDown pauses, stops and destroys whatever is still held there, so an activity is
 * still torn down when an assertion fails.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talrivel.entity.EntityCourse;
import com.talrivel.fragment.MyAudioPrderFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {
	/**
	 * Holds the activity that is alive now. The loop test sets this to null after destroying each
	 * screen, so tearDown does not destroy one twice.
	 */
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static String text(Activity activity, int id) {
		// A missing view causes a NullPointerException at getText. A view that is not a TextView
		// causes a ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void informationDetailsShowsTheHandedEntity() {
		EntityCourse notice = new EntityCourse();
		notice.setTitle("停课通知");
		notice.setContent("<p>本周六<b>停课</b>一天</p>");
		controller = Robolectric.buildActivity(InformationDetailsActivity.class,
				new Intent().putExtra("entity", notice).putExtra("informationTitle", "公告详情")).setup();
		Activity activity = controller.get();
		assertEquals("公告详情", text(activity, R.id.title_text));
		assertEquals("停课通知", text(activity, R.id.details_title));
		// The tags in the content are expected to be gone from the shown text. trim lets
		// surrounding whitespace pass.
		assertEquals("本周六停课一天", text(activity, R.id.details_content).trim());
	}

	@Test
	public void myOrderHoldsTheAudioOrderPage() {
		controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		MyOrderActivity activity = (MyOrderActivity) controller.get();
		assertEquals("我的订单", text(activity, R.id.title_text));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof MyAudioPrderFragment);
	}

	@Test
	public void eachPlainScreenShowsItsTitleAndGoesBack() {
		// LinkedHashMap keeps insertion order, so the screens open in the listed order and the
		// first failing one stops the test.
		Map<Class<? extends Activity>, String> screens = new LinkedHashMap<>();
		screens.put(SearchActivity.class, "搜索");
		screens.put(LecturerDetailsActivity.class, "讲师详情");
		screens.put(PersonalInformationActivity.class, "个人信息");
		screens.put(SystemAcmActivity.class, "个人消息");
		screens.put(MyAccountActivity.class, "我的账户");
		screens.put(MyCourseActivity.class, "我的课程");
		screens.put(MyCollectionActivity.class, "我的收藏");
		screens.put(SystemSettingActivity.class, "系统设置");
		for (Map.Entry<Class<? extends Activity>, String> screen : screens.entrySet()) {
			controller = Robolectric.buildActivity(screen.getKey()).setup();
			Activity activity = controller.get();
			assertEquals(screen.getValue(), text(activity, R.id.title_text));
			activity.findViewById(R.id.back_layout).performClick();
			// The simple class name appears in the failure message, so it shows which screen
			// stayed open after the back click.
			assertTrue(screen.getKey().getSimpleName(), activity.isFinishing());
			controller.pause().stop().destroy();
			controller = null;
		}
	}
}
