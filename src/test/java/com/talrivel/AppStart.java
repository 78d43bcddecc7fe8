/*
 * Builds the chosen activity with an intent from the extras property and takes it through its
 * setup lifecycle, advances the main looper together with real time until the budget runs out,
 * then draws the decor view into a bitmap and saves it as PNG.
 */
package com.talrivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talrivel.server.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the server stand-in, launches an activity of the manifest (-Dstart=class,
 * MainActivity by default; -Dextras=key=value,... as string extras, or key=int:5 for an int), lets
 * the looper run until the screen has loaded and writes target/&lt;activity&gt;.png. Kept out of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Server.launch();
		String name = System.getProperty("start", "com.talrivel.nideke.MainActivity");
		// A bare simple name is taken as a class in the app package, so both -Dstart=X and the
		// full name work.
		if (!name.contains(".")) {
			name = "com.talrivel.nideke." + name;
		}
		Intent intent = new Intent();
		for (String extra : System.getProperty("extras", "").split(",")) {
			// Splitting at the first = lets a value contain =; entries without =, including the
			// single empty entry of an unset property, are skipped.
			String[] pair = extra.split("=", 2);
			if (pair.length == 2) {
				if (pair[1].startsWith("int:")) {
					// A value after int: that isn't a number throws NumberFormatException and
					// fails the run.
					intent.putExtra(pair[0], Integer.parseInt(pair[1].substring(4)));
				} else {
					intent.putExtra(pair[0], pair[1]);
				}
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long seconds = Long.getLong("seconds", 5);
		// Each round moves the looper clock 50 ms and sleeps 50 ms of real time, so both posted
		// messages and work on other threads get the -Dseconds budget, 5 s by default.
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View decor = activity.getWindow().getDecorView();
		// At xhdpi, twice the mdpi density, the 360x640 dp screen gives a 720x1280 pixel bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target folder must exist relative to the working directory, or FileOutputStream
		// throws.
		File png = new File("target", type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());
	}
}
