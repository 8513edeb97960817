/*
 * Flips the listener's shared active flag and sends the new value as a FlagCommand to the default
 * group; PhoneCallStateListener schedules it while ringing and runs it directly after the call.
 */
package com.ws.up.base.services;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.FlagCommand;

/** 电话检测，切换开关状态任务。
 */
final class CallStateToggleTask implements Runnable {
	final PhoneCallStateListener listener;
	
	CallStateToggleTask(PhoneCallStateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.active = !listener.active;
		CoreData.getDefaultGroup().dispatch(new FlagCommand(listener.active), null);
	}/*run*/
}/*class CallStateToggleTask*/
