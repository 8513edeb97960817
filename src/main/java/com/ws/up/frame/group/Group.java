package com.ws.up.frame.group;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.SlaveCommand;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.MutableInt;
import com.ws.utils.SynchronizedList;
import com.ws.utils.Throttle;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <b>Service group</b><p>
 *
 * A group holds a list of control items and dispatches commands to all of them at once.
 * Its name, ID, items and default group type can be saved and restored.<p>
 */
public class Group implements ISaveRestore {

  private String groupName = "DefaultGroup";
  private int groupId = 0;
  /**
   * Bit i of fullMask is set when every item has group type bit i; bit i of activeMask is set when
   * at least one item has it. Both are rebuilt from itemCounts.
   */
  private long fullMask = 0L, activeMask = 0L;
  private ArrayList<GroupCtrlItem> items = new ArrayList<GroupCtrlItem>();
  private int defaultGroupType = 0;
  /**
   * One counter per type bit 0 to 10, counting the items whose type mask has that bit.
   * updateMasks reads only these 11 bits.
   */
  private int[] itemCounts = new int[11];
  /**
   * Shared by dispatch and dispatchStatus; a refused tick means the command is not sent and 7 is
   * reported.
   */
  Throttle throttle = new Throttle(120L);

  public final SynchronizedList eventDispatcher = new SynchronizedList();

  // names of the group types
  private static final String[] groupTypeNames = {
    "GROUP_TYPE_CTRL", "GROUP_TYPE_SAVED", "GROUP_TYPE_TASK", "MAX_GROUP_TYPE"
  };

  public static final String TAG = Group.class.getSimpleName();

  public Group() {}

  /**
   * Group constructor
   *
   * @param id the group ID
   * @param name the group name
   */
  public Group(int id, String name) {
    groupId = id;
    groupName = name;
  }

  /**
   * This recalculates all masks on group
   *
   * @param typeMask a groups types mask
   * @param isAdd true to update for an addition, false otherwise
   */
  private void updateMasks(long typeMask, boolean isAdd) {

    // The masks are rebuilt from the counters rather than edited. Callers change items first,
    // because the full-mask test compares against the new items.size().
    long newFm = 0L, newAm = 0L;

    for (int i = 0; i < 11; i++) {

      // Only the bits set in typeMask move. For example, adding an item with mask 0b101 increments
      // counters 0 and 2.
      itemCounts[i] += ((typeMask >> i) & 1) * (isAdd ? 1 : -1); // increment or decrement, depending on isAdd
      if (itemCounts[i] > 0) {

        newAm |= 1 << i; // set bit

        // For example, with 3 items a counter of 3 sets the full bit, while a counter of 2 sets
        // only the active bit.
        if (itemCounts[i] == items.size()) {

          newFm |= 1 << i; // set bit
        }
      }
    }

    fullMask = newFm;
    activeMask = newAm;
  }

  /**
   * Dispatch a status command and wait, unless called too often
   *
   * @param statusCommand the command to dispatch
   * @return the result of the dispatch or 7 if the throttle refused it
   */
  public final int dispatchStatus(SlaveCommand statusCommand) {

    return throttle.tryTick() ? dispatchAndWait(statusCommand) : 7;
  }

  /**
   * Remove a group item
   *
   * @param id the ID of the item to remove
   * @return this
   */
  public final Group removeItem(UniId id) {

    GroupCtrlItem gi = null;
    if(id == null) return this;
    // Items are matched by equals on uniId, and only the first match is removed.
    for(GroupCtrlItem g : items) if(g.uniId.equals(id)) { gi = g; break;}

    // The item leaves the list before updateMasks runs, so the full-mask test sees the reduced
    // size.
    if(gi != null) { items.remove(gi); updateMasks(gi.typeMask, false); }

    return this;
  }

