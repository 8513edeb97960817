package com.ws.up.ui.view;

import com.ws.utils.Util;

/** Color select listener. */
public class ColorListener {

    /**
     * Reflects color changes.
     * @param uiColor The new color.
     * @param done A <code>boolean</code> flag indicating that color pick
     *             interactive action is entirely done.
     */
    public void onColorChanged(
            @SuppressWarnings("unused") final Util.UIColor uiColor,
            @SuppressWarnings("unused") final boolean done) {
    }
}
