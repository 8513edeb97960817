/*
 * Owns the background work: the periodic check task, the dispatcher for eight throttled periodic
 * tasks, the shared app updater, and the quiet-hours and phone/SMS detectors. Field initialization
 * already creates the phone detector, which begins call listening and SMS registration before
 * start is called. start schedules the check and the dispatcher and sets call and SMS detection
 * from the UI config; stop switches detection off and removes both scheduled tasks. tasks and
 * taskTimers are matched by index, so slot i runs tasks[i] when taskTimers[i] allows.
 */
package com.ws.up.base.services;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 后台任务管理。
 */
public final class TaskManager implements ISaveRestore {
	static final String TAG = TaskManager.class.getSimpleName();
	
	/** 前台核心与后台沟通连接管理 */
	CoreData coreData = null;
	/** 定义待执行周期任务，注意本数组与下面的计时器一一对应 */
	static final Runnable tasks[] = { 
		new CoreRefreshTask(),			/*检查更新并上报错误*/
		new NoOpTask(),					/*空任务*/
		new NoOpTask(),					/*空任务*/
		new NoOpTask(),					/*空任务*/
		new DeviceSyncTask(),			/*连接管理器周期处理*/
		new NoOpTask(),					/*空任务*/
		new NoOpTask(),					/*空任务*/
		new PendingMessageTask()		/*断开非信任联系人的短信通道*/
	};
	/** 定义周期任务运行状态计时器 */
	static final Throttle taskTimers[] = {
		new Throttle(3 * 60 * 1000),
		new Throttle(3 * 60 * 1000),
		new Throttle(3 * 60 * 1000),
		new Throttle(3 * 60 * 1000),
		new Throttle(3 * 60 * 1000),
		new Throttle(3 * 60 * 1000),
		new Throttle(30 * 1000),
		new Throttle(60 * 1000)
	};
	/** 更新管理器，用于处理软件更新 */
	static AppUpdater appUpdater = new AppUpdater(false);
	
	/** 各后台任务运行状态标记 */
	private boolean[] taskRunning = new boolean[8];

	/** 勿打后台管理 */
	public DoNotDisturbDetector doNotDisturb = new DoNotDisturbDetector(SysConfig.enableUpload);
	/** 电话/短信管理 */
	public PhoneStateDetector phoneStateDetector = new PhoneStateDetector(doNotDisturb);
	
	/** 构造 <code>TaskManager</code> 对象。
	 * @param iCoreData 有效的核心数据对象
	 * @throws IllegalArgumentException 若 iCoreData 为 null
	 */
	public TaskManager(CoreData iCoreData) {
		// The dispatcher indexes slots 0 to 7, so all three arrays must hold eight entries;
		// otherwise construction throws an Error.
		if (taskRunning.length < 8 || 
			8 != tasks.length || 
			8 != taskTimers.length) {
			throw new Error("taskComp.length MUST == MAX_TASK_TYPE");
		}
		
		/*初始化构造，但运行应由前台触发*/
		this.periodicTask = new PeriodicCheckTask(this);
		this.taskDispatcher = new TaskDispatchTask(this);
		if (iCoreData == null) {
			throw new IllegalArgumentException("TaskManager must init with a valid CoreData");
		}
		coreData = iCoreData;
	}/*TaskManager*/
	
	
	/** 断开所有短信通道中，联系人不属于默认组的通道。
	 */
	public static void processPendingMessages() {
		@SuppressWarnings("rawtypes")
		List outBoundChs = CoreData.getInstance().connManager.getConnectionsByType(4).get(4);
		@SuppressWarnings("rawtypes")
		Iterator iter = outBoundChs.iterator();
		boolean safeContact;
		while (iter.hasNext()) {
			// Reset for each channel, so one trusted channel does not mark the next.
			safeContact = false;
			
			CommChannel ch = (CommChannel)iter.next();
			/*查找通道地址对应的设备，判断是否在默认组内*/
			{
				// A channel is kept only when its address maps to a known id and that id is in the
				// default group; an address with no id is deactivated.
				UniId device = CoreData.getInstance().idManager.getIdByAddr(
					ch.getAddr());
				if (device != null && CoreData.getDefaultGroup().containsId(device)) {
					safeContact = true;
				}/*if device*/
			}
			
			if (false == safeContact) {
				/*立即断开该通道*/
				ch.deactivate();
			}/*not safe contact*/
		}/*while channels*/
	}/*processPendingMessages*/
	

	@Override
	public final void save(Map outData) {
		ISRUtil.saveObject(doNotDisturb, "doNotDisturb", outData);
	}/*save*/


	@Override
	public final Object restore(Map inData) {
		doNotDisturb = ISRUtil.readObject(doNotDisturb, "doNotDisturb", inData);
		// The restored flag is overwritten by SysConfig.enableUpload, so the saved isOn value
		// never survives restore.
		doNotDisturb.setEnabled(SysConfig.enableUpload);
		return this;
	}/*restore*/
	
	
	/** 启动后台任务。前台线程调用此函数 */
	public final void start() {
		/*设置周期检查任务*/
		TaskScheduler.getInstance().schedule(periodicTask, 58 * 1000, 3 * 1000);
		
		/*设置后台任务管理定期探测器*/
		TaskScheduler.getInstance().schedule(taskDispatcher, 30 * 1000, 7 * 1000);
		
		/*根据配置启动电话/短信事件接收*/
		phoneStateDetector.setPhoneStateListening(coreData.uiConfig.enableCallDetect);
		// Only the current uiConfig values are applied; later changes to these settings need
		// another call to the setters.
		phoneStateDetector.setSmsListening(coreData.uiConfig.enableSmsDetect);
	}/*start*/
	

	/** 停止后台任务。前台线程调用此函数 */
	public final void stop() {
		/*停开电话/短信事件监测*/
		phoneStateDetector.setPhoneStateListening(false);
		phoneStateDetector.setSmsListening(false);
		/*停开后台定时器*/
		TaskScheduler.getInstance().remove(periodicTask);
		// Removes the same task instances that start scheduled.
		TaskScheduler.getInstance().remove(taskDispatcher);
	}/*stop*/

	
	/** 周期检查任务，由 <code>TaskScheduler</code> 运行。 */
	private final Runnable periodicTask;
	/** 后台任务管理定期探测器任务，定期管理后台其他定时任务的运行，由 <code>TaskScheduler</code> 
	 * 运行。
	 */
	private final Runnable taskDispatcher;
	
}/*class TaskManager*/
