/*
 * Polls every 30 ms on the welcome fragment's handler while the preface shows. Once SysConfig
 * reports that an update is required, it finishes the activity through the skip listener.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.config.SysConfig;

final class WelcomeAutoAdvance implements Runnable
{
    final WelcomeFragment fragment;
    WelcomeAutoAdvance(WelcomeFragment fragment) { this.fragment = fragment; }

    @Override
    public final void run()
    {
        if (SysConfig.isUpdateRequired()) {
            fragment.skipClickListener.onClick(null);
        }
        else {
            fragment.uiHandler.postDelayed(this, 30);
        }
    }
}
