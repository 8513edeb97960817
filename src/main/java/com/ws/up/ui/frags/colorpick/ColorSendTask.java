/*
 * Sends one color to the default device group.
 */
package com.ws.up.ui.frags.colorpick;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.Util;

final class ColorSendTask implements Runnable {

    ColorSendTask(ColorDrawFragment owner, Util.UIColor color, boolean forceNow) {
        this.owner = owner;
        this.color = color;
        this.immediate = forceNow;
    }

    @Override
    public final void run() {
        // Forced sends, such as swatch taps or the end of a drag, use the default options.
        // Throttled drag updates use NO_WAIT.
        CoreData.getDefaultGroup().dispatchWithMode(
                new StandardSlave.RGBCWContext(color),
                null,
                immediate ? SendOptions.DEFAULT : SendOptions.NO_WAIT);
    }

    final ColorDrawFragment owner;

    private final Util.UIColor color;
    private final boolean immediate;
}
