/*
 * Talks to the WeChat public-platform web pages and to a barcode product service over
 * HttpURLConnection. request, open and read form the synchronous core: each call opens one
 * connection and buffers the whole body into an Answer together with every Set-Cookie value. The
 * public async methods build a URL or form and hand the work to the shared thread pool, either
 * through getText, send or getBitmap or through their own Runnable. Every result or error callback
 * is posted back to the main thread through ui. No session is kept here: the logged-in calls take
 * the slave_sid/slave_user cookie pair and the token from a UserBean or from their arguments.
 * Failures are logged and reach a WechatExceptionListener when one is given; getText without a
 * listener and send hand "" to their callback instead.
 */
package com.example.searchcodeapp.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.example.searchcodeapp.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * 访问微信公众平台(mp.weixin.qq.com)与商品条码查询：网络请求在后台线程执行，回调在主线程执行。
 * 登录后的请求都带上会话cookie(slave_sid、slave_user)和token。
 */
public class WeChatLoader {
	/**
	 * Log tag used for every warning written by this class.
	 */
	private static final String TAG = "WeChatLoader";
	private static final String HOST = "https://mp.weixin.qq.com";
	private static final String PRODUCT_HOST = "https://barcode.test";
	/**
	 * Cached pool: it starts threads as needed and reuses idle ones, so concurrent requests never
	 * wait behind each other.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	/**
	 * Posted on the main thread after a failed request, and only when the caller passed a non-null
	 * listener.
	 */
	public interface WechatExceptionListener {
		void onError();
	}

	/**
	 * slaveSid and slaveUser are "" when the login answer set no such cookie.
	 */
	public interface WechatLoginCallBack {
		void onBack(String strResult, String slaveSid, String slaveUser);
	}

	/**
	 * referer is the URL that was just fetched, in the form the image methods accept as their
	 * referer argument.
	 */
	public interface WechatGetUserProfleCallBack {
		void onBack(String strResult, String referer);
	}

	public interface WechatGetUserWeixinNumberCallBack {
		void onBack(String strResult);
	}

	public interface ReplyMessageCallBack {
		void onBack(String strResult);
	}

	public interface WechatMessageListCallBack {
		void onBack(String strResult, String referer);
	}

	public interface GetPictureCallBack {
		void onBack(String strResult);
	}

	public interface GraphicMessageCallBack {
		void onBack(String strResult);
	}

	public interface MaterialMessageCallBack {
		void onBack(String strResult);
	}

	public interface ProductgetContext {
		void onBack(String strResult, String referer);
	}

	/**
	 * imageView is handed back unchanged, so the receiver knows which view the bitmap was
	 * requested for.
	 */
	public interface WechatGetMessageImgCallBack {
		void onBack(Bitmap bitmap, ImageView imageView);
	}

	public interface WechatGetHeadImgCallBack {
		void onBack(Bitmap bitmap, String imgUrl, ImageView imageView);
	}

	public interface WechatGetVoiceMsgCallBack {
		void onBack(byte[] bytes);
	}

	/** One HTTP answer: status, body and the Set-Cookie values. */
	public static class Answer {
		/**
		 * HTTP status code, including 3xx, because redirects are not followed.
		 */
		public int status;
		/**
		 * Never null once read has filled it; it is empty when the connection offered no stream.
		 */
		public byte[] body;
		/**
		 * Raw Set-Cookie header values, with their attributes, in the order the server sent them.
		 */
		public List<String> cookies = new ArrayList<String>();

		/**
		 * Decodes the body as UTF-8; if that charset is unsupported the result is "".
		 */
		public String text() {
			try {
				return new String(body, "UTF-8");
			} catch (IOException e) {
				return "";
			}
		}

		/** The value of cookie name among the Set-Cookie headers, "" if absent. */
		public String cookie(String name) {
			// The first matching cookie wins when a name appears more than once.
			for (String c : cookies) {
				// Keeps only the name=value part, e.g. "slave_sid=abc; Path=/" gives
				// "slave_sid=abc" and the method returns "abc"; the "=" in the prefix test stops
				// "slave_sid" from matching a longer name.
				String pair = c.split(";")[0].trim();
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
			return "";
		}
	}

