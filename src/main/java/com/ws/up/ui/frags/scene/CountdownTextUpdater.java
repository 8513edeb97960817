/*
 * Runnable posted to the UI thread that copies the item's formatted remaining time into the time
 * label of its folded row.
 */
package com.ws.up.ui.frags.scene;

import android.widget.TextView;

import com.ws.up.dishi.R;

final class CountdownTextUpdater implements Runnable {
    final SceneCountdownTask owner;

    CountdownTextUpdater(SceneCountdownTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Skipped when no folded view is bound to the item.
        if (this.owner.item.foldView != null) {
            ((TextView) this.owner.item.foldView.findViewById(R.id.tv_countdown_time)).setText(this.owner.item.time);
        }
    }
}