  /**
   * Add an item
   *
   * @param item the group item to add
   * @return this
   */
  public final Group addItem(GroupCtrlItem item) {
    // Null is ignored. Duplicates are not checked, so adding the same device twice counts its type
    // bits twice.
    if(item != null) { items.add(item); updateMasks(item.typeMask, true); }
    return this;
  }

  /**
   * Return the group name
   *
   * @return the group name
   */
  public final String getGroupName() {

    return groupName;
  }

  /**
   * Dispatch a single command with a callback
   *
   * @param command the command to dispatch
   * @param callback the callback with the events of the sending process or null if no callback is needed
   */
  public final void dispatch(SlaveCommand command, ActResultCallback callback) {

    // When throttled, nothing is sent and the callback, if given, gets 7.
    if(throttle.tryTick()) dispatchWithMode(command, callback, SendOptions.NO_WAIT);
    else if(callback != null) callback.onResult(7);
  }

  /**
   * Dispatch a single command with full callbacks options
   *
   * @param command the command to dispatch
   * @param callback the callback with the events of the sending process or null if no callback is needed
   * @param mode the sending mode
   */
  public final void dispatchWithMode(SlaveCommand command, ActResultCallback callback, SendOptions mode) {

    SlaveCommand[] commands = {command};

    if(commands != null) {

      // Set the total counters
      MutableInt resultPending = new MutableInt(items.size());
      MutableInt resultErrors = new MutableInt(items.size());
      GroupChainCallback subCalled = new GroupChainCallback(this, resultErrors, resultPending, callback);

      // An empty group sends nothing, and the chain callback never reports.
      for(GroupCtrlItem gci : items) {

        gci.dispatchWithMode(commands, subCalled, mode);
      }
    }

    // This 2 reaches the caller right after the sends are issued, apart from the combined 0 or 8
    // that the chain callback delivers later.
    if(callback != null) callback.onResult(2);
  }

  /**
   * set the group name
   *
   * @param groupName the group name
   */
  public final void setGroupName(String groupName) {

    this.groupName = groupName;
  }

  @Override
  public final void save(Map map) {

    if (map == null) return;
    ISRUtil.saveObject(groupName, "groupName", map);
    ISRUtil.saveObject(groupId, "groupId", map);
    ISRUtil.saveObject(items, "groupItems", map);
    ISRUtil.saveObject(defaultGroupType, "defGroupType", map);
  }

  /**
   * Get the group ID
   *
   * @return the group ID
   */
  public final int getGroupId() {

    return groupId;
  }

  /**
   * Dispatch command to all items and wait for their results
   *
   * @param command the command to dispatch
   * @return 0 if all results arrived without error, 8 otherwise
   */
  public final int dispatchAndWait(SlaveCommand command) {

    SlaveCommand[] commands = {command};
    int ret = 4;

    if(commands != null) {

      final Lock groupLock = new ReentrantLock();
      final Condition waitForAllresults = groupLock.newCondition();
      MutableInt resultPending = new MutableInt(items.size());
      MutableInt resultErrors = new MutableInt(items.size());

      GroupSyncCallback subCalled = new GroupSyncCallback(this, groupLock, resultErrors, resultPending, waitForAllresults);

      // The lock is held across the sends and the check. Callbacks on this thread re-enter the
      // lock and are counted; those on other threads are counted while the wait below releases
      // the lock.
      groupLock.lock();
      for(GroupCtrlItem gci : items) gci.dispatch(commands, subCalled);

      // resultPending counts the results still to come (see GroupSyncCallback), which signals
      // on the last one. The wait ends then, or after every try of the items' default sends.
      try {
        long left = TimeUnit.MILLISECONDS.toNanos(SendOptions.DEFAULT.timeoutMs * (SendOptions.DEFAULT.retryCount + 1L));
        while(resultPending.value > 0 && left > 0) left = waitForAllresults.awaitNanos(left);
      } catch(InterruptedException e) { }

      // Both counters start at the item count and reach zero together only when every item has
      // answered 0. An empty group returns 0.
      ret = resultPending.value == 0 && resultErrors.value == 0 ? 0 : 8;
      groupLock.unlock();
    }

    return ret;
  }

