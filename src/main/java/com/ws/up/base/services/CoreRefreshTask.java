/*
 * Runs the shared updater's check and then posts pending error reports, as periodic task slot 0.
 */
package com.ws.up.base.services;

import com.ws.up.frame.CoreData;

/** 周期任务：检查应用更新并上报错误日志。
 */
final class CoreRefreshTask implements Runnable {
	@Override
	public final void run() {
		TaskManager.appUpdater.checkForUpdate();
		
		/*上报错误日志*/
		CoreData.postErrorReport();
	}/*run*/
}/*class CoreRefreshTask*/
