package com.ws.up.ui.view;

/** Switch callback. */
public class SwitchListener {

    /**
     * Raised on switch state toggle.
     *
     * @param mode The new switch state.
     * @param oldState The state before the change.
     * @param s The switch whose state changed.
     */
    public void onSwitchChanged(
            @SuppressWarnings("unused") final int mode,
            @SuppressWarnings("unused") final int oldState,
            @SuppressWarnings("unused") final SimpleSwitch s) {
    }
}
