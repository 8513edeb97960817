/*
 * Receives the reply to a timer id sync for one device and decodes it into the shared
 * TimerResponse. It records the device's ids in TimerController.deviceTimerIds, then wakes the
 * thread waiting on that response.
 */
package com.ws.up.frame.devices.slaves;

import com.ws.up.base.comm.CommListener;
import com.ws.up.base.conn.ConnSession;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.utils.DebugLog;

import java.util.ArrayList;

final class TimerIdSyncCallback extends CommListener {

	TimerIdSyncCallback(TimerController timerController, TimerResponse result, BaseDevice device) {
		this.controller = timerController;
		this.result = result;
		this.device = device;
	}
	
	@Override
	public void onPacketResult(ConnSession session, int result) {
		// Decoding and the map update finish under the response's lock before notify, so the
		// waiter sees the stored ids once it resumes.
		synchronized (this.result) {
			String line = "msg len:" + session.bufferSize;
			DebugLog.logLine("synchronizeData", line);
			DebugLog.logHex("synchronizeData", session.buffer);
			
			this.result.decodeFrom(session.buffer, 0);
			
			DebugLog.logLine("synchronizeData", this.result.toString());
			
			// With a null payload the device's entry in deviceTimerIds is left as it was.
			if (this.result.payload == null) {
				DebugLog.logLine("synchronizeData", "payload is null");
			} else {
				// A payload of any other type resets the device's ids to an empty list.
				if (this.result.payload instanceof TimerIdList) {
					TimerIdList idList = (TimerIdList) this.result .payload;
					
					ArrayList<Short> ids = new ArrayList<Short>();
					// Ids are kept in reply order; a reply counting zero ids stores an empty list.
					for (short id : idList.ids) {
						String idLine = "found a timer with id:" + String.format("%04X", id);
						DebugLog.logLine("synchronizeData", idLine);
						ids.add(id);
					}
					TimerController.deviceTimerIds.put(device.getId(), ids);
				} else {
					TimerController.deviceTimerIds.put(device.getId(), new ArrayList<Short>());
					DebugLog.logLine("synchronizeData", "not even a IdList!!?");
				}
			}
			this.result.notify();
		}
	}
	
	private final TimerResponse result;
	private final BaseDevice device;
	final TimerController controller;
}
