package com.ws.up.base.services;

/** 空的周期任务。
 */
final class NoOpTask implements Runnable {
	@Override
	public final void run() {
	}/*run*/
}/*class NoOpTask*/
