package com.example.searchcokeapp.fragment;

import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.searchcodeapp.MainActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.GroupListActivity;
import com.example.searchcodeapp.constant.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** XMPP login on the 微信 tab, against the prosody of stubs/prosody/start.sh. */
@RunWith(RobolectricTestRunner.class)
public class WXfragmentTest {

	@After
	public void logout() {
		Constant.xmppConnection.disconnect();
	}

	@Test
	public void loginChecksFieldsAndPasswordThenOpensGroupListOnce() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = screen.get();
		login(activity, "", "tom123");
		assertEquals("请输入帐号", account(activity).getError().toString());
		login(activity, "tom", "");
		assertEquals("请输入密码", password(activity).getError().toString());

		login(activity, "tom", "wrong");
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a tab switch makes the 微信 view again; one login still opens one group list
		tab(activity, R.id.searchcode_sp);
		tab(activity, R.id.searchcode_wx);
		login(activity, "tom", "tom123");
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupListActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// closed, the tab no longer listens for logins
		screen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() instanceof WXfragment.LoginReceiver));
	}

	private static void tab(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	private static void login(MainActivity activity, String user, String pw) {
		account(activity).setText(user);
		password(activity).setText(pw);
		activity.findViewById(R.id.login).performClick();
	}

	private static EditText account(MainActivity activity) {
		return (EditText) activity.findViewById(R.id.account_input);
	}

	private static EditText password(MainActivity activity) {
		return (EditText) activity.findViewById(R.id.password);
	}
}
