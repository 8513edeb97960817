package com.ws.up.ui.view;

import android.view.View;

/**
 * The picker mode toggle listener.
 */
final class ModeToggleListener implements View.OnClickListener {

    /**
     * Refers to the color picker.
     */
    final SimpleColorPicker picker;

    /**
     * Ctor.
     *
     * @param picker Refers to the color picker.
     */
    ModeToggleListener(final SimpleColorPicker picker) {
        this.picker = picker;
    }

    /**
     * Alternates mode between 0 and 1; mode 1 lets wheel touches set saturation.
     */
    @Override
    public final void onClick(final View v) {
        this.picker.setMode((this.picker.mode + 1) % 2);
    }
}