	/**
	 * Synchronous request; form non-null makes it a POST. Throws IOException on network failure.
	 */
	public static Answer request(String url, String cookie, String referer, String form) throws IOException {
		HttpURLConnection conn = open(url);
		// Not following redirects keeps 3xx answers and the cookies they set visible to the
		// caller.
		conn.setInstanceFollowRedirects(false);
		// A null or empty cookie or referer sends no header at all.
		if (cookie != null && cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (referer != null && referer.length() > 0) {
			conn.setRequestProperty("Referer", referer);
		}
		// The form must already be URL-encoded, as the callers build it with enc; it is written as
		// UTF-8 bytes.
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts surface as IOExceptions, so they follow the same failure paths as other network
		// errors.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static Answer read(HttpURLConnection conn) throws IOException {
		Answer answer = new Answer();
		answer.status = conn.getResponseCode();
		// Status 400 and above reads the error stream, because getInputStream throws for error
		// codes; the error stream can be null, which leaves the body empty.
		InputStream in = answer.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		answer.body = body.toByteArray();
		// Walks the header fields by index until one is null and keeps every Set-Cookie value; a
		// lookup by name would return only one of several cookies.
		for (int i = 1; conn.getHeaderField(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
				answer.cookies.add(conn.getHeaderField(i));
			}
		}
		// The connection is released only after body and headers are read, so the Answer no longer
		// depends on it.
		conn.disconnect();
		return answer;
	}

	/** GET with the given headers; the answer whatever its status, with its body as the entity. */
	public static HttpResponse httpGet(String url, ArrayList<NameValuePair> headers) throws IOException {
		HttpURLConnection conn = open(url);
		if (headers != null) {
			for (NameValuePair header : headers) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
		}
		// Fetching the response message sends the request; read then finds the same status already
		// available.
		String reason = conn.getResponseMessage();
		Answer answer = read(conn);
		// The reason phrase becomes "" when the server sent none.
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, answer.status,
				reason == null ? "" : reason);
		response.setEntity(new ByteArrayEntity(answer.body));
		return response;
	}

	/** The login form's answer (JSON with ErrCode) and the session cookies it set. */
	public static Answer login(String user, String pwdMd5, String verifyCode, String f, String cookie)
			throws IOException {
		// Each value is URL-encoded so characters like & or = inside them cannot split the form.
		String form = "username=" + enc(user) + "&pwd=" + enc(pwdMd5) + "&imgcode=" + enc(verifyCode) + "&f="
				+ enc(f);
		// The cookie argument is passed through as given, and the login page is requested without
		// a Referer.
		return request(HOST + "/cgi-bin/login?lang=zh_CN", cookie, null, form);
	}

	public static void wechatLogin(final WechatExceptionListener e, final WechatLoginCallBack c,
			final String user, final String pwdMd5, final String verifyCode, final String f, final String cookie) {
		POOL.execute(new Runnable() {
			public void run() {
				try {
					final Answer a = login(user, pwdMd5, verifyCode, f, cookie);
					ui(new Runnable() {
						public void run() {
							// Both cookies are read out of the Answer here; an absent cookie
							// arrives as "".
							c.onBack(a.text(), a.cookie("slave_sid"), a.cookie("slave_user"));
						}
					});
				} catch (IOException ex) {
					error(e, ex);
				}
			}
		});
	}

	public static void wechatGetUserProfile(final WechatExceptionListener e, final WechatGetUserProfleCallBack c,
			final UserBean u) {
		// Kept final so the same URL reaches the callback as its referer.
		final String url = HOST + "/cgi-bin/userprofile?t=setting/index&action=index&lang=zh_CN&token="
				+ u.getToken();
		getText(e, u, url, new TextBack() {
			public void onBack(String text) {
				c.onBack(text, url);
			}
		});
	}

	public static void wechatGetUserWeixinNumber(WechatExceptionListener e,
			final WechatGetUserWeixinNumberCallBack c, UserBean u) {
		getText(e, u, HOST + "/cgi-bin/usernumber?lang=zh_CN&token=" + u.getToken(), new TextBack() {
			public void onBack(String text) {
				c.onBack(text);
			}
		});
	}

	/** The conversation with one fan, newest first. */
	public static void wechatGetUserMessageList(final WechatMessageListCallBack c, UserBean u, String fakeId) {
		// fakeId is encoded while the token is appended as stored.
		final String url = HOST + "/cgi-bin/singlesendpage?t=message/send&action=index&tofakeid=" + enc(fakeId)
				+ "&lang=zh_CN&token=" + u.getToken();
		// No listener: a network failure gives "" to the callback.
		getText(null, u, url, new TextBack() {
			public void onBack(String text) {
				c.onBack(text, url);
			}
		});
	}

	/** A material list; url ends with "&token=". */
	public static void PictureMessage(final GetPictureCallBack c, UserBean u, String url) {
		// The token is simply appended to the caller's URL.
		getText(null, u, url + u.getToken(), new TextBack() {
			public void onBack(String text) {
				c.onBack(text);
			}
		});
	}

