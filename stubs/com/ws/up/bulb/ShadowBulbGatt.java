/*
 * Stand-in for the phone's GATT client link to a StandInBulb (the radio side of the stand-in bulbs):
 * Robolectric's gatt shadow, extended so that connect, service discovery, characteristic writes and
 * reads, disconnect and close reach the bulb in range at the gatt's address, and every callback comes
 * later from this link's radio thread, as a phone's stack does (the stock shadow calls back at once,
 * has no reads and re-enters on disconnect). After close() no callback is delivered.
 */
package com.ws.up.bulb;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;
import java.util.concurrent.locks.LockSupport;

@Implements(BluetoothGatt.class)
public class ShadowBulbGatt extends ShadowBluetoothGatt {

	/** Time one GATT operation takes on the air. */
	static final long AIR_MS = 10;
	/** Status a phone reports when the device is out of reach. */
	static final int GATT_ERROR = 133;

	@RealObject BluetoothGatt realGatt;

	/** connecting: connect requested, not yet called back (the bulb has accepted it and stopped advertising). */
	private volatile boolean connecting, linked, closed;
	private StandInBulb bulb;
	private BluetoothGattService service;
	private ScheduledThreadPoolExecutor radio;

	/** True while connected and not closed. */
	boolean linked() {
		return linked && !closed;
	}

	/** True while connecting or connected, and not closed: the bulb does not advertise then. */
	boolean held() {
		return (connecting || linked) && !closed;
	}

	private synchronized ScheduledThreadPoolExecutor radio() {
		if (radio == null) {
			radio = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
				@Override public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "BulbRadio-" + realGatt.getDevice().getAddress());
					t.setDaemon(true);
					return t;
				}
			});
			radio.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		}
		return radio;
	}

	/** Runs a callback later on this link's radio thread, unless the link is closed by then. */
	private void later(final Runnable r) {
		radio().schedule(new Runnable() {
			@Override public void run() {
				if (!closed) r.run();
			}
		}, AIR_MS, TimeUnit.MILLISECONDS);
	}

	private BluetoothGattCallback cb() {
		return getGattCallback();
	}

	@Implementation
	@Override
	protected boolean connect() {
		if (closed || cb() == null) return false;
		bulb = StandInBulb.at(realGatt.getDevice().getAddress());
		// A bulb in range takes the connect request at once and stops advertising, before the phone hears back.
		if (bulb != null) {
			connecting = true;
			bulb.links.addIfAbsent(this);
		}
		later(new Runnable() {
			@Override public void run() {
				connecting = false;
				if (bulb != null && StandInBulb.all().contains(bulb)) {
					linked = true;
					cb().onConnectionStateChange(realGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
				} else {
					if (bulb != null) bulb.links.remove(ShadowBulbGatt.this);
					cb().onConnectionStateChange(realGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
				}
			}
		});
		return true;
	}

	@Implementation
	@Override
	protected boolean discoverServices() {
		if (!linked()) return false;
		later(new Runnable() {
			@Override public void run() {
				service = bulb.newService();
				cb().onServicesDiscovered(realGatt, BluetoothGatt.GATT_SUCCESS);
			}
		});
		return true;
	}

	@Implementation
	@Override
	protected List<BluetoothGattService> getServices() {
		BluetoothGattService s = service;
		return s == null ? Collections.<BluetoothGattService>emptyList() : Collections.singletonList(s);
	}

	@Implementation
	@Override
	protected BluetoothGattService getService(UUID uuid) {
		BluetoothGattService s = service;
		return s != null && s.getUuid().equals(uuid) ? s : null;
	}

	@Implementation
	@Override
	protected boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
		return linked() && c != null && c.getService() == service;
	}

	private int index(BluetoothGattCharacteristic c) {
		if (c == null || service == null || c.getService() != service) return -1;
		return (int) ((c.getUuid().getMostSignificantBits() >>> 32) & 0xFFFF) - 0xFFF1;
	}

	@Implementation
	@Override
	protected boolean writeCharacteristic(final BluetoothGattCharacteristic c) {
		final int index = index(c);
		if (!linked() || index < 0 || index > 3
				|| (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0)
			return false;
		final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
		final Thread writer = Thread.currentThread();
		later(new Runnable() {
			@Override public void run() {
				bulb.onWrite(index, value);
				// FFF2..FFF4 are acked only once the writer waits for the ack (FFF1, the last, is not waited for).
				if (index > 0) awaitParked(writer);
				if (!closed) cb().onCharacteristicWrite(realGatt, c, BluetoothGatt.GATT_SUCCESS);
			}
		});
		return true;
	}

	/**
	 * A phone's ack comes well after the write call has returned and the writer waits for it; this lets the
	 * writing thread reach its wait on a condition (at most 2 s, as a busy machine may be slow) before the ack.
	 */
	private static void awaitParked(Thread writer) {
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			if (writer.getState() == Thread.State.TIMED_WAITING
					&& LockSupport.getBlocker(writer) instanceof AbstractQueuedSynchronizer.ConditionObject)
				return;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Implementation
	@Override
	protected boolean readCharacteristic(final BluetoothGattCharacteristic c) {
		final int index = index(c);
		if (!linked() || index < 4 || index > 7
				|| (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0)
			return false;
		later(new Runnable() {
			@Override public void run() {
				c.setValue(bulb.onRead(index - 4));
				cb().onCharacteristicRead(realGatt, c, BluetoothGatt.GATT_SUCCESS);
			}
		});
		return true;
	}

	@Implementation
	@Override
	protected void disconnect() {
		if (!linked()) return;
		linked = false;
		bulb.links.remove(this);
		later(new Runnable() {
			@Override public void run() {
				cb().onConnectionStateChange(realGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
			}
		});
	}

	/** The bulb ended the link (switched off): the phone hears STATE_DISCONNECTED. */
	void dropped() {
		if (!linked()) return;
		linked = false;
		bulb.links.remove(this);
		later(new Runnable() {
			@Override public void run() {
				cb().onConnectionStateChange(realGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
			}
		});
	}

	@Implementation
	@Override
	protected void close() {
		closed = true;
		connecting = linked = false;
		if (bulb != null) bulb.links.remove(this);
		synchronized (this) {
			if (radio != null) radio.shutdown();
		}
	}
}
