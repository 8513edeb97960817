/*
 * Animates the slider's divider from its current x to the position matching slider.value. Value 0
 * is the bar's left edge, and 1 puts the divider flush with the bar's right edge.
 */
package com.ws.up.ui.view;

import android.animation.ObjectAnimator;

/**
 * The slider snap runnable.
 */
final class SliderSnapRunnable implements Runnable {

    /**
     * Refers to the slider instance.
     */
    final SeekBarController slider;

    /**
     * Ctor.
     *
     * @param slider Refers to this' slider.
     */
    SliderSnapRunnable(final SeekBarController slider) {
        this.slider = slider;
    }

    @Override
    public final void run() {
        // With a 300 px bar and a 20 px divider the travel is 280 px, so value 0.25 targets x 70.
        final float achievableX = this.slider.bar.getWidth() -
                this.slider.divider.getWidth();
        final ObjectAnimator snapAnimator =
                ObjectAnimator.ofFloat(
                        this.slider.divider,
                        "x",
                        this.slider.divider.getX(),
                        (float) (achievableX * this.slider.value));
        snapAnimator.start();
    }
}
