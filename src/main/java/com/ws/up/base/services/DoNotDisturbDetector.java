/*
 * Holds a quiet-hours setting, answers whether an alert may fire now, and persists the setting
 * through save and restore. Only the time of day matters: both bounds and the current time are
 * built on the same fixed day, so Date comparisons ignore the date. save writes the flag and both
 * bounds as millisecond values under fixed keys, and restore reads them back under the same keys.
 */
package com.ws.up.base.services;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** 静音时间处理。
 */
public class DoNotDisturbDetector implements ISaveRestore {
	static private final String TAG = DoNotDisturbDetector.class.getSimpleName();
	
	/** 是否允许静音时间 */
	private boolean enabled = false;
	/** 静音起始时间，默认 7:30 */
	private Date startClock = new Date(0, Calendar.JANUARY, 0, 7, 30, 0);
	/** 静音结束时间，默认 22:00 */
	private Date endClock = new Date(0, Calendar.JANUARY, 0, 22, 0, 0);
	
	/** 创建一个新的对象，并设置是否允许静音时间，静音时间设置默认是 7:30 - 22:00
	 * @param enabled 是否允许静音时间
	 */
	public DoNotDisturbDetector(boolean enabled) {
		this.enabled = enabled;
	}/*DoNotDisturbDetector*/

	
	@Override
	final public void save(Map outData) {
		/*存储是否静音，起始和结束时间*/
		ISRUtil.saveObject(enabled, "isOn", outData);
		// These keys must match the ones read in restore.
		ISRUtil.saveObject(startClock.getTime(), "startClock", outData);
		ISRUtil.saveObject(endClock.getTime(), "endClock", outData);
	}/*save*/
	
	
	/** 设置静音时间状态
	 * @param enabled 是否允许静音时间
	 */
	final public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}/*setEnabled*/
	
	
	/** 是否允许提醒，即不处于静音时间。
	 * <br><br>这里我们假定静音时间不跨零点，即必须是 morning->evening 的静音结束起始设置，
	 * 如 7:30->22:00 等。如果是 evening->morning，则总返回 false。
	 * @return 未开启静音时间，或当前处于起止时间之间时返回 true，否则返回 false
	 */
	final public boolean isAlertAllowed() {
		/*未开启静音时间，本功能禁用*/
		if (!enabled) return true;
		
		/*取当前时钟，并转换到相同的时间基准*/
		Date nowDate = new Date();
		// This deprecated constructor uses the same year, month and day 0 as the bounds, so only
		// hours, minutes and seconds differ between the compared values.
		Date nowClock = new Date(0,
								 Calendar.JANUARY,
								 0,
								 nowDate.getHours(),
								 nowDate.getMinutes(),
								 nowDate.getSeconds());
		
		// Both tests are strict. With 7:30 to 22:00, 12:00 passes but exactly 7:30:00 does not. A
		// start later than the end, such as 22:00 to 7:30, can never satisfy both, so the result
		// is false.
		return (startClock.before(nowClock) &&
				endClock.after(nowClock));
	}/*isAlertAllowed*/
	

	@Override
	final public Object restore(Map inData) {
		enabled = ISRUtil.readObject(enabled, "isOn", inData);
		// Bounds are updated in place on the existing Date objects, and the method returns this.
		startClock.setTime(ISRUtil.readObject(startClock.getTime(), "startClock", inData));
		endClock.setTime(ISRUtil.readObject(endClock.getTime(), "endClock", inData));
		return this;
	}/*restore*/
}/*class DoNotDisturbDetector*/
