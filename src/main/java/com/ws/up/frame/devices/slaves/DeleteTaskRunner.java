/*
 * Deletes a timer on a device and updates local state. sendDelete builds a request for the task's
 * timerId, sends it to the StandardSlave and waits up to 3000 ms for DeleteTaskCallback to fill a
 * TimerResponse. It returns null when the device id is null or the device is missing or not a
 * StandardSlave. run treats errCode 0 and 7 as deleted: type 2 tasks only switch the matching on
 * or off node off, and other tasks are removed from the timers map by curTime. The listener then
 * gets the code, or -100 when nothing was sent, or -1 when cmd is 9.
 */
package com.ws.up.frame.devices.slaves;

import android.util.Log;

import com.ws.up.base.protocol.FlaggedPayload;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;

import java.util.Iterator;

public final  class DeleteTaskRunner implements Runnable {
	
	public DeleteTaskRunner(UniId uniId, CountdownItem itemTask) {
		this.uniId = uniId;
		this.task = itemTask;
	}

	private TimerResponse sendDelete() {
		if (this.uniId == null) {
			Log.e(TimerController.TAG, "performDelAndGetResult devid is null!");
			return null;
		}
		BaseDevice device = CoreData.getInstance().idManager.findDeviceById(uniId);
		TimerResponse retAsyn = null;
	
		if (device == null || !(device instanceof StandardSlave)) {
			Log.e(TimerController.TAG, "del task failed, device not found, item :" + task);
		} else {
			StandardSlave slave = (StandardSlave) device ;
			FlaggedPayload delMsg = StandardSlave.buildPacket(TimerController.buildRequest(task.timerId));
			retAsyn = new TimerResponse();
			// The lock is taken before sending, so the callback's notify waits until wait releases
			// the monitor; a timeout returns the response with errCode still -100.
			synchronized (retAsyn) {
				slave.sendMessage(delMsg, 6, new DeleteTaskCallback(this, retAsyn));
				try {
					retAsyn.wait(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return retAsyn;
	}
	
	public void setCallback(DeleteResultListener onDelResultListener) {
		this.callback = onDelResultListener;
	}
	
	@Override
	public void run() {
		TimerResponse retAsyn = sendDelete();
		TimerController.TimerNode deletedTimerNode = null;
		Iterator<Long> ite = null;
		if (retAsyn == null) {
			if (callback != null) {
				callback.onDeleteResult(-100, deletedTimerNode);
			}
		} else {
			// Code 7 counts as a completed delete alongside 0.
			if (retAsyn.errCode == 0 || retAsyn.errCode == 7) {
				// Type 2 nodes stay in dnTimers and are only marked off, and this path returns
				// before the timers map is touched, passing a null node.
				if (task.type == 2) {
					TimerController.TimerNode node = null;
					if (uniId != null) {
						switch (task.timerId) {
						case 1:
							node = CoreData.timerController.findOnTimer(uniId);
							break;
						case 2:
							node = CoreData.timerController.findOffTimer(uniId);
							break;
						}
					}
					if (node != null) {
						node.isOn = false;
					}
					if (callback != null) {
						if (retAsyn.cmd == 9) {
							callback.onDeleteResult(-1, deletedTimerNode);
						} else {
							callback.onDeleteResult(retAsyn.errCode, deletedTimerNode);
						}
					}
					return;
				}
				// Removal works only when task.curTime equals the key stored by
				// CountdownTaskRunner on the successful add.
				deletedTimerNode = CoreData.timerController.timers.remove(task.curTime);
				if (deletedTimerNode != null) {
					String line = "removed node:" + deletedTimerNode;
				} else {
					ite = CoreData.timerController.timers.keySet().iterator();
					while (ite.hasNext()) {
						String key = "containing a key:" + ite.next();
					}
				}
			}
			if (callback != null) {
				if (retAsyn.cmd == 9) {
					callback.onDeleteResult(-1, null);
				} else {
					callback.onDeleteResult(retAsyn.errCode, deletedTimerNode);
				}
			}
		}
	}
	
	/**
	 * Device the task belongs to.
	 */
	private UniId uniId;
	
	private CountdownItem task;
	
	private DeleteResultListener callback;
}
