/*
 * Runs on the fragment's handler after the playlist refreshes. When there are any tracks it hides
 * both tips, and in every case it refreshes the list adapter.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

final class RefreshSongListRunnable implements Runnable { //刷新歌单选项
    final MusicServiceListener listener;

    RefreshSongListRunnable(MusicServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.fragment.musicService.getTrackCount() != 0) {
            listener.fragment.workingTip.setVisibility(View.GONE);
            listener.fragment.tipDialog.setVisibility(View.GONE);
        }
        listener.fragment.listAdapter.notifyDataSetChanged();
    }
}
