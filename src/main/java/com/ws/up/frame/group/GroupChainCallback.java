/*
 * Tallies item results for Group.dispatchWithMode without blocking, and reports one combined
 * result to the parent callback after the last item answers.
 */
package com.ws.up.frame.group;

import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.utils.MutableInt;

final class GroupChainCallback extends ActResultCallback {

  final Group group;
  private final MutableInt errorCount, pendingCount;
  private final ActResultCallback parentCallback;
  
  GroupChainCallback(Group gd, MutableInt errCount, MutableInt pendCount, ActResultCallback origCallback) {

    group = gd; errorCount = errCount; pendingCount = pendCount; parentCallback = origCallback;
  }

  @Override
  public final void onResult(int result) {

    // errorCount starts at the item count and falls only on result 0, so answers 0, 0, 5 leave 1
    // and report 8.
    if(result == 0) errorCount.value--;
    if(--pendingCount.value == 0) {
      if(parentCallback != null) parentCallback.onResult(errorCount.value == 0 ? 0 : 8);
    }
  }

}
