/*
 * Ends a pulse by graying the bulb icon. Setting bulbCount to -1, which a counted value never
 * equals, makes the next BulbStatusUpdater repaint the icons and the count.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.dishi.R;

final class BulbResetTask implements Runnable
{
    final BulbStatusUpdater owner;

    BulbResetTask(BulbStatusUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.owner.bulbSelection
                .setImageResource(R.drawable.icon_bulb_selection_gray);
        this.owner.owner.owner.bulbCount = -1;
    }
}
