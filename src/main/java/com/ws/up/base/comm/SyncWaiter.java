/*
 * Lets one thread block for up to 2500 ms until another thread calls signalResult; the data,
 * length and callback fields travel with the waiter.
 */
package com.ws.up.base.comm;

import com.ws.up.frame.CoreData;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class SyncWaiter {
	public int length;
	public byte[] data;
	public IntCallback callback;
	private boolean waiting = false, signaled;
	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();

	public SyncWaiter(byte[] data, int length, IntCallback callback) {
		this.length = length;
		this.data = data;
		this.callback = callback;
	}
	
	public final boolean awaitResult() {
        boolean success;
        try {
        	lock.lock();
			waiting = true;
			signaled = false;
			// awaitResult returns signaled, so a timeout, an interrupt or a wakeup without a
			// signal yields false.
			condition.await(2500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			CoreData.pushErrorReport(e);
		} finally {
			waiting = false;
			lock.unlock();
			success = signaled;
		}
        return success;
	}

    public final void signalResult() {
    	lock.lock();
    	// A signal sent while no thread is waiting is dropped, so awaitResult must already be
    	// blocked for it to count.
    	if (waiting) {
    		signaled = true;
    		waiting = false;
    		condition.signalAll();
    	}
    	lock.unlock();
    }
}
