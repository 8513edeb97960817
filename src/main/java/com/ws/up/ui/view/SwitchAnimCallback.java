package com.ws.up.ui.view;

import com.ws.utils.ElementVisitor;

/** The callback for switch state change event. */
final class SwitchAnimCallback extends ElementVisitor {

    /** Refers to the owner. */
    final SwitchAnimRunnable owner;

    /** Animation mode. */
    private final int mode;

    /** Current state. */
    private final int state;

    /**
     * Ctor.
     *
     * @param owner Refers to the owner.
     * @param mode The animation mode.
     * @param state Current state.
     */
    SwitchAnimCallback(
            final SwitchAnimRunnable owner,
            final int mode,
            final int state) {
        this.owner = owner;
        this.mode = mode;
        this.state = state;
    }

    /**
     * Passes mode, state and the owning runnable's switch to each listener. Each visited element
     * must be a SwitchListener or the cast throws.
     */
    @Override
    public final void accept(final Object t) {
        final SwitchListener listener = (SwitchListener) t;
        listener.onSwitchChanged(this.mode, this.state, this.owner.switchView);
    }
}
