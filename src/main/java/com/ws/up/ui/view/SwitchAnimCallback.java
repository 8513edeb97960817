package com.ws.up.ui.view;

import com.ws.utils.ElementVisitor;

/** The callback for switch state change event. */
final class SwitchAnimCallback extends ElementVisitor {

    /** Refers to the owner. */
    final SwitchAnimRunnable owner;

    /** Animation mode. */
    private final int mode;

    /** The state before the change. */
    private final int oldState;

    /**
     * Ctor.
     *
     * @param owner Refers to the owner.
     * @param mode The animation mode.
     * @param oldState The state before the change.
     */
    SwitchAnimCallback(
            final SwitchAnimRunnable owner,
            final int mode,
            final int oldState) {
        this.owner = owner;
        this.mode = mode;
        this.oldState = oldState;
    }

    /**
     * Passes mode, oldState and the owning runnable's switch to each listener. Each visited element
     * must be a SwitchListener or the cast throws.
     */
    @Override
    public final void accept(final Object t) {
        final SwitchListener listener = (SwitchListener) t;
        listener.onSwitchChanged(this.mode, this.oldState, this.owner.switchView);
    }
}
