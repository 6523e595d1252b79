// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.voice;
import android.content.Context;
public class VoiceManager {
	public interface AudioPlayListener { void onAudioStart(); void onAudioStop(); void onAudioError(); }
	public VoiceManager(Context c) {}
	public void stop() { throw new UnsupportedOperationException("skeleton"); }
	public void playVoice(String key, byte[] b, String playLength, String length, AudioPlayListener l) { throw new UnsupportedOperationException("skeleton"); }
}
