package com.ws.up.ui.view;

/**
 * The slider callback attached to general slider events.
 */
public class SliderCallback {

    /**
     * Raised on slider toggle.
     *
     * @param done A <code>boolean</code> flag indicating that slider
     *             interactive action is entirely done.
     */
    public void onToggle(final boolean done) {
    }
}
