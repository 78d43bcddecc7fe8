package com.talrivel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talrivel.server.Server;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server stand-in, a signed-in user, and letting the main looper run. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The server stand-in with its seed data put back. */
	public static Server server() {
		Server server = Server.launch();
		server.reset();
		return server;
	}

	/** Signs a user in the way the app reads it (0 signs out). */
	public static void signIn(int userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).edit()
				.putInt("userId", userId).commit();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
