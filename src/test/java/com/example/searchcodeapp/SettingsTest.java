/*
 * Robolectric tests of the 微应用 tab's remaining entries. They cover settings with its about page,
 * update check and feedback, the two recommendation walls, and the exit dialog that the back key
 * raises on the main screen. Helpers open the tab and read the toast a click leaves behind.
 */
package com.example.searchcodeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.searchcodeapp.activity.AboutActivity;
import com.example.searchcodeapp.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, update check, feedback, the walls and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private MainActivity microTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.searchcode_ml).performClick();
		ShadowLooper.idleMainLooper();
		// Executing pending transactions puts the tab's fragment in place, so its entries can be
		// found by id.
		main.getSupportFragmentManager().executePendingTransactions();
		return main;
	}

	private static String toastAfterClick(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void settingsShowAboutCheckUpdateAndFeedback() {
		MainActivity main = microTab();
		main.findViewById(R.id.ll_setting).performClick();
		Intent toSettings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();

		settings.findViewById(R.id.tvAbout).performClick();
		Intent toAbout = shadowOf(settings).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_Versionnumber)).getText().toString());
		// The back control is looked up inside the about page's title view.
		about.findViewById(R.id.txt_title).findViewById(R.id.tv_head_return).performClick();
		assertTrue(about.isFinishing());

		settings.findViewById(R.id.tvCheckUpdate).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.tvFactBook).performClick();
		assertEquals("意见反馈", ShadowToast.getTextOfLatestToast());
		// Feedback from settings and from the tab's own entry show the same toast.
		assertEquals("意见反馈", toastAfterClick(main, R.id.myself_Feedback));
	}

	@Test
	public void microTabOpensTheWalls() {
		MainActivity main = microTab();
		assertEquals("应用推荐", toastAfterClick(main, R.id.lv_Application_Recommendation));
		assertEquals("游戏推荐", toastAfterClick(main, R.id.lv_Games_recommended));
	}

	@Test
	public void backKeyAsksToExitThenEndsEveryActivityOrCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second activity is built alongside, so the test can check that exiting finishes it as
		// well as the main screen.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		pressBack(main);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗?", shadowOf(cancel).getTitle().toString());
		// The negative button only dismisses the dialog; the main screen keeps running.
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(cancel.isShowing());
		assertFalse(main.isFinishing());

		pressBack(main);
		// The neutral button is the exit: it must finish both the main screen and the settings
		// screen built earlier.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}

	private static void pressBack(MainActivity main) {
		// Both key actions are dispatched, as a real press delivers them. Idling the looper lets
		// the dialog show before the test fetches it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}
}
