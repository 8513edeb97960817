package com.ws.up.base.services;

/** 空的周期任务。
 */
final class NoOpTaskM implements Runnable {
	@Override
	public final void run() {
	}/*run*/
}/*class NoOpTaskM*/
