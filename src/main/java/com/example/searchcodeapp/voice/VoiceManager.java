/*
 * Plays one voice clip at a time through a single MediaPlayer. playVoice first stops any current
 * clip, writes the bytes to a cache file, then prepares and starts the player. The player and its
 * listener are shared fields, and finish and release clear both. A listener therefore hears
 * onAudioStop at most once, or onAudioError if setup throws.
 */
package com.example.searchcodeapp.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 播放语音消息：一次只播一条，新的开始前停掉正在播的
 */
public class VoiceManager {

	public interface AudioPlayListener {
		void onAudioStart();

		void onAudioStop();

		void onAudioError();
	}

	private Context context;
	private MediaPlayer player;
	private AudioPlayListener listener;

	public VoiceManager(Context context) {
		this.context = context;
	}

	/**
	 * 停止正在播放的语音，通知其onAudioStop
	 */
	public void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
		} catch (IllegalStateException e) {
			// 未开始播放
		}
		finish();
	}

	/**
	 * 把语音写入缓存文件（key为文件名）后播放；播完或停止时onAudioStop，出错时onAudioError
	 */
	public void playVoice(String key, byte[] bytes, String playLength, String length,
			final AudioPlayListener l) {
		stop();
		try {
			File file = new File(context.getCacheDir(), "voice_" + key);
			// The file is rewritten only when its size differs from the bytes, so replaying the
			// same key reuses the cached copy. A file that does not exist reports length 0, so the
			// first play always writes it.
			if (file.length() != bytes.length) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			}
			player = new MediaPlayer();
			listener = l;
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.start();
			l.onAudioStart();
		} catch (Exception e) {
			Log.w("VoiceManager", "play " + key, e);
			release();
			l.onAudioError();
		}
	}

	private void finish() {
		// The listener is read before release nulls it, so onAudioStop still reaches the clip that
		// was playing.
		AudioPlayListener l = listener;
		release();
		if (l != null) {
			l.onAudioStop();
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		listener = null;
	}
}
