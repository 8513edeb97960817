/*
 * Plays the tapped song by its list position through the fragment's music service, then smoothly
 * pages the view pager back to page 0.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

final class MusicItemClickListener implements View.OnClickListener {
	final MusicListAdapter adapter;
	private final int position;

	MusicItemClickListener(MusicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Does nothing while no music service is bound.
		if (adapter.fragment.musicService != null) {
			adapter.fragment.musicService.playTrack(this.position);
			adapter.fragment.viewPager.setCurrentItem(0, true);
		}
	}
}
