/*
 * Edits an item's onMode and offMode through a NumberPicker dialog limited to 3..60. A click saves
 * both values and opens the picker at the tapped field's value. Each change is written to the item
 * at once and the list is redrawn. On cancel, which confirm also triggers, an item that is on and
 * whose values differ from the saved ones asks its switch's TimerSwitchListener to queue an
 * update.
 */
package com.ws.up.ui.frags.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.ui.view.SimpleSwitch;

final class ValuePickerHandler implements DialogInterface.OnCancelListener, View.OnClickListener, NumberPicker.OnValueChangeListener {
    final TimerListAdapter owner;
    CountdownItem item;
    /**
     * Id of the view that opened the dialog; it selects which field the callbacks change.
     */
    int pickedViewId;
    /**
     * onMode at the moment the dialog opened.
     */
    private int savedFirstValue;
    /**
     * offMode at the moment the dialog opened.
     */
    private int savedSecondValue;
    private TimerListAdapter adapter;

    public ValuePickerHandler(TimerListAdapter owner, CountdownItem item, TimerListAdapter timerListAdapter) {
        this.owner = owner;
        this.item = item;
        this.adapter = timerListAdapter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Compares with the values saved on click. For example, onMode saved as 10 and now 15 on
        // an active item queues an update, while the same change on an item that is off sends
        // nothing.
        if (this.item.isOn && (this.savedFirstValue != this.item.onMode || this.savedSecondValue != this.item.offMode)) {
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
        this.savedFirstValue = this.item.onMode;
        this.savedSecondValue = this.item.offMode;
        this.pickedViewId = v.getId();
        NumberPicker picker = new NumberPicker(CoreData.activity);
        picker.setOnValueChangedListener(this);
        picker.setMinValue(3);
        picker.setMaxValue(60);
        // NumberPicker.setValue does not fire onValueChange, so setting the starting value leaves
        // the item unchanged.
        switch (this.pickedViewId) {
            case R.id.tv_get_up_last:
                picker.setValue(this.item.onMode);
                break;
            case R.id.tv_go_to_sleep_last:
                picker.setValue(this.item.offMode);
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CoreData.activity);
        builder.setView(picker);
        builder.setPositiveButton(R.string.confirm, new ValuePickerConfirmListener(this, picker));
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (this.pickedViewId) {
            case R.id.tv_get_up_last:
                this.item.onMode = newVal;
                break;
            case R.id.tv_go_to_sleep_last:
                this.item.offMode = newVal;
                break;
        }
        adapter.notifyDataSetChanged();
    }
}
