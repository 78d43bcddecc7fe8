/*
 * Robolectric tests of the phone-binding screen that LoginActivity hands over to when no user is
 * signed in. open checks that hand-off and builds BangDingPhoneActivity from the very intent
 * LoginActivity started. The tests then type into fields, click buttons and read the toast, the
 * code button's label and the server's state. They cover the code countdown, the order of field
 * checks, a failed request, a wrong code, and a bind that signs user 1 in.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.talrivel.TestSupport;
import com.talrivel.server.Server;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BangDingPhoneActivityTest {
	private static final String MOBILE = "13800000001";
	private ActivityController<BangDingPhoneActivity> controller;
	private BangDingPhoneActivity activity;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private Server open() {
		Server server = TestSupport.server();
		// With user 0, LoginActivity is expected to start the binding screen and finish itself at
		// once.
		TestSupport.signIn(0);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent next = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(BangDingPhoneActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.get().isFinishing());
		login.pause().stop().destroy();
		// Building from next keeps whatever extras LoginActivity put on that intent.
		controller = Robolectric.buildActivity(BangDingPhoneActivity.class, next).setup();
		activity = controller.get();
		return server;
	}

	private void type(int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	private String codeButton() {
		return ((Button) activity.findViewById(R.id.btn_code)).getText().toString();
	}

	/** Clicks and returns the toast it shows (null when none). */
	private String click(int button) {
		// Resetting first means a null result shows that this click made no toast, rather than
		// reflecting an earlier toast.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		// Idling the main looper lets any toast or label change posted by the click appear before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private void getCode(Server server) {
		type(R.id.et_phone, MOBILE);
		click(R.id.btn_code);
		// The label switching to the countdown marks the request as done. The server must then
		// hold a code for the number.
		TestSupport.waitFor(() -> codeButton().startsWith("重新获取"));
		assertNotNull(server.lastCode(MOBILE));
	}

	@Test
	public void codeThenBindSignsTheUserInAndOpensTheMainScreen() {
		Server server = open();
		getCode(server);
		// Accepting 59 or 60 allows for one second passing before the label is read.
		assertTrue(codeButton().matches("重新获取(59|60)秒"));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(R.id.et_code, server.lastCode(MOBILE));
		type(R.id.et_psw, "abc12345");
		click(R.id.btn_confirm);
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("userId", 0));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A successful bind must also leave a login record for user 1 of type android and consume
		// the code, as the next check shows.
		TestSupport.waitFor(() -> server.rows("loginRecords").stream()
				.anyMatch(r -> r.getIntValue("userId") == 1 && "android".equals(r.getString("type"))));
		assertNull(server.lastCode(MOBILE));
	}

	@Test
	public void theCodeButtonWaits60Seconds() {
		open();
		getCode(Server.launch());
		type(R.id.et_phone, "");
		// A click during the countdown is ignored even with an empty phone field, so no toast
		// appears.
		assertNull(click(R.id.btn_code));
		// Thirty simulated seconds leave 29 or 30 on the label. The further 31 bring the total to
		// 61, past the 60-second wait, so the label is back to its start text and the click is
		// validated again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(codeButton().matches("重新获取(29|30)秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取验证码", codeButton());
		assertEquals("请输入手机号", click(R.id.btn_code));
	}

	@Test
	public void aFailedSignatureRequestClosesTheProgressDialog() {
		// failNext makes the next request to the sign path fail. The progress dialog must still
		// end up closed, with the label unchanged.
		open().failNext("/app/user/sign");
		type(R.id.et_phone, MOBILE);
		click(R.id.btn_code);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取验证码", codeButton());
	}

	@Test
	public void fieldsAreCheckedBeforeAnyRequest() {
		Server server = open();
		// The expected prompts give the order of checks on confirm: phone present, code present,
		// password present, then phone format, then password rule. The code button checks phone
		// format on its own.
		assertEquals("请输入手机号", click(R.id.btn_confirm));
		type(R.id.et_phone, "12345");
		assertEquals("请输入正确的手机号", click(R.id.btn_code));
		assertEquals("请输入验证码", click(R.id.btn_confirm));
		type(R.id.et_code, "000000");
		assertEquals("请输入密码", click(R.id.btn_confirm));
		type(R.id.et_psw, "abc12345");
		assertEquals("请输入正确的手机号", click(R.id.btn_confirm));
		type(R.id.et_phone, MOBILE);
		// Digits only, letters only, and seven mixed characters each break the rule of at least
		// eight characters with both letters and digits.
		for (String weak : new String[] { "12345678", "abcdefgh", "abc1234" }) {
			type(R.id.et_psw, weak);
			assertEquals("密码由至少8位字母+数字构成", click(R.id.btn_confirm));
		}
		// None of these clicks may reach the server: no code is stored and no login record is
		// written.
		assertNull(server.lastCode(MOBILE));
		assertTrue(server.rows("loginRecords").isEmpty());
	}

	@Test
	public void aWrongCodeShowsTheServersMessageAndCloseCancels() {
		Server server = open();
		getCode(server);
		type(R.id.et_code, "wrong");
		type(R.id.et_psw, "abc12345");
		click(R.id.btn_confirm);
		// The toast carries the server's text, and the stored user id must stay 0.
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("userId", 0));
		// The close button cancels with its own toast and finishes the screen.
		assertEquals("取消了绑定", click(R.id.img_close));
		assertTrue(activity.isFinishing());
	}
}
