package com.ws.up.ui.view;

import android.animation.ObjectAnimator;

import com.ws.utils.Util;

/** The brightness seeker change animation runnable. */
final class LineAnimRunnable implements Runnable {

    /** Refers to the color picker. */
    final SimpleColorPicker picker;

    /** The start point of the Y coordinate. */
    private final double startY;

    /** The position change length in pixels. */
    private final double lineHeight;

    /**
     * Ctor.
     * @param picker Refers to the color picker.
     * @param startY The start point of the Y coordinate.
     * @param lineHeight The change length in pixels.
     */
    LineAnimRunnable(
            final SimpleColorPicker picker,
            final double startY,
            final double lineHeight) {
        this.picker = picker;
        this.startY = startY;
        this.lineHeight = lineHeight;
    }

    /**
     * Animates the seeker to startY minus lineHeight times brightness, so brightness 1 sits
     * lineHeight above startY. Example: startY 300, lineHeight 200 and brightness 0.25 give 250.
     */
    @Override
    public final void run() {
        final ObjectAnimator lineSnapAnimator =
                ObjectAnimator.ofFloat(
                        this.picker.brightnessSeeker,
                        "y",
                        this.picker.brightnessSeeker.getY(),
                        (float) (this.startY - this.lineHeight * this.picker.brightness));
        lineSnapAnimator.start();

        final Util.UIColor uiColor =
                new Util.UIColor(
                        this.picker.hue / 360.0,
                        this.picker.saturation,
                        this.picker.brightness);

        // The color and listeners are updated right away, not when the animation ends, and done is
        // reported as true.
        this.picker.centerDot.setBackgroundColor(uiColor.packedArgb());

        this.picker.callbacks.accept(
                new LineColorCallback(this, uiColor));
    }
}
