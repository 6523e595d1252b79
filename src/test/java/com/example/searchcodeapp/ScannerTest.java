/*
 * Robolectric tests for scanning. The capture screen is fed synthetic camera frames and must
 * finish with the decoded text. The micro-apps tab is handed scan results directly, to check where
 * each kind goes. A MECARD opens a business card that saves a contact, and a digit string such as
 * 9876543210 opens the courier chooser. An http(s) address is viewed, saved and listed under
 * navigation, a product code lists its details, and other text is only toasted.
 */
package com.example.searchcodeapp;

import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.activity.BusinesscardActivity;
import com.example.searchcodeapp.activity.ExpressChooseActivity;
import com.example.searchcodeapp.activity.MipcaActivityCapture;
import com.example.searchcodeapp.activity.ProductCodesActivtiy;
import com.example.searchcodeapp.activity.ScanningContentShwoActivity;
import com.example.searchcodeapp.activity.WebShowURLActivity;
import com.example.searchcodeapp.utils.MyLetterListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The scanner, and what 微应用 does with each kind of code it returns. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	private MainActivity main;

	@Before
	public void openMicroApps() {
		// Each test starts on the 微应用 tab. Idling the looper lets that tab's fragment attach, so
		// its entries can be found by id.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.searchcode_ml).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps 二维码, then answers as the scanner does; returns the screen then started, if any. */
	private Intent scan(String code) {
		main.findViewById(R.id.lv_Two_dimensional_code).performClick();
		// The scanner intent is taken off the queue here. The next started intent is therefore the
		// one the result handler launched, or null when it launched nothing.
		Intent scanner = shadowOf(main).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		shadowOf(main).receiveResult(scanner, 1, new Intent().putExtra("result", code));
		return shadowOf(main).getNextStartedActivity();
	}

	private static String row(ListView list, int position, int... ids) {
		// getView without a convertView inflates a fresh row, so each call reads the row's current
		// text.
		View v = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** Opens the scanner as the 二维码 tap does, lets its surface appear; returns its camera. */
	private static MipcaActivityCapture openScanner() {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// The fake holder never creates a surface by itself, so each registered callback is told
		// directly. Iterating a copy keeps a callback that changes the registrations from breaking
		// the loop with a ConcurrentModificationException.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
				shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceCreated(preview.getHolder());
		}
		return capture;
	}

	/**
	 * Hands the camera an NV21 frame showing the code upright in the middle of the portrait screen:
	 * the sensor's landscape frame holds it turned a quarter anticlockwise (display orientation 90).
	 */
	private static void showCode(MipcaActivityCapture capture, BitMatrix code) {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height; // the screen shows h wide, w tall
		// NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes. Filling everything
		// with 128 leaves the chroma neutral, so only the luma plane carries the code.
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		// The code is centred in screen coordinates, h wide and w tall. For a 640x480 preview and
		// a 240-pixel QR, left = (480-240)/2 = 120 and top = (640-240)/2 = 200.
		int left = (h - code.getWidth()) / 2, top = (w - code.getHeight()) / 2;
		for (int dy = 0; dy < w; dy++) {
			for (int dx = 0; dx < h; dx++) {
				boolean dark = dx >= left && dy >= top && dx - left < code.getWidth()
						&& dy - top < code.getHeight() && code.get(dx - left, dy - top);
				// Screen pixel (dx, dy) is stored at sensor row h-1-dx, column dy, which turns the
				// image a quarter anticlockwise. Screen (0,0) lands at the start of the last
				// sensor row. Dark and light use the video-range luma values 16 and 235.
				frame[(h - 1 - dx) * w + dy] = (byte) (dark ? 16 : 235);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scannerDecodesQrFromCameraFrameAndBeeps() throws Exception {
		final List<DataSource> beeps = new ArrayList<DataSource>();
		// A beep is detected by recording every data source a MediaPlayer is given while the
		// scanner runs.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			beeps.add(ds);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		final MipcaActivityCapture capture = openScanner();
		String text = "MECARD:N:韩梅梅;TEL:13900139000;;";
		showCode(capture, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
				java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
		// The result is read only once the capture screen is finishing, which waitFor polls for.
		waitFor(() -> capture.isFinishing());

		assertEquals(1, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertFalse(beeps.isEmpty());
	}

	@Test
	public void scannerReadsABarCodeHeldAcrossThePortraitScreen() throws Exception {
		final MipcaActivityCapture capture = openScanner();
		// At 380 by 120 the symbol is wider than tall, so showCode lays its bars across the
		// portrait screen.
		showCode(capture, new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 380, 120));
		waitFor(() -> capture.isFinishing());
		assertEquals("6901234567892", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void mecardListsTheCardAndSavesTheContact() {
		Intent started = scan("MECARD:N:李雷;TEL:13800138000;EMAIL:lilei@example.com;ADR:北京市海淀区;URL:http://example.com;;");
		BusinesscardActivity card = Robolectric.buildActivity(BusinesscardActivity.class, started).setup().get();
		ListView list = (ListView) card.findViewById(R.id.list);
		// The five rows come in a fixed order: name, phone, email, address, then web address.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("名字 李雷", row(list, 0, R.id.tv_Name, R.id.tv_content));
		assertEquals("手机 13800138000", row(list, 1, R.id.tv_Name, R.id.tv_content));
		assertEquals("邮箱 lilei@example.com", row(list, 2, R.id.tv_Name, R.id.tv_content));
		assertEquals("地址 北京市海淀区", row(list, 3, R.id.tv_Name, R.id.tv_content));
		assertEquals("网址 无", row(list, 4, R.id.tv_Name, R.id.tv_content));

		card.findViewById(R.id.btn_addclick).performClick();
		// The inserts start with one raw-contact row, followed by the name, phone, email and
		// address data rows. That makes five in all, with none written for the web address.
		List<InsertStatement> inserts = shadowOf(card.getContentResolver()).getInsertStatements();
		assertEquals(RawContacts.CONTENT_URI, inserts.get(0).getUri());
		assertEquals(5, inserts.size());
		assertEquals("李雷", inserts.get(1).getContentValues().getAsString(StructuredName.GIVEN_NAME));
		assertEquals("13800138000", inserts.get(2).getContentValues().getAsString(Phone.NUMBER));
		assertEquals("lilei@example.com", inserts.get(3).getContentValues().getAsString(Email.DATA));
		assertEquals("北京市海淀区", inserts.get(4).getContentValues().getAsString(StructuredPostal.DATA));
		assertTrue(card.isFinishing());
		assertEquals("存入通讯录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherDigitsChooseACourierAndShowItsTracking() {
		Intent started = scan("9876543210");
		ExpressChooseActivity choose = Robolectric.buildActivity(ExpressChooseActivity.class, started).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.coolse_list);
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("A 安能物流", row(list, 0, R.id.alpha, R.id.name));
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.alpha).getVisibility());

		// 15 letters on the bar; touching the third (D) jumps to 德邦物流
		MyLetterListView letters = (MyLetterListView) choose.findViewById(R.id.cityLetterListView);
		// The bar's height is split into 15 equal cells. 2.5/15 of the height is the middle of the
		// third cell (index 2), D, which should scroll the list so that row 2 is first visible.
		float y = letters.getHeight() * 2.5f / 15;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getFirstVisiblePosition());

		// Row 12 is the courier whose name and tracking query the following asserts expect.
		list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
		Intent tracking = shadowOf(choose).getNextStartedActivity();
		assertEquals(ScanningContentShwoActivity.class.getName(), tracking.getComponent().getClassName());
		ScanningContentShwoActivity show = Robolectric.buildActivity(ScanningContentShwoActivity.class, tracking)
				.setup().get();
		assertEquals("快递公司：顺丰速运", ((TextView) show.findViewById(R.id.tv_Name)).getText().toString());
		assertEquals("运单号：9876543210", ((TextView) show.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("https://m.kuaidi100.com/index_all.html?type=shunfeng&postid=9876543210",
				shadowOf((WebView) show.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void urlIsOpenedSavedAndListedOnTheNavigationTab() {
		Intent view = scan("http://example.com/a");
		// The scanned address is toasted and viewed with ACTION_VIEW. The second scan saves
		// another row for the navigation list.
		assertEquals("http://example.com/a", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/a"), view.getData());
		scan("https://example.org/b");

		main.findViewById(R.id.searchcode_ng).performClick();
		ShadowLooper.idleMainLooper();
		ListView urls = (ListView) main.findViewById(R.id.listview);
		assertEquals(2, urls.getAdapter().getCount());
		// The later scan is item 0, matching the navigation list's _id descending order.
		assertEquals("https://example.org/b", urls.getAdapter().getItem(0));
		assertEquals("http://example.com/a", urls.getAdapter().getItem(1));

		urls.performItemClick(urls.getAdapter().getView(1, null, urls), 1, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		WebShowURLActivity page = Robolectric.buildActivity(WebShowURLActivity.class, web).setup().get();
		assertEquals("http://example.com/a", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void otherTextIsToasted() {
		// Text that matches no other case starts no screen, so scan returns null, and the text is
		// only toasted.
		assertNull(scan("你好，世界"));
		assertEquals("你好，世界", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productCodeListsItsDetails() throws Exception {
		Intent started = scan("6901234567892");
		final ProductCodesActivtiy product = Robolectric.buildActivity(ProductCodesActivtiy.class, started).setup().get();
		final ListView list = (ListView) product.findViewById(R.id.product_list);
		// waitFor polls until the product list has an adapter before the eight rows are counted.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("6901234567892", row(list, 0, R.id.tv_content));
		assertEquals("产品标题:可口可乐 500ml", row(list, 1, R.id.tv_content));
		assertEquals("注册状态:注册", row(list, 7, R.id.tv_content));
	}
}
