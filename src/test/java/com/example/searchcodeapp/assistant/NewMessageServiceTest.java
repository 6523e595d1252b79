package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.admin;
import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.searchcodeapp.MainActivity;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.NewMessageService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Started on boot and on the minute tick; new messages, a session logged in again, then the expiry notice. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void bootAndTickStartPollingThatNotifiesLogsInAgainAndGivesUp() throws Exception {
		admin("reset");
		assertNull(send(Intent.ACTION_BOOT_COMPLETED)); // no user stored
		UserBean user = Platform.resetAndLogIn(app);
		Intent start = send(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(NewMessageService.class.getName(), start.getComponent().getClassName());
		// The minute tick, registered at the app's start, starts it too.
		assertEquals(start.getComponent(), send(Intent.ACTION_TIME_TICK).getComponent());

		// Once the message list has shown the new messages, no notice until a fan writes again.
		ServiceController<NewMessageService> service = run(start);
		waitFor(() -> shown("有新消息，请点击查看") != null);
		Platform.messageList();
		Thread.sleep(1500); // a notice already on its way
		notices.cancelAll();
		Thread.sleep(1500);
		assertNull(shown("有新消息，请点击查看"));
		admin("fanmessage?fakeid=2100000003&content=hello");
		waitFor(() -> shown("有新消息，请点击查看") != null);
		stop(service);

		// Seen in the list, then the session ended: logged in again in the background.
		Platform.messageList();
		admin("expire");
		service = run(start);
		waitFor(() -> !user.getToken().equals(GetUserUtil.getUser(app).getToken()), 30);
		stop(service);

		// Wrong passwords typed elsewhere: the platform wants a verify code; the third refusal stops it.
		admin("expire");
		for (int i = 0; i < 3; i++) {
			WeChatLoader.login(Platform.USER, "0", "", "json", "");
		}
		service = run(start);
		waitFor(() -> shown("您的登录信息已过期，请重新登录!") != null, 60);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		stop(service); // as the system does once the service has stopped itself
		Intent opens = shadowOf(shown("您的登录信息已过期，请重新登录!").contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertNull(send(Intent.ACTION_BOOT_COMPLETED));
	}

	/** A broadcast as the system sends it; the service started, if any. */
	private Intent send(String action) {
		app.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedService();
	}

	/** Started, polling every 0.2 s instead of every minute. */
	private ServiceController<NewMessageService> run(Intent start) throws Exception {
		notices.cancelAll();
		ServiceController<NewMessageService> service = Robolectric.buildService(NewMessageService.class, start).create();
		Field time = NewMessageService.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setLong(service.get(), 200);
		return service.startCommand(0, 1);
	}

	private static void stop(ServiceController<NewMessageService> service) throws Exception {
		service.destroy();
		Thread.sleep(1500);
	}

	private Notification shown(String text) {
		for (Notification n : shadowOf(notices).getAllNotifications()) {
			if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return n;
			}
		}
		return null;
	}
}
