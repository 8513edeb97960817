package com.ws.up.ui.view;

import com.ws.utils.ElementVisitor;
import com.ws.utils.Util;

/** The hue color change callback. */
final class HueColorCallback extends ElementVisitor {

    /** Refers to the owner. */
    final HueAnimRunnable owner;

    /** Refers to the color. */
    private final Util.UIColor color;

    /**
     * Ctor.
     * @param owner Refers to the owner.
     * @param color The color to report.
     */
    HueColorCallback(
            final HueAnimRunnable owner,
            final Util.UIColor color) {

        this.owner = owner;
        this.color = color;
    }

    /**
     * Reports done as true to every listener. Each visited element must be a ColorListener or the
     * cast throws.
     */
    @Override
    public final void accept(final Object t) {
        final ColorListener listener = (ColorListener) t;
        listener.onColorChanged(this.color, true);
    }
}
