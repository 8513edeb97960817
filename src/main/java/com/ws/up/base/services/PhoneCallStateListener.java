/*
 * Reacts to call-state changes by signalling a ring through the default group. On ringing, when
 * call detection is enabled and quiet hours allow, it schedules the shared CallStateToggleTask.
 * When the call is answered or ends after ringing, it removes that task and drives the group back
 * on. lastState keeps the previous state, so that restore runs only when leaving the ringing
 * state.
 */
package com.ws.up.base.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ws.up.frame.CoreData;
import com.ws.utils.TaskScheduler;

/** 电话状态监听器。
 */
final class PhoneCallStateListener extends PhoneStateListener {
	final OutgoingCallReceiver receiver;
	
	/** 上一次呼叫状态 */
	private int lastState = TelephonyManager.CALL_STATE_IDLE;
	/** 延时切换开关状态 */
	private Runnable resumeTask;
	
	/** 当前切换状态 */
	boolean active = true;
	
	
	/** 创建 <code>PhoneCallStateListener</code> 对象，用于检测电话状态
	 * @param rcv 所属的电话状态接收器
	 */
	PhoneCallStateListener(OutgoingCallReceiver rcv) {
		super();
		this.receiver = rcv;
		resumeTask = new CallStateToggleTask(this);
	}/*PhoneCallStateListener*/

	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		
		switch(state) {
		case TelephonyManager.CALL_STATE_RINGING:
			// When this test fails, the method returns before lastState is updated, so the later
			// hang-up is not seen as coming after ringing and sends nothing.
			if (CoreData.getInstance().uiConfig.enableCallDetect 
				&& (PhoneStateDetector.quietHours == null || PhoneStateDetector.quietHours.isAlertAllowed())
			) {
				TaskScheduler.getInstance().schedule(resumeTask, 500, 0);
				break;
			}/*RING enabled*/
			/*不提醒时不更新旧状态*/
			return;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			/*接听后与挂断一样结束提醒*/
		case TelephonyManager.CALL_STATE_IDLE:
			if (lastState == TelephonyManager.CALL_STATE_RINGING) {
				TaskScheduler.getInstance().remove(resumeTask);
				// Trace: active is forced false, so run() flips it to true and dispatches on. It
				// is then set false again, so the delayed run one second later also flips it to
				// true and dispatches on a second time.
				active = false;
				resumeTask.run();
				active = false;
				TaskScheduler.getInstance().postDelayed(resumeTask, 1000);
			}/*after RINGING*/
			break;
		default:
			break;
		}/*switch*/
		
		/*更新旧状态*/
		lastState = state;
	}/*onCallStateChanged*/
}/*class PhoneCallStateListener*/
