/*
 * Edits an item's dawnTime and duskTime through a 24-hour TimePicker dialog. A click saves both
 * current times, fills an unset field with the current time, and opens the picker at the tapped
 * field's time. Later picker changes are written to the item as they happen, and the list is
 * redrawn each time. When the dialog is cancelled, which the confirm button also does, an item
 * that is on and whose times changed asks its switch's TimerSwitchListener to queue an update.
 */
package com.ws.up.ui.frags.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TimePicker;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.ui.view.SimpleSwitch;

final class TimePickerHandler implements DialogInterface.OnCancelListener, View.OnClickListener, TimePicker.OnTimeChangedListener {
    final TimerListAdapter owner;
    CountdownItem item;
    /**
     * View id of the field being edited, set on each click and read by the picker callbacks and
     * the confirm listener.
     */
    int pickedViewId;
    TimerListAdapter adapter;
    /**
     * Lets onTimeChanged skip its first event after each click.
     */
    private boolean initialized;
    /**
     * Start time at the moment the dialog opened, compared on cancel to detect a change.
     */
    private long savedStartTime;
    /**
     * End time at the moment the dialog opened, compared on cancel to detect a change.
     */
    private long savedEndTime;

    public TimePickerHandler(TimerListAdapter owner, CountdownItem item, TimerListAdapter timerListAdapter) {
        this.owner = owner;
        this.initialized = false;
        this.item = item;
        this.adapter = timerListAdapter;
    }

    static long toSeconds(int hour, int minute) {
        // Seconds since midnight; for example, 23:59 gives 86340.
        return hour * 60 * 60 + minute * 60;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // An update is queued only if the item is on, a time differs from the saved one, and the
        // switch's tag holds a TimerSwitchListener.
        if (this.item.isOn && (this.item.dawnTime != this.savedStartTime || this.item.duskTime != this.savedEndTime)) {
            SimpleSwitch switchView = (SimpleSwitch) this.item.onView.findViewById(R.id.ss_start_stop);
            Object data = switchView.getTag();
            if (data != null && (data instanceof TimerSwitchListener)) {
                TimerSwitchListener listener = (TimerSwitchListener) data;
                listener.queueSwitchUpdate(switchView);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        this.savedStartTime = this.item.dawnTime;
        this.savedEndTime = this.item.duskTime;
        this.initialized = false;
        this.pickedViewId = v.getId();
        AlertDialog.Builder builder = new AlertDialog.Builder(CoreData.activity);
        TimePicker picker = new TimePicker(CoreData.activity);
        picker.setOnTimeChangedListener(this);
        picker.setIs24HourView(true);
        switch (this.pickedViewId) {
            case R.id.tv_get_up_time:
                // A stored time of 0 counts as unset and is replaced with the current second of
                // the day. It is written to the item before the dialog opens.
                if (this.item.dawnTime == 0) {
                    this.item.dawnTime = TimerController.secondOfDay();
                }
                break;
            case R.id.tv_sleep_time:
                if (this.item.duskTime == 0) {
                    this.item.duskTime = TimerController.secondOfDay();
                    break;
                }
                break;
        }
        // Redraws so that a newly filled default shows in the row.
        adapter.notifyDataSetChanged();
        switch (this.pickedViewId) {
            case R.id.tv_get_up_time:
                if (this.item.dawnTime != 0) {
                    // Splits seconds back into picker fields: 27000 / 3600 gives hour 7, and 27000
                    // / 60 % 60 gives minute 30.
                    picker.setCurrentHour((int) this.item.dawnTime / (60 * 60));
                    picker.setCurrentMinute((int) (this.item.dawnTime / 60 % 60));
                    break;
                }
                break;
            case R.id.tv_sleep_time:
                if (this.item.duskTime != 0) {
                    picker.setCurrentHour((int) this.item.duskTime / (60 * 60));
                    picker.setCurrentMinute((int) (this.item.duskTime / 60 % 60));
                    break;
                }
                break;
        }
        builder.setView(picker);
        builder.setPositiveButton(R.string.confirm, new TimePickerConfirmListener(this, picker));
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    @Override
    public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The listener is attached before the picker is set to the stored time, and setting it can
        // raise an event. The first event after each click is therefore skipped, and later events
        // are applied.
        if (!this.initialized) {
            this.initialized = true;
        } else {
            this.item.isFolded = false;
            switch (this.pickedViewId) {
                case R.id.tv_get_up_time:
                    this.item.dawnTime = toSeconds(hourOfDay, minute);
                    break;
                case R.id.tv_sleep_time:
                    this.item.duskTime = toSeconds(hourOfDay, minute);
                    break;
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
