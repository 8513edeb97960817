package com.ws.up.ui.view;

import com.ws.utils.ElementVisitor;
import com.ws.utils.MutableBoolean;
import com.ws.utils.Util;

/** The picker touch callback. */
final class PickerTouchCallback extends ElementVisitor {

    /** Refers to the touch listener. */
    final PickerTouchListener touchListener;

    /** The callback hue. */
    private final double hue;

    /** The callback saturation. */
    private final double saturation;

    /** The callback brightness. */
    private final double brightness;

    /** The callback touch state. */
    private final MutableBoolean touchState;

    /**
     * Ctor.
     *
     * @param touchListener Refers to the touch listener.
     * @param hue           The callback hue.
     * @param saturation    The callback saturation.
     * @param brightness    The callback brightness.
     * @param touchState    The callback touch state.
     */
    PickerTouchCallback(
            final PickerTouchListener touchListener,
            final double hue,
            final double saturation,
            final double brightness,
            final MutableBoolean touchState) {

        this.touchListener = touchListener;
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
        // Keeps a reference to the flag object, so the listener reads the flag's value at the time
        // accept runs.
        this.touchState = touchState;
    }

    /**
     * Casts each visited element to ColorListener; any other type throws ClassCastException. The
     * center dot is repainted inside accept, once per call, with the same color the listener
     * receives.
     */
    @Override
    public final void accept(final Object t) {
        final ColorListener listener = (ColorListener) t;
        final Util.UIColor uiColor =
                new Util.UIColor(
                        this.hue,
                        this.saturation,
                        this.brightness);

        this.touchListener
                .picker
                .centerDot
                .setBackgroundColor(uiColor.packedArgb());

        listener.onColorChanged(uiColor, this.touchState.flag);
    }
}
