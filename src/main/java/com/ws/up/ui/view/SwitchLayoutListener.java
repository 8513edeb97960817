/*
 * Waits for the switch's dot_on view to be laid out, then re-applies the switch's stored state
 * through setState, so size-dependent positions are set once real sizes exist. It detaches itself
 * after its first call, whichever view it is attached to.
 */
package com.ws.up.ui.view;

import android.view.View;

import com.ws.up.dishi.R;

/** The switch layout listener. */
final class SwitchLayoutListener implements View.OnLayoutChangeListener {

    /** Refers to the switch. */
    final SimpleSwitch switchView;

    /**
     * Ctor.
     * @param switchView Refers to the switch.
     */
    SwitchLayoutListener(final SimpleSwitch switchView) {
        this.switchView = switchView;
    }

    // /////////////////////////////////////////////////////////////////////////
    // OnLayoutChangeListener implementation /////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public final void onLayoutChange(
            final View v,
            final int left,
            final int top,
            final int right,
            final int bottom,
            final int oldLeft,
            final int oldTop,
            final int oldRight,
            final int oldBottom) {

        // Only dot_on triggers the state pass; any other view just detaches.
        switch (v.getId()) {
            case R.id.dot_on:
                // init switch state
                this.switchView.setState(this.switchView.state);
                break;
            default:
                // nothing to do
        }
        // Detaching makes this one-shot, so later layout passes of the view don't call setState
        // again.
        v.removeOnLayoutChangeListener(this);
    }
}
