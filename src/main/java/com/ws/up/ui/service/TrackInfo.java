package com.ws.up.ui.service;

/**
 * Mutable track record; playing marks the track most recently prepared.
 */
public final class TrackInfo {
	public String album;
	public String title;
	public String artist;
	public String path;
	public boolean playing = false;
}
