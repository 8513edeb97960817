package com.ws.up.base.services;

import com.ws.utils.TaskScheduler;

/** 后台任务管理定期探测器任务，定期管理后台其他定时任务的运行。
 */
final class TaskDispatchTask implements Runnable {
	final TaskManager manager;
	
	
	TaskDispatchTask(TaskManager manager) {
		this.manager = manager;
	}/*TaskDispatchTask*/


	@Override
	public final void run() {
		/*判断 APP 是否已初始化启动*/
		if (!manager.coreData.sysConfig.isFirstLaunch()) {
			manager.coreData.sysConfig.setFirstLaunch(true);
		}/*第一次尝试启动*/
		if (manager.coreData.sysConfig.isFirstLaunch()) {
			/*检测并启动各定时任务*/
			for (int i = 0; i < 8; ++i) {
				if (TaskManager.taskTimers[i].tryTick()) {
					TaskScheduler.getInstance().post(TaskManager.tasks[i]);
				}/*根据限速器启动相关定期任务*/
			}/*for each periodic task*/
		}/*if first launch*/
	}/*run*/
}/*class TaskDispatchTask*/
