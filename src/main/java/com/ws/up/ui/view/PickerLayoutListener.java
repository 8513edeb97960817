/*
 * Runs once per attached view on its first layout change. For the brightness track, the hue wheel
 * layout or the selection circle, it feeds the picker's stored value back through the matching
 * setter, so positions that depend on measured sizes get applied. It then recolors the center dot
 * and detaches itself.
 */
package com.ws.up.ui.view;

import android.view.View;

import com.ws.up.dishi.R;
import com.ws.utils.Util;

/** Picker layout listener. */
final class PickerLayoutListener implements View.OnLayoutChangeListener {

    /** Refers to the color picker. */
    final SimpleColorPicker picker;

    /**
     * Ctor.
     * @param picker Refers to the color picker.
     */
    PickerLayoutListener(final SimpleColorPicker picker) {
        this.picker = picker;
    }

    // /////////////////////////////////////////////////////////////////////////
    // View.OnLayoutChangeListener ///////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public final void onLayoutChange(
            final View v,
            final int left,
            final int top,
            final int right,
            final int bottom,
            final int oldLeft,
            final int oldTop,
            final int oldRight,
            final int oldBottom) {
        // Other ids take the default branch, but they still recolor the center dot and detach
        // below.
        switch (v.getId()) {
            case R.id.seeker_lay:
                // init line position
                this.picker.setBrightness(this.picker.brightness);
                break;
            case R.id.brt_lay:
                this.picker.setHue(this.picker.hue);
                break;
            case R.id.select_circle:

                this.picker.setSaturation(this.picker.saturation);
                break;
            default:
                // nothing to do
        }
        // The dot color uses a fixed saturation of 1 rather than the picker's saturation. Hue
        // becomes a 0..1 fraction by dividing the degrees by 360.
        final Util.UIColor uiColor =
                new Util.UIColor(
                        this.picker.hue / 360,
                        1,
                        this.picker.brightness);
        this.picker.centerDot.setBackgroundColor(uiColor.packedArgb());
        // Removing the listener makes this a one-shot initialization, so later layout passes of v
        // don't call the setters again.
        v.removeOnLayoutChangeListener(this);
    }
}
