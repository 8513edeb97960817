package com.ws.up.ui.config;

import android.media.MediaPlayer;

/**
 * Media player completion listener.
 * @internal
 */
final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	
	/**
	 * Reset and release the specified player.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp)
		{ player.reset(); player.release(); }
	
	//
	// private
	//
	
	// player data
	private final MediaPlayer player;
	
	//
	// package
	//
	
	/**
	 * Constructor.
	 * @param player - the player to listen to.
	 */
	PlayerCompletionListener(MediaPlayer player)
		{ this.player = player; }
	
} // final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