	/** Replies with text; the answer holds "ok" when sent. */
	public static void replyMessage(final ReplyMessageCallBack c, UserBean u, String content, String toFakeId) {
		// Text replies go out as type=1 through send; a network failure hands "" to the callback.
		send(u, "type=1&content=" + enc(content) + "&tofakeid=" + enc(toFakeId), new TextBack() {
			public void onBack(String text) {
				c.onBack(text);
			}
		});
	}

	/** Sends a 图文 material (its mid) to a fan. */
	public static void GraphicMessage(final GraphicMessageCallBack c, UserBean u, String mid, String toFakeId,
			int type) {
		// The mid travels as app_id, and the caller's type is sent unchanged.
		send(u, "type=" + type + "&app_id=" + enc(mid) + "&tofakeid=" + enc(toFakeId), new TextBack() {
			public void onBack(String text) {
				c.onBack(text);
			}
		});
	}

	/** Sends a picture (type 2) or voice (type 3) material to a fan. */
	public static void MaterialMessage(final MaterialMessageCallBack c, UserBean u, String fileId, String toFakeId,
			int type) {
		send(u, "type=" + type + "&file_id=" + enc(fileId) + "&tofakeid=" + enc(toFakeId), new TextBack() {
			public void onBack(String text) {
				c.onBack(text);
			}
		});
	}

	/** Product details of a barcode; an unknown code ends in onError. */
	public static void productCode(final WechatExceptionListener e, final ProductgetContext c, String ean) {
		// The barcode is encoded, and the same URL is later passed to the callback as referer.
		final String url = PRODUCT_HOST + "/api/product?ean=" + enc(ean);
		POOL.execute(new Runnable() {
			public void run() {
				try {
					// No cookie or referer: this service needs no WeChat session.
					final Answer a = request(url, null, null, null);
					// Any status other than 200, such as 404, becomes an IOException, so it takes
					// the same onError path as a network failure.
					if (a.status != HttpURLConnection.HTTP_OK) {
						throw new IOException("product " + a.status);
					}
					ui(new Runnable() {
						public void run() {
							c.onBack(a.text(), url);
						}
					});
				} catch (IOException ex) {
					error(e, ex);
				}
			}
		});
	}

	public static void wechatGetMessageImg(final WechatExceptionListener e, final WechatGetMessageImgCallBack c,
			String msgId, String slaveSid, String slaveUser, String token, String referer, final ImageView v,
			String size) {
		// token is appended raw while msgId and size are encoded; the cookie pair comes from
		// separate arguments rather than a UserBean.
		String url = HOST + "/cgi-bin/getimgdata?token=" + token + "&msgid=" + enc(msgId) + "&mode=" + enc(size)
				+ "&source=&fileId=0";
		// The bitmap callback's url is dropped, and v is only carried through to the caller.
		getBitmap(e, url, cookie(slaveSid, slaveUser), referer, new BitmapBack() {
			public void onBack(Bitmap bitmap, String url) {
				c.onBack(bitmap, v);
			}
		});
	}

	public static void wechatGetHeadImg(final WechatExceptionListener e, final WechatGetHeadImgCallBack c,
			UserBean u, String fakeId, String referer, final ImageView v) {
		// The callback receives this URL along with the bitmap and the view.
		String url = HOST + "/cgi-bin/getheadimg?fakeid=" + enc(fakeId) + "&token=" + u.getToken() + "&lang=zh_CN";
		getBitmap(e, url, cookie(u.getSlaveSid(), u.getSlaveUser()), referer, new BitmapBack() {
			public void onBack(Bitmap bitmap, String url) {
				c.onBack(bitmap, url, v);
			}
		});
	}

	/** The audio of a voice message; fewer bytes than length means a broken download. */
	public static void wechatGetVoiceMsg(final WechatExceptionListener e, final WechatGetVoiceMsgCallBack c,
			final UserBean u, String msgId, final int length) {
		final String url = HOST + "/cgi-bin/getvoicedata?msgid=" + enc(msgId) + "&fileid=&source=&token="
				+ u.getToken() + "&lang=zh_CN";
		POOL.execute(new Runnable() {
			public void run() {
				try {
					final Answer a = request(url, cookie(u.getSlaveSid(), u.getSlaveUser()), null, null);
					// An empty body or a short one fails, e.g. length 5000 with 3000 bytes
					// received ends in onError; passing 0 or less skips the length check.
					if (a.status != HttpURLConnection.HTTP_OK || a.body.length == 0 || a.body.length < length) {
						throw new IOException("voice " + a.status + ", " + a.body.length + " bytes");
					}
					ui(new Runnable() {
						public void run() {
							c.onBack(a.body);
						}
					});
				} catch (IOException ex) {
					error(e, ex);
				}
			}
		});
	}

