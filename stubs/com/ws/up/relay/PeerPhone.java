/*
 * Stand-in for a second phone in the pinch-bomb "together" game: it sends through the relay what
 * another phone's game link (PeerConnection) sends (uid request 00 00 00, state 01 FF <state>,
 * pinch 03 01 00 0A 65) and keeps what reaches it. Its peer is the uid the relay sends it, or the
 * source of the first state request it gets. UDP on 127.0.0.1 only.
 */
package com.ws.up.relay;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PeerPhone implements Runnable {

	public final long uid;
	public volatile long peer;
	private final DatagramSocket socket;
	private final LinkedBlockingQueue<byte[]> bodies = new LinkedBlockingQueue<byte[]>();

	public PeerPhone(long uid) throws IOException {
		this.uid = uid;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Thread t = new Thread(this, "PeerPhone");
		t.setDaemon(true);
		t.start();
	}

	public void requestUid() throws IOException {
		send(0, new byte[] { 0, 0, 0 });
	}

	public void sendState(int state) throws IOException {
		send(peer, new byte[] { 1, (byte) 0xFF, (byte) state });
	}

	public void pinch() throws IOException {
		send(peer, new byte[] { 3, 1, 0, 10, 101 });
	}

	/** The body of the next datagram whose body starts with type, skipping others; null on timeout. */
	public byte[] next(int type, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		for (byte[] b; (b = bodies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
			if (b[0] == type)
				return b;
		return null;
	}

	public void close() {
		socket.close();
	}

	private void send(long target, byte[] body) throws IOException {
		byte[] f = RelayServer.frame(uid, target, body);
		socket.send(new DatagramPacket(f, f.length, InetAddress.getLoopbackAddress(), RelayServer.PORT));
	}

	@Override
	public void run() {
		byte[] buf = new byte[256];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (IOException e) {
				continue;
			}
			if (p.getLength() < 46)
				continue;
			ByteBuffer b = ByteBuffer.wrap(buf, 0, p.getLength());
			byte[] body = Arrays.copyOfRange(buf, 46, 46 + b.getShort(44));
			if (body[0] == 0)
				peer = ByteBuffer.wrap(body).getLong(1);
			else if (body[0] == 1 && peer == 0)
				peer = b.getLong(11);
			bodies.add(body);
		}
	}
}
