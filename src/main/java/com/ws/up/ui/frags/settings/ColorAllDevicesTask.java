/*
 * Started from the test-mode eq_lighting button. For each item in the default group it looks up
 * the device by unique id and calls sendSync with a new ConnSession at the device's current
 * address, reporting to DeviceMsgCallback.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.base.conn.ConnSession;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.group.GroupCtrlItem;

import java.util.ArrayList;

final class ColorAllDevicesTask implements Runnable
{
    final ColorFragment owner;
    ColorAllDevicesTask(ColorFragment owner) { this.owner = owner; }

    @Override
    public final void run()
    {
        final ArrayList<GroupCtrlItem> groupItems = CoreData.getDefaultGroup().getItems(); // main group
        for (GroupCtrlItem item : groupItems) {
            final BaseDevice device = CoreData.getInstance().idManager.findDeviceById(item.getUniId()); // get device from item
            device.sendSync(new ConnSession(device.getCurrentAddr()), new DeviceMsgCallback(this));
        }
    }
}
