/*
 * Broadcast receiver that starts call-state listening when it is constructed, by registering a
 * PhoneCallStateListener with the TelephonyManager. For any broadcast other than a new outgoing
 * call, it registers the same listener again. PhoneStateDetector owns it and switches the same
 * phoneListener on and off.
 */
package com.ws.up.base.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** 电话状态监听。
 * @see PhoneStateListener
 */
public final class OutgoingCallReceiver extends BroadcastReceiver {
	@SuppressWarnings("unused")
	final PhoneStateDetector detector;
	/** 电话状态监听 */
	public PhoneStateListener phoneListener = new PhoneCallStateListener(this);
	
	
	/** 构造新 <code>OutgoingCallReceiver</code> 对象，直接启动电话状态检测。
	 * @param ctx 用于获取电话服务的Context，如application context
	 */
	public OutgoingCallReceiver(PhoneStateDetector detector, Context ctx) {
		this.detector = detector;
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is assigned during field initialization, before this constructor body runs,
		// so it is already non-null here.
		tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}/*OutgoingCallReceiver*/
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			/*去电时不做处理*/
		}/*NEW_OUTGOING_CALL*/
		else {/*重新启用电话状态监听*/
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}/*onReceive*/
	
	
}/*class OutgoingCallReceiver*/
