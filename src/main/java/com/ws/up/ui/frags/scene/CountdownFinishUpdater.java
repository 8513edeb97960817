/*
 * Runnable posted to the UI thread when a countdown ends; it moves the row's start/stop switch to
 * the state it was given.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.ui.view.SimpleSwitch;

final class CountdownFinishUpdater implements Runnable {
    final SceneCountdownTask owner;
    private final int state;

    CountdownFinishUpdater(SceneCountdownTask owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {
        // The switch is only updated while the item has an on-view bound.
        if (this.owner.item.onView != null) {
            ((SimpleSwitch) this.owner.item.onView.findViewById(R.id.ss_start_stop)).setState(this.state);
        }
    }
}
