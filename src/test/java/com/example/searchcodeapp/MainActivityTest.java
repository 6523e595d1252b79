/*
 * Robolectric test that launches MainActivity through a launcher intent and checks which fragment
 * sits in main_frame_layout. It checks the default first, then after clicking each of the four tab
 * views in turn, ending back on the first.
 */
package com.example.searchcodeapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.searchcokeapp.fragment.MicroApplicationfragment;
import com.example.searchcokeapp.fragment.Navigationfragment;
import com.example.searchcokeapp.fragment.Shoppingfragment;
import com.example.searchcokeapp.fragment.WXfragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's four tabs each show their own fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsSwitchTheirFragments() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.example.searchcodeapp", "com.example.searchcodeapp.MainActivity");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(shown(activity) instanceof WXfragment);

		click(activity, R.id.searchcode_sp);
		assertTrue(shown(activity) instanceof Shoppingfragment);
		click(activity, R.id.searchcode_ng);
		assertTrue(shown(activity) instanceof Navigationfragment);
		click(activity, R.id.searchcode_ml);
		assertTrue(shown(activity) instanceof MicroApplicationfragment);
		click(activity, R.id.searchcode_wx);
		assertTrue(shown(activity) instanceof WXfragment);
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper lets any work the click posted finish before the fragment is
		// looked up.
		ShadowLooper.idleMainLooper();
	}

	private static Object shown(MainActivity activity) {
		// Pending fragment transactions are executed first, so the lookup sees the fragment the
		// last click committed rather than the previous one.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
	}
}
