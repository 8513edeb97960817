package com.ws.up.base.services;

import com.ws.up.frame.CoreData;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

/** 周期检查任务。
 */
final class PeriodicCheckTask implements Runnable {
	final TaskManager manager;
	/** 控制通道重建的间隔 */
	Throttle idleTimer;
	
	
	PeriodicCheckTask(TaskManager tm) {
		manager = tm;
		idleTimer = new Throttle(300000);	/*每 5 分钟重建一次通道*/
	}/*PeriodicCheckTask*/
	
	
	/** 周期性重建通道、刷新连接，并延时调用默认组的 flush。
	 */
	@Override
	final public void run() {
		if (idleTimer.tryTick()) {
			/*重建类型 1 和 2 的通道*/
			CoreData.getInstance().connManager.disconnectByType(1);
			CoreData.getInstance().connManager.disconnectByType(2);
		}/*if cold restart*/
		
		/*刷新连接状态*/
		{ manager.coreData.connManager.refresh(2000); }
		
		/*延时两次调用默认组 flush()*/
		{
			CoreFlushTask co = new CoreFlushTask(this);
			TaskScheduler.getInstance().postDelayed(co, 2500);
			TaskScheduler.getInstance().postDelayed(co, 5000);
		}
	}/*run*/
}/*class PeriodicCheckTask*/
