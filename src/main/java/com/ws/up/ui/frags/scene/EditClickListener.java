/*
 * Opens the edit screen for one countdown item when its edit control is tapped. It first checks
 * that the item's device is in the default group. It then records the item as the adapter's
 * selected item and starts ContainerActivity for a result, with a fragment id and request code
 * chosen by the item type.
 */
package com.ws.up.ui.frags.scene;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.config.AnimationUtil;

final class EditClickListener implements View.OnClickListener {
    final TimerListAdapter owner;
    private CountdownItem item;
    private TimerListAdapter adapter;

    public EditClickListener(TimerListAdapter owner, TimerListAdapter timerListAdapter, CountdownItem item) {
        this.owner = owner;
        this.item = item;
        this.adapter = timerListAdapter;
    }

    @Override
    public final void onClick(View v) {
        AnimationUtil.playDefault(v).start();
        adapter.dumpData("OnEditClickedListner");
        // The group is searched by the item's deviceAddr. A null result shows the not-connected
        // toast and stops the edit.
        GroupCtrlItem groupItem = CoreData.getDefaultGroup().findItemByName(this.item.deviceAddr);
        if (groupItem == null) {
            Toast.makeText(CoreData.activity, R.string.alert_device_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // This is set before the type switch, so it is also set for a type that launches nothing.
        adapter.selectedItem = item;
        Intent freshEdit = new Intent(CoreData.activity, ContainerActivity.class);
        // Type 0 opens fragment 17 with request code 1003, and type 1 opens fragment 18 with 1002.
        // Both pass curTime as "start_with_id". Any other type starts no activity.
        switch (item.type) {
            case 0:
                freshEdit.putExtra("fragment_id", 17);
                freshEdit.putExtra("start_with_id", item.curTime);
                CoreData.activity.startActivityForResult(freshEdit, 1003);
                break;
            case 1:
                freshEdit.putExtra("fragment_id", 18);
                freshEdit.putExtra("start_with_id", item.curTime);
                CoreData.activity.startActivityForResult(freshEdit, 1002);
                break;
        }
    }
}
