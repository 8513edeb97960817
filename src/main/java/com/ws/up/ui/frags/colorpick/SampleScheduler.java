/*
 * Runs every 120 ms while the photo screen is resumed, and moves each simulated tap onto the UI
 * thread via runOnUiThread.
 */
package com.ws.up.ui.frags.colorpick;

final class SampleScheduler implements Runnable {

    SampleScheduler(PhotoColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.getActivity().runOnUiThread(new SampleClickRunner(SampleScheduler.this));
    }

    final PhotoColorFragment owner;
}
