/*
 * Runs on the secondary scheduler for an async UdpConnection.receive: it waits up to ten hours for
 * a queued datagram, copies it into the packet and reports to the listener.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.up.base.conn.ConnSession;

import java.net.DatagramPacket;
import java.util.concurrent.TimeUnit;

final class UdpReceiveTask implements Runnable {

	private ConnSession packet;
	private CommListener listener;
	private UdpConnection connection;
	
	public UdpReceiveTask(ConnSession packet, CommListener l, UdpConnection connection) {
		this.packet = packet;
		this.listener = l;
		this.connection = connection;
	}

	@Override
	public final void run() {
		DatagramPacket re = null;
		//timeout is meaningless when picking up msg if recv queue is empty
		try {
			re = (DatagramPacket) (connection.recvQueue.poll(10,
					TimeUnit.HOURS));
		} catch (InterruptedException e) {
			Log.e(UdpConnection.TAG, "poll wait interrupted!", e);
			listener.onPacketResult(packet, 3);
		}
		if (re == null) {
			Log.e(UdpConnection.TAG, "recv timeout");
			// Code 1 tells the listener that nothing arrived within the wait.
			listener.onPacketResult(packet, 1);
			return;
		}
		// As in the synchronous path, buffer is the datagram's whole array and bufferSize is its
		// valid length.
		packet.buffer = re.getData();
		packet.bufferSize = re.getLength();
		Log.e(UdpConnection.TAG, "recv succeeded");
		listener.onPacketResult(packet, 0);
	}
}
