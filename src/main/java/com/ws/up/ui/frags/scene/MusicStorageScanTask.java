/*
 * Runnable that asks the fragment's music service to scan the external storage root directory for
 * music.
 */
package com.ws.up.ui.frags.scene;

import android.os.Environment;

final class MusicStorageScanTask implements Runnable {
    final MusicFragment fragment;

    MusicStorageScanTask(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        fragment.musicService.scanFolder(path);
    }
}
