/*
 * Robolectric entry that launches MainActivity with a launcher intent on a 360x640dp mdpi screen.
 * It draws the decor view into an ARGB_8888 bitmap using native graphics, writes it as a lossless
 * PNG under target, and prints the absolute path.
 */
package com.example.searchcodeapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (README: bash start.sh): launches MainActivity as the launcher
 * does and writes the main screen to target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.example.searchcodeapp", "com.example.searchcodeapp.MainActivity");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The looper is idled so posted layout and drawing work settles before the window is
		// captured.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The bitmap takes the decor view's laid-out size. At mdpi one dp is one pixel, so a
		// full-screen decor gives 360 by 640.
		screen.draw(new Canvas(bitmap));
		File out = new File("target/main-screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("main screen: " + out.getAbsolutePath());
	}
}
