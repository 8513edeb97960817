package com.ws.up.frame.group;

import com.ws.up.frame.devices.DeviceListener;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.SynchronizedList;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Group Manager.
 * This class holds all groups by their ID.
 */
public final class GroupManager implements ISaveRestore {

  public static final String TAG = GroupManager.class.getSimpleName();

  private static GroupManager instance = null;

  /** Get the singleton instance of the class */
  public synchronized static GroupManager getInstance() {
 
    // Creation is lazy under the class lock. Because the constructor is public, other instances
    // can still exist.
    if(instance == null) instance = new GroupManager();
    return instance;
  } 

  /** Constructor */
  public GroupManager() {

    // Field initializers have already run, so groupIdMap exists here.
    initDefaultGroups();

    // event dispatcher
    eventDispatcher = new SynchronizedList();

    // The listener reaches this manager's groupIdMap directly.
    deviceListener = new GroupDeviceListener(this);
  }

  /**
   * Add the default groups (IDs 0 and 1) if they are missing
   */
  private void initDefaultGroups() {

    // Existing groups 0 and 1 are kept; only missing ones are created.
    if(!groupIdMap.containsKey(0)) groupIdMap.put(0, new Group(0, "Temporary Group"));
    if(!groupIdMap.containsKey(1)) groupIdMap.put(1, new Group(1, "All online Group"));

  }

  /** The listener to the device manager */
  public final DeviceListener deviceListener;

  /** Event dispatcher */
  private SynchronizedList eventDispatcher;

  /** Device ID map, saved and restored with the manager */
  private Map devIdMap = new HashMap();

  /** Mapping between the groupId and its Group */
  Map groupIdMap = new HashMap();

  /**
   * Get all group IDs
   *
   * @return the list of group IDs
   */
  public final Set getGroupIds() { return groupIdMap.keySet(); }

  /**
   * Function removes a group from the data and notifies the event dispatcher
   *
   * @param groupId the group ID
   */
  public final synchronized void removeGroup(int groupId) {

    // An unknown ID removes nothing, and the task is still dispatched, with a null group.
    Group g = (Group) groupIdMap.remove(groupId);
    eventDispatcher.dispatchAll(new GroupRemoveTask(this, g));
  }

  /**
   * Function ads a group to the groups contained in this manager
   *
   * @param grp the new group
   */
  public final synchronized void addGroup(Group grp) {

    // A group with the same ID replaces the earlier one, and no remove task is sent for it.
    groupIdMap.put(grp.getGroupId(), grp);
    eventDispatcher.dispatchAll(new GroupAddTask(this, grp));
  }

  @Override
  public final void save(Map map) {

    if (map == null) return;
    ISRUtil.saveObject(devIdMap, "devIdMap", map);
    ISRUtil.saveObject(groupIdMap, "groupIdMap", map);
  }

  /**
   * Get the next free groupId
   *
   * @return groupId the next free group ID
   */
  public final synchronized int nextFreeGroupId() {

    int ret;
    // This returns the first unused ID from 16777216 upward. For example, with 16777216 and
    // 16777217 taken, it returns 16777218.
    for(ret = 16777216; groupIdMap.containsKey(ret); ++ret);
    return ret;
  }

  /**
   * Get the group data object associated with a group ID
   *
   * @param groupId the ID of the requested group
   * @return group data or null, if the groupId doesn't exists
   */
  public final Group getGroup(int groupId) { return (Group) groupIdMap.get(groupId); }

  @Override
  public final Object restore(Map map) {

    if (map == null) return this;
    devIdMap = (Map) ISRUtil.restoreObject(devIdMap, "devIdMap", map);
    groupIdMap = (Map) ISRUtil.restoreObject(groupIdMap, "groupIdMap", map);

    // Restored maps may lack groups 0 and 1. They are re-added because the device listener
    // dereferences both.
    initDefaultGroups();

    return this;
  }

}
