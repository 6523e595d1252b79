package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.admin;
import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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

/** Job 14: started on boot; new messages, a session logged in again, then the expiry notice. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void bootStartsPollingThatNotifiesLogsInAgainAndGivesUp() throws Exception {
		admin("reset");
		assertNull(boot()); // no user stored
		UserBean user = Platform.resetAndLogIn(app);
		Intent start = boot();
		assertEquals(NewMessageService.class.getName(), start.getComponent().getClassName());

		ServiceController<NewMessageService> service = run(start);
		waitFor(() -> shown("有新消息，请点击查看") != null);
		stop(service);

		// The session ended: logged in again in the background.
		admin("expire");
		service = run(start);
		waitFor(() -> shown("有新消息，请点击查看") != null, 30);
		assertNotEquals(user.getToken(), GetUserUtil.getUser(app).getToken());
		stop(service);

		// Wrong passwords typed elsewhere: the platform wants a verify code; the third refusal stops it.
		admin("expire");
		for (int i = 0; i < 3; i++) {
			WeChatLoader.login(Platform.USER, "0", "", "json", "");
		}
		run(start);
		waitFor(() -> shown("您的登录信息已过期，请重新登录!") != null, 60);
		Intent opens = shadowOf(shown("您的登录信息已过期，请重新登录!").contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertNull(boot());
	}

	/** BOOT_COMPLETED as the system sends it; the service started, if any. */
	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedService();
	}

	/** Started, polling every 0.2 s instead of every minute. */
	private ServiceController<NewMessageService> run(Intent start) throws Exception {
		notices.cancelAll();
		NewMessageService.total = 0;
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
