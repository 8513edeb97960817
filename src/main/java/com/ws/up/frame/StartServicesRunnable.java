/*
 * State 2 task: starts the task manager, then starts the default group's devices once now and once
 * more 2000 ms later through TaskScheduler.
 */
package com.ws.up.frame;

import com.ws.utils.TaskScheduler;

/** 启动服务，调用 TaskManager.start() 开启服务 */
final class StartServicesRunnable implements Runnable {
	
	final CoreData coreData;

	StartServicesRunnable(CoreData data) {
		this.coreData = data;
	}

	@Override
	public final void run() {
		this.coreData.taskManager.start();

		Runnable task = new StartDevicesRunnable(this);
		
		task.run();
		
		TaskScheduler.getInstance().schedule(task, 2000L);
	}

}
