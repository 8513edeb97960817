/*
 * Stand-in for a colour light bulb on Bluetooth LE. It plays the bulb the app talks to, on Robolectric's
 * Bluetooth host: it advertises the 16-bit service 0xF371, offers GATT service 0xF371 with FFF1..FFF8 and
 * FFF9, takes the app's chunked writes (FFF2.. first, FFF1 last completes a message), decodes each request,
 * keeps its state and serves the reply on reads of FFF5..FFF8. Written from the app's own code (the
 * wire sections of the code maps). Its radio is ShadowBulbAdapter (scan) and ShadowBulbGatt (GATT),
 * which call the app back from the bulb's own thread, as a phone's stack does.
 */
package com.ws.up.bulb;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class StandInBulb {

	/** One decoded request as the bulb received it. */
	public static final class Request {
		/** Session id (bytes 0-1), command id (bytes 2-3). */
		public int sid, cmd;
		/** The body after the 6-byte header, trimmed to its length field. */
		public byte[] body;
		/** For cmd 6 (slave control): the flag byte (0 power, 1 timer, 3/0x80 colour list, 5 name, 0x81 music
		 *  config); for cmd 14 (lock): the op (0 set, 1 get); otherwise -1. */
		public int flag = -1;
		/** The body after the flag (cmd 6 and 14); the whole body otherwise. */
		public byte[] payload;
		/** For cmd 6 flag 1 (timers): the op (0 add, 2 delete, 3 read all ids); otherwise -1. */
		public int op = -1;

		@Override public String toString() {
			return "Request(sid=" + sid + ", cmd=" + cmd + ", flag=" + flag + ", op=" + op + ", body="
					+ Arrays.toString(body) + ")";
		}
	}

	/** One entry of the bulb's timer table (cmd 6, flag 1, op 0). */
	public static final class Timer {
		public int id;
		public long created, trigger;
		public int weekday, repeat;
		/** The embedded command frame the timer runs. */
		public byte[] command;
	}

	static final UUID SERVICE = uuid(0xF371);
	/** Request and reply frames are at most 4 chunks of 18 bytes. */
	static final int CHUNK = 18;

	private static final List<StandInBulb> air = new CopyOnWriteArrayList<StandInBulb>();

	static UUID uuid(int shortId) {
		return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", shortId));
	}

	/** Puts a bulb in range (advertising) and switches the phone's Bluetooth LE on. Address upper-case hex. */
	public static StandInBulb inRange(String address, String name) {
		radioOn();
		StandInBulb bulb = new StandInBulb(address, name);
		air.add(bulb);
		// A scan already running hears the new bulb too.
		ShadowBulbAdapter.advertise(bulb);
		return bulb;
	}

	/** The phone has Bluetooth LE and its adapter is on. */
	public static void radioOn() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
	}

	/** Every bulb in range. */
	public static List<StandInBulb> all() {
		return new ArrayList<StandInBulb>(air);
	}

	/**
	 * Switches every bulb off and forgets them (call from @Before/@After): each open link ends, and the phone hears
	 * STATE_DISCONNECTED (GATT_SUCCESS) from the radio thread.
	 */
	public static void clear() {
		for (StandInBulb b : air)
			b.leaveRange();
	}

	/** Switches this bulb off: it stops advertising and its open links end (STATE_DISCONNECTED, GATT_SUCCESS). */
	public void leaveRange() {
		air.remove(this);
		for (ShadowBulbGatt g : links)
			g.dropped();
	}

	static StandInBulb at(String address) {
		for (StandInBulb b : air)
			if (b.address.equalsIgnoreCase(address)) return b;
		return null;
	}

	/**
	 * Lets the phone run until cond holds or ms pass; true when it holds. Run from the test (main) thread: the
	 * phone's clock (Robolectric's) moves on with real time and the main looper runs what falls due.
	 */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(ms);
		// Screen frames come as the clock moves on; unpaused, each frame a view asks for moves the clock itself,
		// so a redrawing screen would run it seconds ahead of the bulb.
		boolean framesPaused = ShadowChoreographer.isPaused();
		ShadowChoreographer.setPaused(true);
		long clock = System.nanoTime();
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				if (cond.getAsBoolean()) return true;
				if (System.nanoTime() > end) return false;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return false;
				}
				// The clock moves on by the real time gone by (sleep and work), so that the app's SeqLoop-timed
				// tasks (scan stop 600 ms after a start the real-time Timer makes every 1 s) keep their order.
				long step = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - clock);
				clock += TimeUnit.MILLISECONDS.toNanos(step);
				ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			}
		} finally {
			ShadowChoreographer.setPaused(framesPaused);
		}
	}

	private final String address;
	private String name;
	final int rssi = -50;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final List<Request> returned = new CopyOnWriteArrayList<Request>();

	private boolean on = true;
	private int colourKind;
	private List<int[]> colours = new ArrayList<int[]>();
	private boolean locked;
	private final Map<Integer, Timer> timers = new TreeMap<Integer, Timer>();
	private byte[] musicConfig;
	private int resets;

	private int errorAnswer = -1;
	private boolean answering = true;
	/** Open or requested GATT links (ShadowBulbGatt) to this bulb. */
	final CopyOnWriteArrayList<ShadowBulbGatt> links = new CopyOnWriteArrayList<ShadowBulbGatt>();

	/** Chunks written since the last complete message (index 0..3 = FFF1..FFF4). */
	private final byte[][] written = new byte[4][];
	/** The reply served on FFF5..FFF8; before any request 6 zero bytes (session 0 = not ready). */
	private byte[] reply = new byte[6];

	private StandInBulb(String address, String name) {
		this.address = address.toUpperCase();
		this.name = name;
	}

	public String address() { return address; }
	public synchronized String name() { return name; }
	/** True while the app holds a GATT connection to this bulb. */
	public boolean isConnected() {
		for (ShadowBulbGatt g : links)
			if (g.linked()) return true;
		return false;
	}

	/** True while a phone connects or is connected to this bulb: it does not advertise then. */
	boolean held() {
		for (ShadowBulbGatt g : links)
			if (g.held()) return true;
		return false;
	}

	/** Every complete request received, in order. */
	public List<Request> requests() { return new ArrayList<Request>(requests); }

	/**
	 * Lets the phone run (see waitFor) until a request with this cmd (and, for cmd 6/14, this flag; -1 any) is
	 * there that no earlier await returned; returns the first such, or null after ms.
	 */
	public Request await(final int cmd, final int flag, long ms) {
		final Request[] got = new Request[1];
		waitFor(new BooleanSupplier() {
			@Override public boolean getAsBoolean() {
				for (Request r : requests) {
					if (r.cmd == cmd && (flag == -1 || r.flag == flag) && !returned.contains(r)) {
						got[0] = r;
						returned.add(r);
						return true;
					}
				}
				return false;
			}
		}, ms);
		return got[0];
	}

	// What the bulb holds.
	public synchronized boolean isOn() { return on; }
	public synchronized int colourKind() { return colourKind; }
	/** Last colour list (cmd 6 flag 3 or 0x80), each node 7 bytes: trans, keep, R, G, B, cold, warm. */
	public synchronized List<int[]> colours() { return new ArrayList<int[]>(colours); }
	public synchronized boolean isLocked() { return locked; }
	public synchronized Map<Integer, Timer> timers() { return new TreeMap<Integer, Timer>(timers); }
	/** Last music-lighting config (cmd 6 flag 0x81), 11 bytes, or null. */
	public synchronized byte[] musicConfig() { return musicConfig; }
	/** The music config's fields in the order the app writes them (SlaveConfig). */
	static final List<String> MUSIC_FIELDS = Arrays.asList("lightMode", "groupId", "delay", "gradual", "repeat",
			"red", "green", "blue", "effect", "sensitivity", "rate");
	/** One field of the last music config (see MUSIC_FIELDS), 0..255; -1 before any config. */
	public synchronized int musicField(String name) {
		int i = MUSIC_FIELDS.indexOf(name);
		if (i < 0) throw new IllegalArgumentException(name);
		return musicConfig == null || i >= musicConfig.length ? -1 : musicConfig[i] & 0xFF;
	}
	/** How many reset requests (cmd 12) arrived. */
	public synchronized int resets() { return resets; }

	// Behaviour a test can set.
	/** Answers every request with this error code from now on (-1: the normal answer). */
	public synchronized void answerWithError(int err) { errorAnswer = err; }
	/** false: the bulb acks writes and acts on them but its answers are lost: FFF5 keeps what it held (session 0
	 *  before any answer, else the last answer, to an older session). */
	public synchronized void setAnswering(boolean answering) { this.answering = answering; }
	public synchronized void setLocked(boolean locked) { this.locked = locked; }

	// ---- radio side, called by the shadows on the radio thread ----

	/** Advertising record: flags, complete list of 16-bit service UUIDs (F371, little-endian), name; 62 bytes. */
	byte[] advert() {
		byte[] n = name().getBytes(StandardCharsets.UTF_8);
		if (n.length > 22) n = Arrays.copyOf(n, 22);
		ByteBuffer b = ByteBuffer.allocate(62);
		b.put(new byte[] { 2, 0x01, 0x06 });
		b.put(new byte[] { 3, 0x03, 0x71, (byte) 0xF3 });
		b.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
		return b.array();
	}

	/** The GATT service a connection discovers: 0xF371 with FFF1..FFF4 (write), FFF5..FFF8 (read), FFF9 (notify). */
	BluetoothGattService newService() {
		BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (int i = 0; i < 4; i++)
			s.addCharacteristic(new BluetoothGattCharacteristic(uuid(0xFFF1 + i),
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		for (int i = 4; i < 8; i++)
			s.addCharacteristic(new BluetoothGattCharacteristic(uuid(0xFFF1 + i),
					BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_READ));
		s.addCharacteristic(new BluetoothGattCharacteristic(uuid(0xFFF9),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
		return s;
	}

	/** A write to FFF1+index; FFF1 completes the message. False for a characteristic that takes no writes. */
	synchronized boolean onWrite(int index, byte[] value) {
		if (index < 0 || index > 3) return false;
		written[index] = value == null ? new byte[0] : value.clone();
		if (index == 0) {
			byte[] frame = new byte[4 * CHUNK];
			for (int i = 0; i < 4 && written[i] != null; i++)
				System.arraycopy(written[i], 0, frame, i * CHUNK, Math.min(CHUNK, written[i].length));
			Arrays.fill(written, null);
			receive(frame);
		}
		return true;
	}

	/** What a read of FFF5+k returns: the k-th 18-byte part of the reply (FFF5 at least 6 bytes). */
	synchronized byte[] onRead(int k) {
		if (k < 0 || k > 3) return null;
		int from = k * CHUNK;
		return Arrays.copyOfRange(reply, Math.min(from, reply.length), Math.min(from + CHUNK, reply.length));
	}

	private void receive(byte[] frame) {
		ByteBuffer in = ByteBuffer.wrap(frame);
		Request r = new Request();
		r.sid = in.getShort(0) & 0xFFFF;
		r.cmd = in.getShort(2) & 0xFFFF;
		int len = Math.min(in.getShort(4) & 0xFFFF, frame.length - 6);
		r.body = Arrays.copyOfRange(frame, 6, 6 + len);
		r.payload = r.body;
		if ((r.cmd == 6 || r.cmd == 14) && len > 0) {
			r.flag = r.body[0] & 0xFF;
			r.payload = Arrays.copyOfRange(r.body, 1, len);
			if (r.cmd == 6 && r.flag == 1 && r.payload.length > 0) r.op = r.payload[0] & 0xFF;
		}
		// A new request replaces the last reply; a bulb that does not answer leaves what FFF5 held (6 zero
		// bytes = "not ready" before its first answer, else its last answer, to an older session).
		ByteBuffer out = ByteBuffer.allocate(4 * CHUNK);
		out.position(6);
		int err;
		if (errorAnswer >= 0) { // refuses: acts on nothing, answers the error (timers still echo 01 op)
			err = errorAnswer;
			out.put((byte) err);
			if (r.cmd == 6 && r.flag == 1) out.put((byte) 1).put((byte) r.op);
		} else {
			err = handle(r, ByteBuffer.wrap(r.payload), out);
		}
		out.put(6, (byte) err);
		int outLen = out.position() - 6;
		out.putShort(0, (short) r.sid).putShort(2, (short) (r.cmd + 1)).putShort(4, (short) outLen);
		if (answering) reply = Arrays.copyOf(out.array(), 6 + outLen);
		requests.add(r);
	}

	/** Acts on a request and writes the reply payload after the error byte; returns the error code. */
	private int handle(Request r, ByteBuffer p, ByteBuffer out) {
		out.put((byte) 0);
		switch (r.cmd) {
		case 0: // role: answer type 3 (sub device), this bulb's id, protocol version
			out.put((byte) 3).putLong(0xFF00000000000000L | Long.parseLong(address.replace(":", ""), 16))
					.putShort((short) 1);
			return 0;
		case 14: // lock: op 0 set (u8 1 lock / 0 unlock), op 1 get
			if (r.flag == 0) {
				locked = p.get() == 1;
			} else {
				out.put((byte) (locked ? 1 : 0));
			}
			return 0;
		case 12: // reset
			resets++;
			on = true;
			colourKind = 0;
			colours = new ArrayList<int[]>();
			locked = false;
			timers.clear();
			musicConfig = null;
			return 0;
		case 6:
			return slaveControl(r, p, out);
		default:
			return 0;
		}
	}

	private int slaveControl(Request r, ByteBuffer p, ByteBuffer out) {
		switch (r.flag) {
		case 0x00: // power: 1 - inverted, so 0 = on
			on = p.get() == 0;
			return 0;
		case 0x03:
		case 0x80: { // colour list: kind, count, count x 7-byte node
			colourKind = p.get() & 0xFF;
			int count = p.get() & 0xFF;
			List<int[]> list = new ArrayList<int[]>();
			for (int i = 0; i < count && p.remaining() >= 7; i++) {
				int[] node = new int[7];
				for (int j = 0; j < 7; j++) node[j] = p.get() & 0xFF;
				list.add(node);
			}
			colours = list;
			if (count > 0) on = true;
			return 0;
		}
		case 0x05: { // rename: len + UTF-8
			int n = p.get() & 0xFF;
			byte[] b = new byte[Math.min(n, p.remaining())];
			p.get(b);
			name = new String(b, StandardCharsets.UTF_8);
			ShadowBulbAdapter.rename(this);
			return 0;
		}
		case 0x81: // music-lighting config, 11 bytes
			musicConfig = new byte[Math.min(11, p.remaining())];
			p.get(musicConfig);
			return 0;
		case 0x01: // timers: echo timer cmd 1 and the op
			out.put((byte) 1).put((byte) r.op);
			p.get();
			return timer(r.op, p, out);
		default:
			return 0;
		}
	}

	private int timer(int op, ByteBuffer p, ByteBuffer out) {
		switch (op) {
		case 0: { // add: id, created, trigger, weekday, repeat, body length, body
			Timer t = new Timer();
			t.id = p.getShort() & 0xFFFF;
			t.created = p.getInt() & 0xFFFFFFFFL;
			t.trigger = p.getInt() & 0xFFFFFFFFL;
			t.weekday = p.get() & 0xFF;
			t.repeat = p.get() & 0xFF;
			int n = p.getShort() & 0xFFFF;
			t.command = new byte[Math.min(n, p.remaining())];
			p.get(t.command);
			timers.put(t.id, t);
			return 0;
		}
		case 2: // delete: id; 7 = not there
			return timers.remove(p.getShort() & 0xFFFF) != null ? 0 : 7;
		case 3: // read all ids: count, ids
			out.put((byte) timers.size());
			for (int id : timers.keySet()) out.putShort((short) id);
			return 0;
		default:
			return 0;
		}
	}

	@Override public String toString() {
		return "StandInBulb(" + address + ", " + name + ")";
	}
}
