package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.admin;
import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.searchcodeapp.bean.MessageBeanDB;
import com.example.searchcodeapp.bean.MessageListBean;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.DataParser;
import com.example.searchcodeapp.net.GetDatasFromWeb;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.utils.GetUserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform rules the assistant's screens rest on, through the app's network classes. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPlatformTest {
	private Context context;
	private UserBean user;
	private final List<List<MessageListBean>> pages = new ArrayList<List<MessageListBean>>();

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		user = Platform.resetAndLogIn(context);
	}

	@Test
	public void everyCallChecksTheSession() throws Exception {
		assertEquals(10, WeChatLoader.getNewMessage(user)); // unread messages: none seen yet
		UserBean forged = GetUserUtil.getUser(context);
		forged.setSlaveSid("0123456789abcdef");
		assertEquals(-1, WeChatLoader.getNewMessage(forged));
		forged = GetUserUtil.getUser(context);
		forged.setToken("1");
		assertEquals(-1, WeChatLoader.getNewMessage(forged));
		assertTrue(conversation(forged, "2100000001").isEmpty());

		// An ended session comes back by logging in again in the background; a wrong password can't.
		admin("expire");
		assertEquals(-1, WeChatLoader.getNewMessage(user));
		assertEquals(1, GetUserUtil.autoLoginBackGroud(context, user));
		assertEquals(10, WeChatLoader.getNewMessage(GetUserUtil.getUser(context)));
		assertEquals(-1, GetUserUtil.autoLoginBackGroud(context, new UserBean(Platform.USER, "0")));
	}

	@Test
	public void messagesArePagedAndUnreadCountedPerFan() throws Exception {
		GetDatasFromWeb loader = new GetDatasFromWeb(user, context, collector());
		loader.run();
		loader.getLocalDatasFromDB(2);
		loader.getLocalDatasFromDB(3);
		waitFor(() -> pages.size() == 3);
		assertEquals(10, pages.get(0).size());
		assertEquals(5, pages.get(1).size());
		assertTrue(pages.get(2).isEmpty());
		List<MessageListBean> all = new ArrayList<MessageListBean>(pages.get(0));
		all.addAll(pages.get(1));
		for (int i = 1; i < all.size(); i++) {
			assertTrue(all.get(i - 1).getDate_time() >= all.get(i).getDate_time());
			assertFalse(all.get(i - 1).getUserid().equals(all.get(i).getUserid()));
		}
		// Each fan's newest message carries the fan's unread count.
		assertEquals("小明 4, 小明 0, Lily 3, 阿花 0, 老王 2", badges(all.subList(0, 5)));
		assertEquals("张三 1", badges(all.subList(14, 15)));

		// Reading a fan's conversation clears that fan's count; new messages are counted from the
		// newest one the list has seen.
		conversation(user, "2100000001");
		assertEquals(0, WeChatLoader.getNewMessage(GetUserUtil.getUser(context)));
		admin("fanmessage?fakeid=2100000003&content=hello");
		assertEquals(1, WeChatLoader.getNewMessage(GetUserUtil.getUser(context)));
		pages.clear();
		loader.run();
		waitFor(() -> pages.size() == 1);
		assertEquals("老王 3, 小明 0", badges(pages.get(0).subList(0, 2)));

		// Offline, the stored messages are shown, with the counts the list cleared.
		loader.clearNoRead("2100000003");
		admin("expire");
		pages.clear();
		new GetDatasFromWeb(user, context, collector()).run();
		waitFor(() -> pages.size() == 1);
		assertEquals(10, pages.get(0).size());
		assertEquals("老王 0, 小明 0, 小明 0", badges(pages.get(0).subList(0, 3)));
	}

	@Test
	public void repliesKeepThe24HourRuleAndAreStored() throws Exception {
		// 张三 last wrote three days ago.
		assertFalse(reply("2100000005", "您好").contains("ok"));
		assertTrue(reply("2100000001", "今天全场九折").contains("ok"));
		MessageBeanDB newest = conversation(user, "2100000001").get(0);
		assertEquals("今天全场九折", newest.getContent());
		assertEquals("3100000001", newest.getFakeId());

		String[] answer = new String[1];
		WeChatLoader.PictureMessage(r -> answer[0] = r, user,
				"https://mp.weixin.qq.com/cgi-bin/filepage?type=2&begin=0&count=10&t=media/list&token=");
		waitFor(() -> answer[0] != null);
		Map<String, String> picture = DataParser.getMaterialPicture(answer[0]).get(0);
		assertEquals("店面.jpg", picture.get("name"));
		answer[0] = null;
		WeChatLoader.MaterialMessage(r -> answer[0] = r, user, picture.get("file_id"), "2100000001", 2);
		waitFor(() -> answer[0] != null);
		assertTrue(answer[0].contains("ok"));
		assertEquals(2, conversation(user, "2100000001").get(0).getType());
	}

	@Test
	public void productsAreLookedUpByBarcode() throws Exception {
		String[] found = new String[1];
		boolean[] failed = new boolean[2];
		WeChatLoader.productCode(() -> failed[0] = true, (r, url) -> found[0] = r, "6901234567892");
		WeChatLoader.productCode(() -> failed[1] = true, (r, url) -> found[0] = "unknown: " + r, "6900000000000");
		waitFor(() -> found[0] != null && failed[1]);
		assertFalse(failed[0]);
		JSONObject product = new JSONObject(found[0]);
		assertEquals("可口可乐 500ml", product.getString("titleSrc"));
		assertEquals("上海申美饮料食品有限公司", product.getString("supplier"));
	}

	private Handler collector() {
		return new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				pages.add((List<MessageListBean>) msg.obj);
			}
		};
	}

	private static String badges(List<MessageListBean> rows) {
		StringBuilder s = new StringBuilder();
		for (MessageListBean row : rows) {
			s.append(s.length() == 0 ? "" : ", ").append(row.getNick_name()).append(' ').append(row.getNoRead());
		}
		return s.toString();
	}

	private static List<MessageBeanDB> conversation(UserBean user, String fakeId) throws Exception {
		List<List<MessageBeanDB>> got = new ArrayList<List<MessageBeanDB>>();
		WeChatLoader.wechatGetUserMessageList((r, referer) -> got.add(DataParser.getparseNextString(r)), user, fakeId);
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	private String reply(String fakeId, String text) throws Exception {
		String[] answer = new String[1];
		WeChatLoader.replyMessage(r -> answer[0] = r, user, text, fakeId);
		waitFor(() -> answer[0] != null);
		return answer[0];
	}
}
