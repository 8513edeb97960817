/*
 * Binds the music fragment to the music service. On connect it stores the service and registers
 * the fragment's callback. It also submits a background load when external storage is mounted, and
 * points the list adapter at a SongDataList built over the service. On disconnect it removes the
 * play listener and clears the reference, which the other music classes check before use.
 */
package com.ws.up.ui.frags.scene;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.ws.up.ui.service.ServiceBinder;
import com.ws.utils.TaskScheduler;

final class MusicServiceConnection implements ServiceConnection {
	
	final MusicFragment fragment;

	MusicServiceConnection(MusicFragment musicFragment) {
		this.fragment = musicFragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        // This must be assigned before the load task is submitted, because that task reads the
        // service from the fragment.
        fragment.musicService = ((ServiceBinder) service).getService();

        fragment.musicService.setPlayListener(fragment.serviceCallback);
        fragment.serviceCallback.onPlaylistRefreshed();

        // When storage is not mounted, no scan or resume is attempted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            TaskScheduler.getInstance().submit(new MusicLoadTask(this));
        }

        // do list refresh
        fragment.songDataList = new SongDataList(fragment.musicService);
        fragment.listAdapter.setSongs(fragment.songDataList);
        fragment.listAdapter.notifyDataSetChanged();
        fragment.refreshSongs();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
        fragment.musicService.setPlayListener(null);
        fragment.musicService = null;
	}
}
