/*
 * Drives the assistant login from the main screen through to the message list. open() reaches
 * LoginActivity by tapping MainActivity's entry, type() fills a field, click() presses the login
 * button, and failure() reads the tvLoginFailed label. All helpers read views from the login
 * field, so open() must run before any of them, and the final reopen rebinds them to a new screen.
 * The expected code comes from the platform's admin endpoint through code(), not from the image.
 */
package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.admin;
import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.MainActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.LoginActivity;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The assistant's login, from 微应用 -> 助手社区, against the replacement platform. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Set by open() and read by every helper, so reassigning it moves all view lookups to the new
	 * screen.
	 */
	private LoginActivity login;

	@Test
	public void logInAsANewUser() throws Exception {
		// The failure counts checked below assume the platform starts from this reset state.
		admin("reset");
		login = open();
		// Before any attempt the failure label is hidden.
		assertEquals(View.GONE, view(R.id.tvLoginFailed).getVisibility());

		// With both fields empty, the username check is reported before the password check.
		click();
		assertEquals("请输入账号", failure());
		InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A failed local check does not leave the soft keyboard shown.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		type(R.id.et_login_username, Platform.USER);
		click();
		assertEquals("请输入密码", failure());

		// Three wrong passwords, then the platform wants a verify code (-6).
		type(R.id.et_login_password, "wrong");
		// The password stays "wrong" for four clicks: the first three each wait for the credential
		// message, and the fourth waits for the code prompt.
		for (int i = 0; i < 3; i++) {
			clickAndWaitFor("登录失败，请检查账户名和密码");
		}
		clickAndWaitFor("请输入验证码");
		assertEquals(View.VISIBLE, view(R.id.ll_login_code).getVisibility());
		// The code image loads asynchronously, so its drawable is recorded only once it exists.
		waitFor(() -> image() != null);
		final String shown = code();
		// Kept to compare by reference, so the wait below ends only when a different Drawable
		// instance is set.
		final Object firstImage = image();

		// A wrong code (-32): its message and a new image.
		type(R.id.et_login_password, Platform.PASSWORD);
		// Picks a guess that always differs from the real code: "4321" when the code is "1234",
		// otherwise "1234".
		type(R.id.et_login_code, shown.equals("1234") ? "4321" : "1234");
		clickAndWaitFor("您输入的验证码不正确，请重新输入");
		waitFor(() -> image() != firstImage);
		// code() is asked again, so this shows the platform issued a new code rather than just
		// redrawing the old one.
		assertNotEquals(shown, code());

		type(R.id.et_login_code, code());
		click();
		// Login finishes asynchronously: peek waits without consuming the intent, then getNext
		// takes it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MessagefragmentActivity.class.getName(), next.getComponent().getClassName());
		UserBean user = GetUserUtil.getUser(login);
		assertEquals(Platform.USER, user.getUserName());
		assertEquals("3100000001", user.getFakeId());
		assertEquals("saoma_helper", user.getWeixinNumber());
		assertNotEquals("", user.getToken());
		// Robolectric does not start the next activity itself, so it is built from the captured
		// intent.
		MessagefragmentActivity messages = Robolectric.buildActivity(MessagefragmentActivity.class, next).setup().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);

		// The next time the account is filled in.
		login = open();
		// The username field is filled with no typing.
		assertEquals(Platform.USER, ((EditText) view(R.id.et_login_username)).getText().toString());
	}

	/**
	 * The tap on searchcode_ml adds a fragment. Idling the looper and running pending transactions
	 * makes lv_Assistant_Public findable before it is clicked. That click only records an intent,
	 * and LoginActivity is built from it.
	 */
	private LoginActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.searchcode_ml).performClick();
		ShadowLooper.idleMainLooper();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.lv_Assistant_Public).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private View view(int id) {
		return login.findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void click() {
		view(R.id.tv_login_login).performClick();
	}

	/**
	 * Returns only once the label is visible and shows exactly this text.
	 */
	private void clickAndWaitFor(String message) throws Exception {
		click();
		waitFor(() -> view(R.id.tvLoginFailed).getVisibility() == View.VISIBLE && message.equals(failure()));
	}

	private Object image() {
		return ((ImageView) view(R.id.iv_login_code)).getDrawable();
	}

	private String failure() {
		return ((TextView) view(R.id.tvLoginFailed)).getText().toString();
	}

	/**
	 * Returns the platform's reply to the verifycode query for the test user, which is typed as
	 * the correct code.
	 */
	private static String code() throws Exception {
		return admin("verifycode?username=" + Platform.USER);
	}
}
