package com.ws.up.base.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ws.up.frame.CoreData;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

/** 短信接收广播接收器。<br>
 * <br>
 * 收到短信时，按用户设置产生一系列打开/关闭切换。
 */
public class PhoneStateDetector$SmsStateReceiver extends BroadcastReceiver {
	/** 倒计时初始值 */
	private final int initialCount = 6;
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
	
	/** 构造 <code>PhoneStateDetector$SmsStateReceiver</code> 对象，并直接注册接收器
	 */
	public PhoneStateDetector$SmsStateReceiver() {
		this.countdownTask = new SmsCountdownTask(this);
		/*注册接收器*/
		register(true);
	}/*PhoneStateDetector$SmsStateReceiver*/

	
	/** 注册收短信息广播接收器
	 * @param enable false 则取消注册接收器
	 */
	public final void register(boolean enable) {
		IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		if (enable)
			CoreData.app.registerReceiver(this, smsFilter);
		else CoreData.app.unregisterReceiver(this);
	}/*register*/
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			return;
		
		if (!CoreData.getInstance().uiConfig.enableSmsDetect) return;
		
		/*触发过于频繁*/
		if (!throttle.tryTick()) return;
		
		/*不在允许提醒的时间内*/
		if (PhoneStateDetector.quietHours != null && !PhoneStateDetector.quietHours.isInQuietHours()) {
			return;
		}
		
		/*开启计时器，产生一系列打开/关闭电平切换，结束后恢复打开状态*/
		this.remainingCount = initialCount;
		TaskScheduler.getInstance().schedule(countdownTask, delayMs, 0);
	}/*onReceive*/
}/*class SmsStateReceiver*/
