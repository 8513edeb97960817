/*
 * Commits the number picker's value to the item's onMode or offMode when the positive button is
 * pressed. The field is chosen by the view that opened the dialog, and the dialog is then
 * cancelled.
 */
package com.ws.up.ui.frags.scene;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.ws.up.dishi.R;

final class ValuePickerConfirmListener implements DialogInterface.OnClickListener {
    final ValuePickerHandler handler;
    private final NumberPicker picker;

    ValuePickerConfirmListener(ValuePickerHandler handler, NumberPicker picker) {
        this.handler = handler;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clearing focus makes the picker accept any typed value before getValue is read.
        this.picker.clearFocus();
        switch (this.handler.pickedViewId) {
            case R.id.tv_get_up_last:
                this.handler.item.onMode = picker.getValue();
                break;
            case R.id.tv_go_to_sleep_last:
                this.handler.item.offMode = this.picker.getValue();
                break;
        }
        // Cancelling triggers the handler's onCancel, which compares against the saved values and
        // may queue a device update.
        dialog.cancel();
    }
}
