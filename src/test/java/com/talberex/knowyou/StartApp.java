/*
 * Drives the launch path under Robolectric with native graphics, so views draw real pixels. The
 * opening activity is set up, and the test polls until it asks for its next screen. It then builds
 * that screen from the same intent and renders its decor view into an ARGB bitmap saved as PNG.
 */
package com.talberex.knowyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talberex.knowyou.activity.OpeningActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from its launcher against the server stand-in, lets
 * the splash pass, prints the screen reached and saves a screenshot of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.setProperty("knowyou.city", "北京市");
		OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
		waitFor(() -> shadowOf(opening).peekNextStartedActivity() != null);
		// peekNextStartedActivity above leaves the intent queued, so this call can still take it.
		Intent next = shadowOf(opening).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity reached = Robolectric.buildActivity(screen, next).setup().visible().get();
		waitFor(() -> true);
		View root = reached.getWindow().getDecorView();
		// A zero width or height, as before layout, would make createBitmap throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File out = new File("target/screenshots/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("Reached " + screen.getSimpleName() + "; screenshot " + out.getAbsolutePath());
	}
}
