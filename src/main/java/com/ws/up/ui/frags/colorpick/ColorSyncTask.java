/*
 * Restores the draw screen's picker from the last saved color in the shared UI config.
 */
package com.ws.up.ui.frags.colorpick;

import com.ws.up.frame.CoreData;

final class ColorSyncTask implements Runnable {

    ColorSyncTask(ColorDrawFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Hue is stored as a fraction and the picker takes degrees, so a stored 0.5 becomes 180.
        owner.colorPicker.setHue(CoreData.getInstance().uiConfig.lastRGB.hue() * 360d);
        owner.colorPicker.setBrightness(CoreData.getInstance().uiConfig.lastRGB.brightness());
        owner.colorPicker.setSaturation(CoreData.getInstance().uiConfig.lastRGB.saturation());
    }

    final ColorDrawFragment owner;
}
