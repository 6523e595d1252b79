package com.example.searchcodeapp;

import static com.example.searchcodeapp.assistant.Platform.waitFor;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.searchcodeapp.constant.Constant;
import com.example.searchcodeapp.xmpp.LoginBiz;

import java.util.function.Predicate;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Shared steps of the XMPP tests, run against the prosody of stubs/prosody/start.sh (users tom,
 * jerry, lucy). The app logs in as tom; a plain Smack connection plays the friend.
 */
public final class XmppTesting {

	/** The friend: a second connection configured as the app's. */
	public static XMPPConnection friend(String user, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user, password, "friend");
		return connection;
	}

	/** Logs the app's own connection in as tom, with jerry (杰瑞) in tom's group 好友. */
	public static void loginTom() throws Exception {
		new LoginBiz().login("tom", "tom123");
		waitFor(() -> Constant.xmppConnection.isAuthenticated());
		Roster roster = Constant.xmppConnection.getRoster();
		if (roster.getGroup("好友") == null || roster.getGroup("好友").getEntry("jerry@localhost") == null) {
			roster.createEntry("jerry@localhost", "杰瑞", new String[] { "好友" });
		}
	}

	/** The view with this id in the first list row where it is visible and passes the check. */
	public static View find(ListAdapter adapter, int id, Predicate<View> check) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			View view = row.findViewById(id);
			boolean visible = true;
			for (View v = view; v != row; v = (View) v.getParent()) {
				visible &= v.getVisibility() == View.VISIBLE;
			}
			if (visible && check.test(view)) {
				return view;
			}
		}
		return null;
	}

	public static Predicate<View> text(String text) {
		return view -> text.equals(((TextView) view).getText().toString());
	}
}
