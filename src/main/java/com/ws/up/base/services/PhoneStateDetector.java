package com.ws.up.base.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ws.up.frame.CoreData;

/** 电话，短信来电检测。
 */
public class PhoneStateDetector {
	static DoNotDisturbDetector quietHours;
	static final String TAG = PhoneStateDetector.class.getSimpleName();
	
	private OutgoingCallReceiver outgoingCallReceiver;
	/** 短信状态接收器，用于处理系统短信事件 */
	private PhoneStateDetector$SmsStateReceiver smsReceiver;
	

	@Deprecated 
	public PhoneStateDetector() {
		this(CoreData.getInstance().taskManager.doNotDisturb); 
	}
	
	/** 创建 Phone 状态检测对象，并默认为启用状态
	 */
	public PhoneStateDetector(DoNotDisturbDetector qhd) {
		quietHours = qhd;
		outgoingCallReceiver = new OutgoingCallReceiver(this, CoreData.app); 
		smsReceiver = new PhoneStateDetector$SmsStateReceiver();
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

}/*class PhoneStateDetector*/
