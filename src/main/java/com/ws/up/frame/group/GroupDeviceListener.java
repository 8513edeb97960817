/*
 * Mirrors device changes into the manager's groups: an added device gets a fresh item in groups 1
 * and 0, and a removed device leaves every group.
 */
package com.ws.up.frame.group;

import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.DeviceListener;

import java.util.Collection;

final class GroupDeviceListener extends DeviceListener {

  final GroupManager manager;

  GroupDeviceListener(GroupManager gm) { manager = gm; }

  /**
   * Relies on GroupManager creating groups 0 and 1 at construction and on restore.
   */
  @Override
  public final void onDeviceAdded(BaseDevice device) {

    ((Group) manager.groupIdMap.get(1)).addItem(new GroupCtrlItem(device));
    ((Group) manager.groupIdMap.get(0)).addItem(new GroupCtrlItem(device));
  }

  @Override
  public final void onDeviceRemoved(BaseDevice device) {

    for(Group grp : (Collection<Group>) manager.groupIdMap.values()) {

      grp.removeItem(device.getId());
    }
  }

}
