/*
 * Turns a tap on one of the 14 hue swatches into a fully saturated, full-brightness color, shown
 * on the picker and sent right away.
 */
package com.ws.up.ui.frags.colorpick;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.Util;

final class BlockClickListener implements View.OnClickListener {

    BlockClickListener(ColorDrawFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AnimationUtil.playDefault(view).start();

        if (view != null) {

            // Swatch ids run 1 to 14, so id 8 gives (7 % 14) / 14 = 0.5, which the picker shows as
            // 180 degrees.
            final double hue = (view.getId() - 1) % 14d / 14d;

            owner.colorPicker.setHue(hue * 360d);
            owner.colorPicker.setBrightness(1.d);

            owner.applyColor(new Util.UIColor(hue, 1.d, 1.d), true);
        }
    }

    final ColorDrawFragment owner;
}
