/*
 * Sets up call and SMS detection. Construction stores the quiet-hours detector in a static field
 * read by the listeners. It also creates the call receiver, which starts listening at once, and
 * the SMS receiver, which registers itself at once. setPhoneStateListening and setSmsListening
 * later switch each one on or off. On an accepted SMS, SmsStateReceiver schedules
 * SmsCountdownTask, which drives an on/off pattern on the default group.
 */
package com.ws.up.base.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ws.up.frame.CoreData;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

/** 电话，短信来电检测。
 */
public class PhoneStateDetector {
	/**
	 * Static, so the detector from the most recent construction is the one both receivers check;
	 * null means no quiet-hours limit.
	 */
	static DoNotDisturbDetector quietHours;
	static final String TAG = PhoneStateDetector.class.getSimpleName();
	
	private OutgoingCallReceiver outgoingCallReceiver;
	/** 短信状态接收器，用于处理系统短信事件 */
	private SmsStateReceiver smsReceiver;
	

	@Deprecated 
	public PhoneStateDetector() {
		// Reads the detector through CoreData's task manager, so that manager must already exist
		// when this runs.
		this(CoreData.getInstance().taskManager.doNotDisturb); 
	}
	
	/** 创建 Phone 状态检测对象，并默认为启用状态
	 */
	public PhoneStateDetector(DoNotDisturbDetector qhd) {
		quietHours = qhd;
		outgoingCallReceiver = new OutgoingCallReceiver(this, CoreData.app); 
		smsReceiver = new SmsStateReceiver();
	}/*PhoneStateDetector*/

	
	/** 停开电话状态检测
	 * @param enabled 是否启用电话状态检测
	 */
	final public void setPhoneStateListening(boolean enabled) {
		TelephonyManager tm = (TelephonyManager)CoreData.app.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			Log.e(TAG, "listenPhoneState failed!");
		}
		else {
			// LISTEN_NONE stops call-state callbacks for this listener; listening again with
			// LISTEN_CALL_STATE resumes them.
			int state = PhoneStateListener.LISTEN_NONE;
			if (enabled) state = PhoneStateListener.LISTEN_CALL_STATE;
			tm.listen(outgoingCallReceiver.phoneListener, state);
		}/*按配置监听或不再监听电话状态*/
	}/*setPhoneStateListening*/
	
	
	/** 停开短信接收检测
	 * @param enabled 是否注册短信接收器
	 */
	final public void setSmsListening(boolean enabled) {
		smsReceiver.register(enabled);
	}/*setSmsListening*/


/** 短信接收广播接收器。<br>
 * <br>
 * 收到短信时，按用户设置产生一系列打开/关闭切换。
 */
public static class SmsStateReceiver extends BroadcastReceiver {
	/** 倒计时初始值 */
	final int initialCount = 6;
	/** 电平切换时间间隔 */
	private final int delayMs = 500;
	/** 倒计时 */
	int remainingCount = 0;
	/** 限制触发频率 */
	private Throttle throttle = new Throttle(3000);
	/** 当前切换状态，默认打开 */
	boolean enabled = true;
	/** 倒计时期任务 */
	private Runnable countdownTask;
	/** 接收器是否已注册 */
	private boolean registered = false;
	
	/** 构造 <code>PhoneStateDetector.SmsStateReceiver</code> 对象，并直接注册接收器
	 */
	public SmsStateReceiver() {
		this.countdownTask = new SmsCountdownTask(this);
		/*注册接收器*/
		register(true);
	}/*PhoneStateDetector.SmsStateReceiver*/

	
	/** 注册收短信息广播接收器
	 * @param enable false 则取消注册接收器
	 */
	public final void register(boolean enable) {
		// Skips repeated requests, so the receiver is not registered twice or unregistered while
		// unregistered; Android rejects the latter with an exception.
		if (enable == registered) return;
		registered = enable;
		IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		if (enable)
			CoreData.app.registerReceiver(this, smsFilter);
		else CoreData.app.unregisterReceiver(this);
	}/*register*/
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			return;
		
		// tryTick below runs before the quiet-hours test, so it is called even for messages that
		// are then dropped.
		if (!CoreData.getInstance().uiConfig.enableSmsDetect) return;
		
		/*触发过于频繁*/
		if (!throttle.tryTick()) return;
		
		/*不在允许提醒的时间内*/
		if (PhoneStateDetector.quietHours != null && !PhoneStateDetector.quietHours.isAlertAllowed()) {
			return;
		}
		
		/*开启计时器，产生一系列打开/关闭电平切换，结束后恢复打开状态*/
		this.remainingCount = initialCount;
		// Resetting the count to 6 restarts the pattern from its first step, even if it was
		// already running.
		TaskScheduler.getInstance().schedule(countdownTask, delayMs, 0);
	}/*onReceive*/
}/*class SmsStateReceiver*/

}/*class PhoneStateDetector*/
