/*
 * Sends an on/off FlagCommand to the default group for a click passed on by BulbToggleListener.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.widget.ImageView;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.FlagCommand;

final class BulbToggleTask implements Runnable
{
    private final View clickedView;
    private final ImageView bulbView;
    final BulbToggleListener owner;

    BulbToggleTask(BulbToggleListener owner, View clickedView, ImageView bulbView) {
        this.owner = owner;
        this.clickedView = clickedView;
        this.bulbView = bulbView;
    }

    @Override
    public final void run()
    {
        // The flag is true only when the clicked view is the on button and false for the off
        // button. BulbToggleCallback receives the outcome.
        CoreData.getDefaultGroup().dispatchOther(new FlagCommand(clickedView == this.bulbView), new BulbToggleCallback(this, clickedView, this.bulbView));
    }
}