  /**
   * Find a group member by it's Name.
   * This search will only find a (master or slave) rendered online (only!) by it's mac/host address.
   * <b>This search doesn't take a configured device name into accoutn</b>
   *
   * @param diName unique device name
   * @return the matching item or null if not found
   */
  public final GroupCtrlItem findItemByName(String diName) {

    GroupCtrlItem ret = null;
    for(GroupCtrlItem item : items) {

      // Items without a resolved slave or current address are skipped.
      if(item.getSlave() == null || item.getSlave().getCurrentAddr() == null) continue;

      CommChannel c = CoreData.getInstance().connManager.getConnection(item.getSlave().getCurrentAddr());
      // A match needs a channel in state 4 and an address string equal to diName. A null diName
      // throws once a candidate reaches the equals call.
      if(c != null && c.getState() == 4 && diName.equals(item.getSlave().getCurrentAddr().toString())) {
        ret = item;
        break;
      }
    }

    return ret;
  }

  @Override
  public final Object restore(Map map) {

    if (map == null) return this;
    groupName = (String) ISRUtil.restoreObject(groupName, "groupName", map);
    groupId = ISRUtil.readInteger(groupId, "groupId", map);
    // Restoring the items does not rebuild itemCounts or the masks.
    items = (ArrayList<GroupCtrlItem>) ISRUtil.restoreObject(items, "groupItems", map);
    defaultGroupType = ISRUtil.readInteger(defaultGroupType, "defGroupType", map);

    return this;
  }

  /**
   * Dispatch a command using the default send options
   *
   * @param command the command to dispatch
   * @param callback the callback with the events of the sending process or null if no callback is needed
   */
  public final void dispatchOther(SlaveCommand command, ActResultCallback callback) {

    dispatchWithMode(command, callback, SendOptions.DEFAULT);
  }

  /**
   * Check if a group contains a given item identified by its id
   *
   * @param id the ID of the item
   * @return true if the items is present in this group, false otherwise
   */
  public final boolean containsId(UniId id) {

    boolean ret = false;
    for(GroupCtrlItem i : items) {

      if(i.uniId.equals(id)) {

        ret = true;
        break;
      }
    }

    return ret;
  }

  /**
   * Get the total number of devices in a group
   *
   * @return total number of devices in a group
   */
  public final int getItemCount() {

    return items.size();
  }

  /**
   * This is the live list. Adding or removing through it bypasses updateMasks.
   */
  public final ArrayList<GroupCtrlItem> getItems() { return items; }

  /**
   * Clear the group
   *
   * @return this
   */
  public final Group clearAll() {

    fullMask = activeMask = 11L;
    // The empty-body loop zeroes every counter in its update clause.
    for(int i = 0; i < itemCounts.length; itemCounts[i++] = 0);
    items.clear();
    return this;
  }

  /** Stop all attached devices */
  public final void stopDevices() {

    for(GroupCtrlItem g : items) {
      BaseDevice d = g.getSlave();
      if(d != null) {
        CommChannel c = CoreData.getInstance().connManager.getConnection(d.getCurrentAddr());
        if(c != null) c.deactivate();
      }
    }
  }

  /** Activate the channels of all attached devices again */
  public final void flush() {

    for(GroupCtrlItem g : items) {
      BaseDevice d = g.getSlave();
      if(d != null) {
        CommChannel c = CoreData.getInstance().connManager.getConnection(d.getCurrentAddr());
        if(c != null) c.activate();
      }
    }
  }

  /** Start all attached devices */
  public final void startDevices() {

    for(GroupCtrlItem g : items) {
      BaseDevice d = g.getSlave();
      if(d != null) {
        CommChannel c = CoreData.getInstance().connManager.getConnection(d.getCurrentAddr());
        if(c != null) c.activate();
      }
    }
  }

}
