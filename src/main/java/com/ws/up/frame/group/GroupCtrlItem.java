package com.ws.up.frame.group;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.SlaveCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.LinkedList;
import java.util.Map;

/**
 * <b>Group's member item</b><p>
 *
 * A group item refers to a device by its ID. The device is looked up on first use and commands
 * are forwarded to it when it is a standard slave. The ID and the default configurations can be
 * saved and restored.<p>
 */
public class GroupCtrlItem implements ISaveRestore {

  public GroupCtrlItem() {}

  public GroupCtrlItem(UniId id) {

    // The device is resolved now. If the ID is unknown, bindDevice does nothing and the item keeps
    // the given ID.
    uniId = id;
    bindDevice(CoreData.getInstance().idManager.findDeviceById(id), null);
  }

  public GroupCtrlItem(BaseDevice d) {

    bindDevice(d, null);
  }

  private void bindDevice(BaseDevice d, ItemConfig config) {

    // A null device leaves the ID, the default configs and the config unchanged.
    if(d != null) {
      uniId = d.getId();
      defConfigs.clear();
      this.config = null;
    }
  }

  // custom configuration
  ItemConfig config;
  // the ID of the device this item refers to
  UniId uniId;
  // the group type mask of this item
  long typeMask = 0L;
  // default configurations, saved and restored with the item
  LinkedList defConfigs;

  static final String TAG = GroupCtrlItem.class.getSimpleName();
  /**
   * device and slave are filled in lazily by getSlave; slave is set before device, so a thread
   * that sees device set also sees slave.
   */
  volatile BaseDevice device = null;

  private StandardSlave slave = null;
  private Object lock = new Object();

  {
    // current config
    config = null;
    // the id of the item  
    uniId = new UniId(0L);

    defConfigs = new LinkedList();
  }

  /**
   * Get the unique ID of this item
   *
   * @return the unique ID
   */
  public final UniId getUniId() {

    return uniId;
  }

  /**
   * Dispatch a single command to the item's slave
   *
   * @param command the command to dispatch
   * @param callback not passed on, the slave is sent the command without callback
   * @param mode the way to send the command
   */
  public final void dispatchSingle(SlaveCommand command, ActResultCallback callback, SendOptions mode) {

    if(getSlave() != null) getSlave().send(command, null, mode);
  }

  @Override
  public final void save(Map map) {

    if (map == null) return;
    ISRUtil.saveObject(uniId, "id", map);
    ISRUtil.saveObject(defConfigs, "defConfigs", map);
  }

  /**
   * Dispatch command with callback
   *
   * @param command the command to dispatch
   * @param callback the callback used with results or NULL if no callback required
   */
  public final void dispatch(SlaveCommand[] command, ActResultCallback callback) {

    if(getSlave() != null) getSlave().sendAll(command, callback);
  }

  /**
   * Dispatch command with callback and mode
   *
   * @param command the command to dispatch or null if no assiciated command exists
   * @param callback the callback used for results or NULL if no callback required
   * @param mode the way to send the command
   */
  public final void dispatchWithMode(SlaveCommand[] command, ActResultCallback callback, SendOptions mode) {

    if(getSlave() != null) getSlave().sendAll(command, callback, mode);
  }

  /**
   * Get the item's slave
   *
   * @return StandardSlave or null if the device is missing or not a standard slave
   */
  public final StandardSlave getSlave() {

    // Double-checked lookup under lock. While the device is unknown, every call repeats the
    // lookup. Once a non-StandardSlave is found, device stays set and slave stays null.
    if(device == null) {

      synchronized(lock) {

        if(device == null) {

          BaseDevice d = CoreData.getInstance().idManager.findDeviceById(uniId);

          if(d != null) {

            if(d instanceof StandardSlave) slave = (StandardSlave) d;
          }
          device = d;
        }
      }
    }

    return slave;
  }

  @Override
  public final Object restore(Map map) {

    if (map == null) return this;
    // Restoring the ID does not reset device or slave, so an already resolved slave is kept.
    uniId = (UniId) ISRUtil.restoreObject(uniId, "id", map);
    defConfigs.clear();
    defConfigs = (LinkedList) ISRUtil.restoreObject(defConfigs, "defConfigs", map);

    return this;
  }

}
