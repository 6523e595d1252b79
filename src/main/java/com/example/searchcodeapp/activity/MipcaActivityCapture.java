/*
 * Shows the back camera on a SurfaceView and hands preview frames to a background HandlerThread
 * for zxing decoding. The camera opens once both onResume and surfaceCreated have happened,
 * whichever comes second, and onPause releases it. A hit is posted back to the main thread, where
 * handleDecode beeps, sets result code 1 with the text, and finishes.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.example.searchcodeapp.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * 扫描二维码/条形码：相机预览，逐帧用zxing解码，扫到第一个码时响一声，
 * 以结果码1和extra "result"（码的文字）返回
 */
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether to open the camera
	 * now or wait for the callback.
	 */
	private boolean hasSurface;
	private int previewWidth, previewHeight;
	private HandlerThread decodeThread;
	private Handler decodeHandler;// 解码线程
	private final Handler handler = new Handler();// 主线程
	private volatile boolean decoding;// 正在解码一帧时跳过新的帧
	/**
	 * Set on the main thread by the first hit; stops further frames from being queued and a second
	 * result from being handled.
	 */
	private boolean found;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		// Only a callback still waiting for a surface is removed; while a surface exists the
		// callback stays, so surfaceDestroyed can reset hasSurface.
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when there is no back-facing camera; that case goes to
			// the catch like any other failure.
			camera = Camera.open();
			if (camera == null) {
				throw new RuntimeException("no back camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// 竖屏：相机画面转90度显示
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (found || decoding) {
			return;
		}
		// Set here and cleared on the decode thread, so at most one decode is queued or running;
		// frames that arrive meanwhile are dropped.
		decoding = true;
		final int width = previewWidth, height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				if (text != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							handleDecode(text);
						}
					});
				}
				decoding = false;
			}
		});
	}

	/**
	 * 解码一帧NV21/YUV预览数据的亮度平面。画面按竖屏转90度后再解码，
	 * 这样横放在屏幕上的条形码也是横向被扫描
	 */
	private String decode(byte[] data, int width, int height) {
		// Rotates the luminance plane 90 degrees clockwise: source pixel (x, y) goes to row x,
		// column height-1-y of an image height wide and width tall. For a 640x480 preview, pixel
		// (0,0) lands at index 479, the top right of a 480x640 image.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated,
				height, width, 0, 0, height, width, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;// 这一帧里没有码
		} finally {
			// Clears the state decodeWithState keeps, so the next frame starts fresh whether or
			// not this one decoded.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		// A second hit can already be queued before found is set; this guard keeps the result
		// single.
		if (found) {
			return;
		}
		found = true;
		playBeep();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", text);
		setResult(1, resultIntent);
		finish();
	}

	private void playBeep() {
		MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
