/*
 * Taps photo_add on behalf of the scheduler, which runs the owner's sample-and-send path.
 */
package com.ws.up.ui.frags.colorpick;

final class SampleClickRunner implements Runnable {

    SampleClickRunner(SampleScheduler sampler) {
        this.sampler = sampler;
    }

    @Override
    public final void run() {
        sampler.owner.onClick(sampler.owner.addText);
    }

    final SampleScheduler sampler;
}