	/**
	 * Synchronous (worker threads): the number of new messages since the user's latest seen one,
	 * -1 when the session has expired, 0 also when the platform can't be reached.
	 */
	public static int getNewMessage(UserBean u) {
		// lastmsgid is encoded; an unset latest id becomes an empty parameter.
		String url = HOST + "/cgi-bin/getnewmsgnum?t=ajax-getmsgnum&lastmsgid=" + enc(u.getLatestMsgId())
				+ "&token=" + u.getToken();
		try {
			JSONObject json = new JSONObject(request(url, cookie(u.getSlaveSid(), u.getSlaveUser()), null, null)
					.text());
			// A missing ret counts as -1, so any answer without ret 0 is reported as an expired
			// session.
			if (json.optInt("ret", -1) != 0) {
				return -1;
			}
			// A missing count gives 0.
			return json.optInt("newTotalMsgCount", 0);
		} catch (Exception ex) {
			Log.w(TAG, "getNewMessage", ex);
			return 0;
		}
	}

	public static String cookie(String slaveSid, String slaveUser) {
		// For example cookie("a", "b") gives "slave_sid=a; slave_user=b", the form sent in the
		// Cookie header.
		return "slave_sid=" + slaveSid + "; slave_user=" + slaveUser;
	}

	/**
	 * Internal callbacks that getText and send run on the main thread.
	 */
	private interface TextBack {
		void onBack(String text);
	}

	private interface BitmapBack {
		void onBack(Bitmap bitmap, String url);
	}

	/**
	 * GET with the user's session. A network failure calls e.onError, or with no e hands "" to
	 * the callback, so callers that only wait for it (loading dialogs) go on.
	 */
	private static void getText(final WechatExceptionListener e, final UserBean u, final String url,
			final TextBack back) {
		POOL.execute(new Runnable() {
			public void run() {
				String text;
				try {
					// The status is not checked here, so an error page's body is delivered as text
					// too.
					text = request(url, cookie(u.getSlaveSid(), u.getSlaveUser()), null, null).text();
				} catch (IOException ex) {
					// With a listener the callback is skipped entirely and only onError runs.
					if (e != null) {
						error(e, ex);
						return;
					}
					Log.w(TAG, url, ex);
					text = "";
				}
				final String result = text;
				ui(new Runnable() {
					public void run() {
						back.onBack(result);
					}
				});
			}
		});
	}

	private static void send(final UserBean u, String form, final TextBack back) {
		// Every send appends the json/ajax flags and the token to the specific form.
		final String body = form + "&f=json&ajax=1&lang=zh_CN&token=" + u.getToken();
		POOL.execute(new Runnable() {
			public void run() {
				String text;
				try {
					// Always a POST to the same singlesend endpoint; only the form differs.
					text = request(HOST + "/cgi-bin/singlesend?t=ajax-response", cookie(u.getSlaveSid(),
							u.getSlaveUser()), null, body).text();
				} catch (IOException ex) {
					Log.w(TAG, "singlesend", ex);
					text = "";
				}
				final String result = text;
				ui(new Runnable() {
					public void run() {
						back.onBack(result);
					}
				});
			}
		});
	}

	private static void getBitmap(final WechatExceptionListener e, final String url, final String cookie,
			final String referer, final BitmapBack back) {
		POOL.execute(new Runnable() {
			public void run() {
				try {
					Answer a = request(url, cookie, referer, null);
					// Decoding is tried only for 200; a non-200 status or undecodable bytes both
					// leave bitmap null and end in onError.
					final Bitmap bitmap = a.status == HttpURLConnection.HTTP_OK
							? BitmapFactory.decodeByteArray(a.body, 0, a.body.length) : null;
					if (bitmap == null) {
						throw new IOException("no picture at " + url + " (" + a.status + ")");
					}
					ui(new Runnable() {
						public void run() {
							back.onBack(bitmap, url);
						}
					});
				} catch (IOException ex) {
					error(e, ex);
				}
			}
		});
	}

	/**
	 * Always logs, but notifies only when e is non-null, and the notice runs on the main thread.
	 */
	private static void error(final WechatExceptionListener e, Exception ex) {
		Log.w(TAG, "request failed", ex);
		if (e != null) {
			ui(new Runnable() {
				public void run() {
					e.onError();
				}
			});
		}
	}

	private static void ui(Runnable r) {
		// A Handler on the main looper works from any thread, so workers can call this directly.
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String enc(String s) {
		try {
			// A null value is sent as an empty parameter, e.g. "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
