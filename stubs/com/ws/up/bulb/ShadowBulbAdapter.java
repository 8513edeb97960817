/*
 * Stand-in for the phone's Bluetooth LE scanner (the radio side of the stand-in bulbs): Robolectric's
 * adapter shadow, extended so that a running LE scan hears the advert of every StandInBulb in range,
 * delivered from the radio thread as a phone's stack does. With no bulb in range a scan finds nothing.
 */
package com.ws.up.bulb;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

@Implements(BluetoothAdapter.class)
public class ShadowBulbAdapter extends ShadowBluetoothAdapter {

	/** A bulb's advertising interval. */
	static final long ADVERT_MS = 20;

	static final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BulbRadio-scan");
			t.setDaemon(true);
			return t;
		}
	});

	@RealObject BluetoothAdapter realAdapter;

	@Implementation
	protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
		if (!super.startLeScan(serviceUuids, callback)) return false;
		for (StandInBulb bulb : StandInBulb.all())
			deliver(realAdapter, bulb, callback);
		return true;
	}

	@Implementation
	protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
		return startLeScan(null, callback);
	}

	/** The phone's view of a bulb: the adapter's remote device for its address, with its name. */
	static BluetoothDevice device(BluetoothAdapter adapter, StandInBulb bulb) {
		BluetoothDevice device = adapter.getRemoteDevice(bulb.address());
		shadowOf(device).setName(bulb.name());
		return device;
	}

	private static BluetoothAdapter adapter() {
		Context app = RuntimeEnvironment.getApplication();
		return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** A bulb that comes into range is heard by the scans running now. */
	static void advertise(StandInBulb bulb) {
		BluetoothAdapter adapter = adapter();
		for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks())
			deliver(adapter, bulb, cb);
	}

	/** A renamed bulb shows its new name to the phone. */
	static void rename(StandInBulb bulb) {
		device(adapter(), bulb);
	}

	/**
	 * Like a bulb's advertising: heard at once, then every ADVERT_MS while that scan runs and the bulb is in range
	 * and not connecting or connected.
	 */
	private static void deliver(final BluetoothAdapter adapter, final StandInBulb bulb,
			final BluetoothAdapter.LeScanCallback callback) {
		final BluetoothDevice device = device(adapter, bulb);
		radio.execute(new Runnable() {
			@Override public void run() {
				boolean scanning;
				try {
					scanning = shadowOf(adapter).getLeScanCallbacks().contains(callback);
				} catch (RuntimeException e) { // the phone changed its scans meanwhile: look again next time
					scanning = true;
				}
				if (!scanning || !StandInBulb.all().contains(bulb)) return;
				// Like most BLE peripherals, a bulb does not advertise once a phone's connect request reached it,
				// nor while the phone holds the link.
				if (!bulb.held()) callback.onLeScan(device, bulb.rssi, bulb.advert());
				radio.schedule(this, ADVERT_MS, TimeUnit.MILLISECONDS);
			}
		});
	}
}
