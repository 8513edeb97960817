/*
 * Rotates the picker's inner wheel to the current hue, recolors the center dot and reports the
 * color to listeners as a finished pick. The picker's hue, saturation and brightness are read when
 * run executes, not when the runnable is built.
 */
package com.ws.up.ui.view;

import android.animation.ObjectAnimator;

import com.ws.utils.Util;

/** The hue wheel change animation runnable. */
final class HueAnimRunnable implements Runnable {

    /** Refers to the color picker. */
    final SimpleColorPicker picker;

    /**
     * Ctor.
     * @param picker Refers to the color picker.
     */
    HueAnimRunnable(final SimpleColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        // Starts from the wheel's present rotation, so a run issued during an earlier animation
        // continues from wherever the wheel is. Here hue is in degrees, while UIColor below gets
        // it as a 0..1 fraction.
        final ObjectAnimator rotationAnimator =
                ObjectAnimator.ofFloat(
                        this.picker.insideCircle,
                        "rotation",
                        this.picker.insideCircle.getRotation(),
                        (float) this.picker.hue);

        rotationAnimator.start();

        final Util.UIColor uiColor =
                new Util.UIColor(
                        this.picker.hue / 360.0,
                        this.picker.saturation,
                        this.picker.brightness);

        this.picker.centerDot.setBackgroundColor(uiColor.packedArgb());

        // Listeners reached through HueColorCallback always receive done = true.
        this.picker.callbacks.accept(
                new HueColorCallback(this, uiColor));
    }
}
