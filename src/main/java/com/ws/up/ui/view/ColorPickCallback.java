package com.ws.up.ui.view;

import com.ws.utils.ElementVisitor;
import com.ws.utils.Util;

/** The color notification callback. */
final class ColorPickCallback extends ElementVisitor {

    /** Refers to the color picker. */
    final SimpleColorPicker picker;

    /** The color to report. */
    private final Util.UIColor color;

    /**
     * Ctor.
     * @param picker Refers to the color picker.
     * @param color The color to report.
     */
    ColorPickCallback(
            final SimpleColorPicker picker,
            final Util.UIColor color) {

        this.picker = picker;
        this.color = color;
    }

    /**
     * Always reports done as true. Each visited element must be a ColorListener or the cast
     * throws.
     */
    @Override
    public final void accept(final Object t) {
        final ColorListener listener = (ColorListener) t;
        listener.onColorChanged(this.color, true);
    }
}
