/*
 * Sends a sampled ARGB color to the default device group, as hue, saturation and brightness, on a
 * background thread.
 */
package com.ws.up.ui.frags.colorpick;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.Util;

final class ColorApplyTask implements Runnable {

    ColorApplyTask(PhotoColorFragment owner, int color) {
        this.owner = owner;
        this.argb = color;
    }

    @Override
    public final void run() {
        final Util.UIColor color = new Util.UIColor(argb);
        // Saturation is raised by 0.2 before sending, so a sampled saturation of 0.5 goes out as
        // 0.7.
        CoreData.getDefaultGroup().dispatchOther(
                new StandardSlave.RGBCWContext(
                        new Util.UIColor(
                                color.hue(), color.saturation()
                                + 0.2d, color.brightness())), null);
    }

    final PhotoColorFragment owner;

    private final int argb;
}
