/*
 * Counts item results for Group.dispatchAndWait under the caller's lock, and signals its condition
 * at the last result to end the wait.
 */
package com.ws.up.frame.group;

import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.utils.MutableInt;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

final class GroupSyncCallback extends ActResultCallback {

  GroupSyncCallback(Group gd, Lock gLock, MutableInt errCount, MutableInt pendCount, Condition waitFrRslts) {

    group = gd; lock = gLock; errorCount = errCount; pendingCount = pendCount; allDone = waitFrRslts;
  }

  final Group group;
  private final Lock lock;
  private final MutableInt errorCount, pendingCount;
  private final Condition allDone;

  @Override
  public final void onResult(int result) {

    // Counting under the lock lets the waiter read pendingCount consistently, and signal requires
    // holding the lock.
    lock.lock();
    if(result == 0) errorCount.value--;
    if(--pendingCount.value == 0) allDone.signal();
    lock.unlock();
  }

}
