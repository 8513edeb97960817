/*
 * Collects one result per command through a shared countdown: each onResult counts a 0 as a
 * success and decrements remaining, and only the call that brings it to zero reports, once, to the
 * wrapped callback.
 */
package com.ws.up.frame.devices.slaves;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects the results of several commands and reports once all of them have answered.
 */
final class CountingCallback extends ActResultCallback {
   private final ActResultCallback callback;
   private final AtomicInteger remaining;
   final StandardSlave slave;
   AtomicInteger successCount = new AtomicInteger();
   private final SlaveCommand[] commands;

   CountingCallback(StandardSlave slave, AtomicInteger remaining, ActResultCallback callback, SlaveCommand[] commands) {
      this.slave = slave;
      this.remaining = remaining;
      this.callback = callback;
      this.commands = commands;
   }

   @Override
   public final void onResult(int result) {
      if(result == 0) {
         this.successCount.incrementAndGet();
      }

      if(this.remaining.decrementAndGet() == 0 && this.callback != null) {
         int succeeded = this.successCount.get();
         int total = this.commands.length;
         byte res;
         // Success means every command in the array returned 0; for example, with 3 commands and 2
         // successes, 2 != 3, so the callback gets 8.
         if(succeeded == total) {
            res = 0;
         } else {
            res = 8;
         }

         this.callback.onResult(res);
      }

   }
}
