// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.voice;
public class VoiceHolder {
	public VoiceHolder(byte[] b, String playLength, String length) {}
	public boolean getPlaying() { throw new UnsupportedOperationException("skeleton"); } public void setPlaying(boolean p) { throw new UnsupportedOperationException("skeleton"); }
	public byte[] getBytes() { throw new UnsupportedOperationException("skeleton"); } public String getPlayLength() { throw new UnsupportedOperationException("skeleton"); } public String getLength() { throw new UnsupportedOperationException("skeleton"); }
}
