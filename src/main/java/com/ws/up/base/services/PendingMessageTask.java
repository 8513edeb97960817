/*
 * Runs TaskManager.processPendingMessages as periodic slot 7.
 */
package com.ws.up.base.services;

/** 断开非信任联系人的短信通道。
 */
final class PendingMessageTask implements Runnable {
	@Override
	public final void run() {
		TaskManager.processPendingMessages();
	}/*run*/
}/*class PendingMessageTask*/
