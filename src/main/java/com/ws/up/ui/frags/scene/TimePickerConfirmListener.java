/*
 * Commits the picker's hour and minute to the item's start or end time when the positive button is
 * pressed. The field is chosen by the view that opened the dialog. It then redraws the list and
 * closes the dialog.
 */
package com.ws.up.ui.frags.scene;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.ws.up.dishi.R;
import com.ws.utils.DebugLog;

final class TimePickerConfirmListener implements DialogInterface.OnClickListener {
    final TimePickerHandler handler;
    private final TimePicker picker;

    TimePickerConfirmListener(TimePickerHandler handler, TimePicker picker) {
        this.handler = handler;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clearing focus first makes the picker commit any typed digits before the hour and minute
        // are read.
        this.picker.clearFocus();
        int hour = this.picker.getCurrentHour();
        int minute = this.picker.getCurrentMinute();
        switch (this.handler.pickedViewId) {
            case R.id.tv_get_up_time:
                // Stored as seconds of the day; for example, 7:30 becomes 27000.
                this.handler.item.dawnTime = TimePickerHandler.toSeconds(hour, minute);
                break;
            case R.id.tv_sleep_time:
                this.handler.item.duskTime = TimePickerHandler.toSeconds(hour, minute);
                break;
        }
        DebugLog.logLine("lucky", "hour:" + hour + ", minute:" + minute);
        this.handler.adapter.notifyDataSetChanged();
        // cancel rather than dismiss also fires the handler's onCancel, which decides whether the
        // device needs an update.
        dialog.cancel();
    }
}
