package com.ws.up.ui.view;

import com.ws.utils.ElementVisitor;
import com.ws.utils.Util;

/** The line color callback. */
final class LineColorCallback extends ElementVisitor {

    /** Refers to the owner. */
    final LineAnimRunnable owner;

    /** Refers to the color. */
    private final Util.UIColor color;

    /**
     * Ctor.
     * @param owner Refers to the owner.
     * @param color The color to report.
     */
    LineColorCallback(
            final LineAnimRunnable owner,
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
