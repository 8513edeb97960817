/*
 * Turns a bubble's hue into a full-saturation, full-brightness color and dispatches it as an RGBCW
 * setting to the default group, with no result callback.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.Util;

final class BubbleColorTask implements Runnable
{
    private final double hue;
    final BubbleClickListener owner;

    BubbleColorTask(BubbleClickListener owner, double hue) {
        this.owner = owner;
        this.hue = hue;
    }

    @Override
    public final void run() {
        final StandardSlave.RGBCWContext slaveSetting = new StandardSlave.RGBCWContext(new Util.UIColor(this.hue, 1.0d, 1.0d));
        CoreData.getDefaultGroup().dispatchOther(slaveSetting, null);
    }
}
