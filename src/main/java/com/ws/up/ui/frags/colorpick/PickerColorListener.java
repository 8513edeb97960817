/*
 * Forwards each color change from the picker to the draw screen's applyColor, keeping the forceNow
 * flag.
 */
package com.ws.up.ui.frags.colorpick;

import com.ws.up.ui.view.ColorListener;
import com.ws.utils.Util;

final class PickerColorListener extends ColorListener {

    PickerColorListener(ColorDrawFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onColorChanged(Util.UIColor color, boolean forceNow) {
        owner.applyColor(color, forceNow);
    }

    final ColorDrawFragment owner;
}
