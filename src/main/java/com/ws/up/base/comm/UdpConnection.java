/*
 * A UDP channel tied to one remote IP address, using a socket it shares with UdpManager, whose
 * reader thread hands it datagrams through onPacketReceived. Incoming data goes straight to a
 * listener if one is set, or else into a bounded queue that receive and UdpReceiveTask drain. send
 * runs a UdpSendTask on TaskScheduler and waits on the task's monitor. In both directions a
 * negative timeout makes the call return at once, and the listener gets the outcome later.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.up.base.conn.ConnSession;
import com.ws.utils.TaskScheduler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UdpConnection extends CommChannel {

	static final String TAG = UdpConnection.class.getSimpleName();

	private DatagramSocket socket = null;
	private int activationState = 0;
	private CommAddr remoteAddr = null;
	private CommListener listener = null;
	/**
	 * Holds up to 20 datagrams while no listener is set.
	 */
	ArrayBlockingQueue recvQueue;
    
    public UdpConnection(CommAddr remoteAddr, DatagramSocket udpSocket) {
    	// The socket is checked first, then the address, which must wrap a CommAddr.IpAddr.
    	if (udpSocket == null)
    		throw new RuntimeException("udpSocket" + "is not specified!");
    	socket = udpSocket;
    	this.remoteAddr = remoteAddr;
    	recvQueue = new ArrayBlockingQueue(20);
    	if (remoteAddr == null) 
    		throw new RuntimeException("remote address is not specified!");
    	if (!(remoteAddr.getAddr() instanceof CommAddr.IpAddr)) 
    		throw new RuntimeException("remote address is not an ip address!");
	}

	public final void setListener(CommListener listener) {
		this.listener = listener;
	}

	public final void onPacketReceived(DatagramPacket pkt) {
		if (this.listener != null) {
			// With a listener set, the queue is bypassed; the datagram's whole backing array is
			// passed, and bufferSize marks how many bytes are valid.
			ConnSession p = new ConnSession(remoteAddr);
			p.buffer = pkt.getData();
			p.bufferSize = pkt.getLength();
			listener.onPacketResult(p, 0);
		}
		else {
			// With 20 packets queued, the 21st arrival evicts the oldest, so the queue keeps the
			// newest 20.
			if (!recvQueue.offer(pkt)) { // queue full: drop the oldest and retry
				Object re = recvQueue.poll();
				if (re == null)
					Log.e(TAG, "can not poll a packet from the recv queue , but it is full?");
				if (!recvQueue.offer(pkt)) {
					Log.e(TAG, "still fails to enqueue?");
				}
			}
		}
	}

	@Override
	public final boolean send(ConnSession packet, CommListener l, long timeoutMillis) {
		if (packet.bufferSize == 0) {
			Log.e(TAG, "message length should not be 0");
			return false;
		}
		long sendStart = System.currentTimeMillis();
		UdpSendTask task = new UdpSendTask(packet, socket, l, sendStart,
				timeoutMillis);
		// The task is locked before it is scheduled, so its synchronized run cannot notify until
		// wait releases the monitor, and the wakeup is not lost.
		synchronized (task) {
			TaskScheduler.getInstance().schedule(task);
			try {
				// A timeout of 0 waits without limit, a positive one waits that long, and a
				// negative one does not wait.
				if (timeoutMillis == 0) {
					task.wait();
				} else if (timeoutMillis > 0) {
					task.wait(timeoutMillis);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (timeoutMillis >= 0) {
				// Cancels the task in case the wait ended before it ran.
				TaskScheduler.getInstance().cancel(task);
			}
		}
		long sendFinish = System.currentTimeMillis();
		if (timeoutMillis > 0) {
			// With a 500 ms timeout and 520 ms elapsed, the listener gets 1 and send returns
			// false.
			if (sendFinish - sendStart >= timeoutMillis) {
				l.onResult(1);
				return false;
			}
		}
		// a negative timeout means the send is not awaited
		if (timeoutMillis < 0)
			return true;
		return task.sent;
	}

	@Override
	protected final CommAddr resolveAddr() {
		// Returning null makes getAddr call this again each time and return null.
		return null;
	}

	@Override
	public final boolean receive(ConnSession packet, CommListener l, long timeoutMillis) {

		UdpReceiveTask recvTask;
		// if the recv timeout is negative, we treat this as an async recv request
		
		if (timeoutMillis < 0) {
			// schedule a recv task
			recvTask = new UdpReceiveTask(packet, l, this);
			// The result comes later through the listener; true only means the task was scheduled.
			TaskScheduler.getSecondaryInstance().schedule(recvTask);
			return true;
		}
		if (timeoutMillis >= 0) {
			DatagramPacket re = null;
			try {
				// A zero timeout waits up to ten days, which in practice means no limit.
				if (timeoutMillis == 0) {
					re = (DatagramPacket) this.recvQueue.poll(10,
							TimeUnit.DAYS);
				} else {
					re = (DatagramPacket) this.recvQueue.poll(timeoutMillis,
							TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "poll wait interrupted!", e);
				// Codes sent to the listener: 3 when interrupted, 1 when nothing arrived in time,
				// 0 when a datagram was received.
				l.onPacketResult(packet, 3);
				return false;
			}
			if (re == null) {
				l.onPacketResult(packet, 1);
				return false;
			} else {
				packet.buffer = re.getData();
				packet.bufferSize = re.getLength();
				l.onPacketResult(packet, 0);
				return true;
			}
		}
		
		// should never be reached
		Log.e(TAG, "this is not even possible");
		return true;
	}

	@Override
	public final String getDescription() {
		return null;
	}
	
	@Override
	public final boolean activate() {
		// Only records the state in activationState. The shared socket is left as it is.
		activationState = 1;
		return true;
	}

	@Override
	public final boolean deactivate() {
		activationState = 2;
		return true;
	}
	
    private short seq = 0;
    public final short nextSeq() {
    	// Post-increment returns the old value; after 32767 the short wraps to -32768.
    	return seq++;
    }
}
