package com.ws.up.ui.service;

import java.util.ArrayList;

/**
 * Callback that receives a raw list of loaded tracks.
 */
public interface TrackListCallback {
	public void onTracksLoaded(ArrayList list);
}
