/*
 * Sends one packet as a datagram to the IP and port in its address, and wakes the thread waiting
 * in UdpConnection.send.
 */
package com.ws.up.base.comm;

import com.ws.up.base.conn.ConnSession;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Send UDP packet out 
 */
final class UdpSendTask implements Runnable {

	private DatagramSocket socket;
	private ConnSession packet;
	private CommListener listener;
    public boolean sent = false;
    private long startTime;
    private long timeoutMillis;
	public UdpSendTask(ConnSession packet, DatagramSocket socket, CommListener l, long sendStart, long timeoutMillis) {
		this.socket = socket;
		this.packet = packet;
		this.listener = l;
		//indicates send start time to check if timeout
		this.startTime = sendStart;
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public final void run() {
		// Holding its own monitor makes run wait until the sender is inside wait, so notify
		// reaches that sender.
		synchronized (this) {
			DatagramPacket udpPack = new DatagramPacket(packet.buffer, packet.bufferSize);

			udpPack.setAddress(UdpManager.toInetAddress((CommAddr.IpAddr) packet.addr.getAddr()));
			udpPack.setPort(((CommAddr.IpAddr) packet.addr.getAddr()).port);
			try {
				socket.send(udpPack);
			} catch (IOException e) {
				e.printStackTrace();
				sent = false;
				listener.onResult(3);
				notify();
				return;
			}
			sent = true;
			// Success is reported only within a positive timeout: 120 ms elapsed against 500 gives
			// 0, while with a timeout of 0 or -1 the test fails and no success call is made.
			if (System.currentTimeMillis() - startTime < timeoutMillis) {
				listener.onResult(0);
			} 
			notify();
		}
	}
}
