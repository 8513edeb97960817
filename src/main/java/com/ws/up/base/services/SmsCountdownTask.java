/*
 * Steps the SMS pattern. Each run flips the receiver's enabled flag, sends it to the default group
 * and counts remainingCount down. Once the count reaches zero, the task removes itself and sends a
 * final on.
 */
package com.ws.up.base.services;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.utils.TaskScheduler;

/** 后台定时任务，收到短信后周期性切换设备开关状态，倒计时结束后恢复打开状态。
 */
final class SmsCountdownTask implements Runnable {
	final PhoneStateDetector.SmsStateReceiver receiver;
	
	SmsCountdownTask(PhoneStateDetector.SmsStateReceiver rcv) {
		receiver = rcv;
	}/*SmsCountdownTask*/
	
	
	@Override
	public final void run() {
		/*停开计时器：最后一次切换的下一周期，恢复打开状态，以免与最后一次切换同时发出而先后颠倒*/
		if (receiver.remainingCount <= 0) {
			/*停止计时器，并恢复打开状态*/
			TaskScheduler.getInstance().remove(this);
			CoreData.getDefaultGroup().dispatch(new FlagCommand(true), null);
			return;
		}/*if countdown finished*/
		
		/*切换开关状态*/
		receiver.enabled = !receiver.enabled;
		
		// The post-decrement keeps the value from before this run. From a start of 6, the runs
		// send on, off, on, off, on, off, and a seventh run sends the final on.
		int lastCount = receiver.remainingCount--;
		
		/*首次切换时保持打开*/
		if (lastCount == receiver.initialCount)
			receiver.enabled = true;
		
		/*向默认组发送开关命令*/
		CoreData.getDefaultGroup().dispatch(new FlagCommand(receiver.enabled), null);
	}/*run*/
}/*class SmsCountdownTask*/
