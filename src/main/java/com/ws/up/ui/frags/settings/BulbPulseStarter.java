/*
 * Posted by BulbStatusUpdater when bulbs exist but none is selected: it shows the blue selection
 * icon and plays a large scale pulse on it. BulbResetTask grays the icon again 800 ms later.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;

final class BulbPulseStarter implements Runnable {
    final BulbStatusUpdater owner;

    BulbPulseStarter(BulbStatusUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.owner.bulbSelection.setImageResource(R.drawable.icon_bulb_selection);

        // Built once and stored on the ColorRefreshTask, then reused for later pulses.
        if (this.owner.owner.pulseAnimator == null) {
            AnimationSpec animationSpec = new AnimationSpec();
            animationSpec.scale = 16.0f;
            animationSpec.duration = 1.5f;
            owner.owner.pulseAnimator = AnimationUtil.playAnimations(owner.owner.owner.bulbSelection,
                    35, animationSpec);
        }
        // Retargeted before each start because onCreateView can replace bulbSelection while the
        // stored animator still points at the old view.
        owner.owner.pulseAnimator.setTarget(owner.owner.owner.bulbSelection);
        owner.owner.pulseAnimator.start();
    }
}
