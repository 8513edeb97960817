/*
 * Runs UDP over one shared socket: the constructor opens it and, if that works, starts a reader
 * thread, and reconnect registers one UdpConnection per remote address in a synchronized map. The
 * reader loop receives each datagram, matches the sender's IP to a registered connection and hands
 * the packet over. sendSync and receiveSync find the connection by the packet's address and pass
 * timeout -1, so neither waits for the outcome. Scanning, config and type queries do nothing here.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.up.base.conn.ConnSession;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UdpManager extends CommServer implements
		Runnable {

	/** Size of read buffer **/
	private final int bufferSize = 256;

	public UdpManager() {
		this(null);
	}
    
	private boolean running = true;
	private UdpManager(CommAddr localAddr) {
		// The argument is not stored; localAddr stays null, so initSocket opens a socket on an
		// ephemeral port of the wildcard address.
		this.localAddr = null;
		ready = initSocket();
		if (ready) {
			thread = new Thread(this);
			thread.start();
		} else {
			// Bad setup
			Log.e(TAG, "socket initialization failed!!");
		}
	}

	/**
	 * Field initializers written below the constructor still run before its body, so these
	 * defaults never overwrite what the constructor sets.
	 */
	private CommAddr localAddr = null;
	/**
	 * DatagramSocket to create UDP client
	 */
	private DatagramSocket socket = null;

	/** Map of active connections, shared with the reader thread **/
	private Map connections = Collections.synchronizedMap(new HashMap());

	/** Reader thread */
	private Thread thread = null;

	/** Is true if the initialization was successful **/
	private boolean ready = false;

	@Override
	public final void save(Map config) {
		
	}

	@Override
	public final Object restore(Map config) {
		return null;
	}
	
	@Override
	public final boolean sendSync(ConnSession packet, CommListener l) {
		// A packet for an address with no registered connection fails with false.
		CommChannel conn = (CommChannel) connections.get(packet.addr);
		if (conn == null)
			return false;
		return conn.send(packet, l, -1);
	}
	
	@Override
	public final boolean receiveSync(ConnSession packet, CommListener l) {
		CommChannel conn = (CommChannel) connections.get(packet.addr);
		if (conn == null)
			return false;
		return conn.receive(packet, l, -1);
	}

	@Override
	public final void sendAsync(ConnSession packet) {
		
	}

	@Override
	public final void startScan(int duration) {
		
	}

	@Override
	public final void disconnect(CommAddr addr) {
		// Only the mapping is dropped; the shared socket and the reader thread keep running.
		connections.remove(addr);
	}
	
	@Override
	public final void reconnect(CommAddr addr) {
		// NOTE: UDP does not have to build a connection...just create a socket
		// and associate the addr with an UdpConnection instance which may use it later
		/* probably a user did not check the addr is already connected */
		if (connections.containsKey(addr)) {
			Log.e(TAG, "connection already exsists ? ignoring it!! addr:"
					+ addr);
			return;
		}
		// The connection shares the manager's socket, so its sends leave from the local port that
		// the reader listens on.
		UdpConnection conn = new UdpConnection(addr, socket);
		
		connections.put(addr, conn);
	}

	@Override
	public final CommChannel getConnection(CommAddr addr) {
		return (CommChannel)connections.get(addr);
	}

	/**
	 * find a UdpConnection instance which has <fromIp> associated as its remoteAddr
	 */
	private CommChannel findConnection(byte[] ip) {
		CommChannel conn = null;
		// The keys are copied in one call, so the loop runs without holding the map's lock; a key
		// removed in the meantime makes get return null.
		Object keys[] = connections.keySet().toArray();
		CommAddr addr;
		String fromIp = bytesToIp(ip);
		for (Object key : keys) {
			addr = (CommAddr)key;
			if (bytesToIp(((CommAddr.IpAddr)addr.getAddr()).ipBytes).equals(fromIp)) {
				conn = (CommChannel)connections.get(key);
				break;
			}
		}
		return conn;
	}

	@Override
	public final Map getConnectionsByType(int type) {
		return null;
	}

	@Override
	public final void disconnectByType(int type) {
		
	}

	@Override
	public void run() {
		while (running) {
			// Each datagram needs a fresh buffer because queued packets keep their own array, and
			// reusing one would overwrite them; datagrams longer than 256 bytes are cut to 256.
			byte[] bytBuffer = new byte[bufferSize];
			DatagramPacket pkt = new DatagramPacket(bytBuffer,
					bytBuffer.length);
			try {
				socket.receive(pkt);
			}
			catch (IOException e) {
				Log.e(TAG, "read socket", e);
				continue;
			}
			/* Find the owner conn of this packet */
			InetSocketAddress from = (InetSocketAddress) pkt.getSocketAddress();
			byte[] fromBytes = from.getAddress().getAddress();
			// Datagrams from unregistered senders are logged and dropped.
			UdpConnection conn = (UdpConnection) findConnection(fromBytes);
			if (conn == null) {
				Log.e(TAG, "no connection found!");
				continue;
			}
			conn.onPacketReceived(pkt);
		}
	}

	public static InetAddress toInetAddress(CommAddr.IpAddr ipAddr) {
		InetAddress addr = null;
		try {
			// An address of illegal length makes getByAddress throw, and null is returned; a
			// 16-byte array gives an IPv6 address.
			addr = Inet4Address.getByAddress(ipAddr.ipBytes);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return addr;

	}

	private boolean initSocket() {
		boolean re = false;
		// Returns false when a local address is given but is not an IP address, or when creating
		// or binding the socket fails.
		if (localAddr != null && !(localAddr.getAddr() instanceof CommAddr.IpAddr)) {
			re = false;
			Log.e(TAG, "local address is not an ip address!");
		} else {
			try {
				socket = new DatagramSocket();
			} catch (SocketException e) {
				re = false;
				e.printStackTrace();
				return re;
			}
			if (localAddr != null) {
				CommAddr.IpAddr ipAddr = (CommAddr.IpAddr)localAddr.getAddr();
				InetAddress serverAddress = toInetAddress(ipAddr);
				InetSocketAddress socketAddress = null;
				if (serverAddress != null) {
					socketAddress = new InetSocketAddress(serverAddress, ipAddr.port);
				}
				try {
					socket.bind(socketAddress);
				} catch (SocketException e) {
					re = false;
					e.printStackTrace();
					return re;
				}
			}
			re = true;
		}
		return re;
	}
	
	//UTILS
	private static String bytesToIp(byte ip[]) {
		String ipString = "";
		for (int i = 0; i < ip.length; i++) {
			// Masking with 0xff reads each byte as unsigned, so byte -64 gives 192; an empty array
			// yields an empty string.
			int temp = ip[i] & 0xff;
			ipString += temp;
			if (i != ip.length - 1)
				ipString += ".";
		}
		return ipString;
	}

	private static final String TAG = UdpManager.class.getSimpleName();
}
