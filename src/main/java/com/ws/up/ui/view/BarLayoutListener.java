package com.ws.up.ui.view;

import android.view.View;

import com.ws.up.dishi.R;

/** The warm/cool bar layout listener. */
final class BarLayoutListener implements View.OnLayoutChangeListener {

    /** Refers to the dialog. */
    final LightAdjustDialog dialog;

    /**
     * Ctor.
     * @param dialog Refers to the dialog.
     */
    BarLayoutListener(final LightAdjustDialog dialog) {
        this.dialog = dialog;
    }

    // /////////////////////////////////////////////////////////////////////////
    // OnLayoutChangeListener implementation /////////////////////////////////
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

        // Snaps the divider again once it has been laid out, so the snap sees real view widths.
        switch (v.getId()) {
            case R.id.light_warm_bar_divider_img:
                this.dialog.warmControl.setPosition(this.dialog.warmControl.value);
                break;
            case R.id.light_bright_bar_divider_img:
                this.dialog.brightControl.setPosition(this.dialog.brightControl.value);
                break;
            default:
                // nothing to do
        }
        // Removed after the first layout, so later layouts do not move the divider back.
        v.removeOnLayoutChangeListener(this);
    }
}
