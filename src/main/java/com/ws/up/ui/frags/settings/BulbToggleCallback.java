/*
 * Result callback for the on/off command sent by BulbToggleTask. It keeps that task, the clicked
 * view and the on-button image, and onResult receives the command's integer result.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.widget.ImageView;

import com.ws.up.frame.devices.slaves.ActResultCallback;

final class BulbToggleCallback extends ActResultCallback
{
    private final View view;
    private final ImageView bulbImage;
    final BulbToggleTask owner;

    BulbToggleCallback(BulbToggleTask owner, View view, ImageView bulbImage) {
        this.owner = owner;
        this.view = view;
        this.bulbImage = bulbImage;
    }

    @Override
    public final void onResult(int result) {
    }
}
