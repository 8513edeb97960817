/*
 * Triggers the connection manager's sync; TaskManager runs it as periodic slot 4.
 */
package com.ws.up.base.services;

import com.ws.up.frame.CoreData;

/** 周期任务：调用连接管理器的周期同步。
 */
final class DeviceSyncTask implements Runnable {
	@Override
	public final void run() {
		CoreData.getInstance().connManager.sync();
	}/*run*/
}/*class DeviceSyncTask*/
