/*
 * Value holder for one voice clip. Its bytes and two length strings are fixed at construction, and
 * only the playing flag, false at first, can change afterwards.
 */
package com.example.searchcodeapp.voice;

/**
 * 一条已下载的语音及其播放状态
 */
public class VoiceHolder {
	private byte[] bytes;
	private String playLength;
	private String length;
	private boolean playing = false;

	public VoiceHolder(byte[] bytes, String playLength, String length) {
		this.bytes = bytes;
		this.playLength = playLength;
		this.length = length;
	}

	public boolean getPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getPlayLength() {
		return playLength;
	}

	public String getLength() {
		return length;
	}
}
