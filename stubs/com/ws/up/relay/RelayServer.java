/*
 * Stand-in for the pinch-bomb relay server: the game server the app's PeerConnection reaches over
 * UDP at relayHost:9090 (codemap region-2 W10, region-3a A15). It listens on 127.0.0.1:9090 only.
 * It learns each phone's uid (a datagram's source id) and address. A uid request (target id 0,
 * body type 0) is held until a second phone asks; that phone is then sent the first one's uid
 * (body 00 <uid>), which its game link takes as its peer. Every other datagram goes on unchanged
 * to the phone its target id names.
 */
package com.ws.up.relay;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class RelayServer implements Runnable {

	public static final int PORT = 9090;

	private final DatagramSocket socket;
	private final Map<Long, SocketAddress> phones = new HashMap<Long, SocketAddress>();
	private volatile Long waiting;

	public RelayServer() throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread t = new Thread(this, "RelayServer");
		t.setDaemon(true);
		t.start();
	}

	/** The uid of the phone waiting for a partner, or null. */
	public Long waitingUid() {
		return waiting;
	}

	public void stop() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[256];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				if (p.getLength() < 46 || buf[0] != 0x55 || buf[1] != (byte) 0xAA)
					continue;
				ByteBuffer b = ByteBuffer.wrap(buf, 0, p.getLength());
				long source = b.getLong(11), target = b.getLong(20);
				phones.put(source, p.getSocketAddress());
				if (target != 0) {
					SocketAddress to = phones.get(target);
					if (to != null)
						socket.send(new DatagramPacket(buf, p.getLength(), to));
				} else if (buf[46] == 0) {
					if (waiting == null || waiting == source) {
						waiting = source;
					} else {
						byte[] reply = frame(0, source, ByteBuffer.allocate(9).put((byte) 0).putLong(waiting).array());
						waiting = null;
						socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
					}
				}
			} catch (IOException e) {
				// closed by stop(), or a send failed: the loop checks isClosed
			}
		}
	}

	/** A datagram as the app's ProtoSession lays it out: a 46-byte header, then the body. */
	static byte[] frame(long source, long target, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(46 + body.length);
		b.putShort((short) 0x55AA).putShort((short) 0).putInt(0).putShort((short) 0).put((byte) 0);
		b.putLong(source).put((byte) 0).putLong(target).put((byte) 0).put(new byte[11]);
		b.putShort((short) 0).putShort((short) 6).putShort((short) body.length).put(body);
		return b.array();
	}
}
