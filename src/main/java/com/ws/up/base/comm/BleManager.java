/*
 * Manages Bluetooth LE connections through the Android adapter, keeping one LeConn per CommAddr in
 * a map that is always accessed under its own lock. Send, receive and scan calls first go through
 * ensureReady, which reruns adapter setup when needed. Send and receive calls then look up or
 * create a connection in getOrCreateConnection. Status changes and added, removed or lost
 * connections reach the inherited listener list as notifier objects. Scans stop through a
 * background task after at most 10 seconds. Each scan start alternates between running on the
 * calling thread and being posted to the main looper.
 */
package com.ws.up.base.comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ws.up.base.conn.ConnSession;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.CoreData;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public final class BleManager extends CommServer {
	public static final String logTag = BleManager.class.getSimpleName();

	private BluetoothManager bluetoothManager = null;
	BluetoothAdapter bluetoothAdapter = null;

	/**
	 * Maps CommAddr to LeConn; every read and write synchronizes on this map.
	 */
	Map connections = new HashMap();
	/**
	 * Devices seen by scanning. getOrCreateConnection checks membership here when
	 * SysConfig.requireReachable is set, and preCheckDevices walks the list under its lock.
	 */
	List reachableDevices = new ArrayList();
	/**
	 * Addresses that checkDevice refuses to connect to; release empties it.
	 */
	private ArrayList blacklist = new ArrayList();

	/**
	 * Limits how often ensureReady retries initAdapter while the status is neither 0 nor 3.
	 */
	private Throttle prepareTimer = new Throttle(20000);
	Throttle connectTimer = new Throttle(45000);
	/**
	 * A single listener shared by every registered LeConn; it is detached when a connection is
	 * replaced or removed.
	 */
	CommStateListener stateListener= new BleStateAdapter(this);

	/**
	 * Status 3 makes the next ensureReady call rerun initAdapter at once instead of waiting for
	 * prepareTimer.
	 */
	static void onAdapterDisabled(BleManager manager, int state) {
		manager.setStatus(3);
	}

	// registers a new connection, replacing any previous one for the same address
	static void addConnection(BleManager manager, CommAddr addr, LeConn conn) {
		synchronized (manager.connections) {
			// put returns any connection it replaced; that connection's listener is detached so it
			// stops reporting to this manager.
			LeConn old = (LeConn) manager.connections.put(addr, conn);
			if (old != null)
				old.removeListener(manager.stateListener);
			conn.addListener(manager.stateListener);
		}
		// Dispatched after leaving the lock, so listeners never run while holding the connections
		// map.
		manager.listeners.dispatchAll(new BleFoundNotifier(manager, addr));
	}

	/**
	 * Builds an LeConn for a scanned device unless its address is blacklisted. With
	 * SysConfig.waitForConnection the add task waits on a one-shot listener attached to the
	 * connection; otherwise it runs immediately.
	 */
	private void checkDevice(ScannedDevice device) {
		CommAddr addr = new CommAddr(device.device.getAddress());
		if (!blacklist.contains(addr)) {
			final LeConn conn = new LeConn(device.device, SysConfig.waitForConnection);
			conn.rssi = device.rssi;
			final Runnable action= new BleDeviceAddTask(this, addr, device,conn);
			if (SysConfig.waitForConnection)
				conn.addListener(new BleOneShotListener(this,action,conn));
			else
				action.run();
		} else {
			Log.w(logTag, "BL Device is in blacklist: " + device.device.getAddress());
		}
	}

	/**
	 * Returns the registered connection or tries to create one. The second lookup returns whatever
	 * checkDevice has registered by then, which is null if nothing was added.
	 */
	private LeConn getOrCreateConnection(CommAddr addr) {
		LeConn conn = findConnection(addr);
		if (conn== null) {
			// Upper-cased because BluetoothAdapter.getRemoteDevice accepts only upper-case hex MAC
			// addresses.
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(((CommAddr.BleAddr)(addr.addr)).address.toUpperCase(Locale.getDefault()));
			if (!SysConfig.requireReachable || reachableDevices.contains(new ScannedDevice(device, 0)))
				checkDevice(new ScannedDevice(device, -1000));
			else
				Log.w(logTag, "Preparing addr falied( not reachable ): " + addr);
		}
		return findConnection(addr);
	}

	/**
	 * Notifies listeners only on an actual change, passing the new status and then the old one.
	 */
	private void setStatus(int new_status) {
		if (new_status != status) {
			int old_status = status;
			status = new_status;
			listeners.dispatchAll(new BleIntNotifier(this,new_status,old_status));
		}
	}

	private LeConn findConnection(CommAddr addr)
	{
		LeConn res= null;
		if (addr != null)
		{
			synchronized (connections) {
				res = (LeConn) connections.get(addr);
			}
		}
		return res;
	}
	
	/**
	 * Sets status 1 when the device lacks the BLE feature or the Bluetooth service, 3 when the
	 * adapter is off, and 0 when it is enabled. Only the status 0 case returns true.
	 */
	private synchronized boolean initAdapter() {
		boolean ok= false;
		Context ctx= CoreData.app;
		if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
				&& ctx.getSystemService(Context.BLUETOOTH_SERVICE) != null) {

			bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter= bluetoothManager.getAdapter();

			if (!bluetoothAdapter.isEnabled()) {
				setStatus(3);
			}
			else {
				setStatus(0);
				ok= true;
			}
		}
		else setStatus(1);

		return ok;
	}

	/**
	 * Returns true only when status ends at 0. Status 3 retries setup immediately; any other
	 * nonzero status retries only when prepareTimer ticks. For example, with status 1 and no tick,
	 * the method returns false without touching the adapter.
	 */
	private boolean ensureReady() {
		boolean res= true;
		if (status != 0)
		{
			if (status == 3 || prepareTimer.tryTick())
				initAdapter();

			if (status != 0)
				res= false;
		}
		return res;
	}

	@SuppressWarnings("FieldCanBeLocal")
	private BluetoothAdapter.LeScanCallback scanCallback= null;
	/**
	 * Creates the scan callback lazily, using double-checked locking on reachableDevices so that
	 * concurrent callers share one instance.
	 */
	final BluetoothAdapter.LeScanCallback getScanCallback() {
		if (scanCallback== null)
		{
			synchronized (reachableDevices){
				if (scanCallback== null)
					scanCallback= new BleScanCallback(this);
			}
		}
		return scanCallback;
	}
			
	/**
	 * Sets up the adapter right away and listens for adapter state changes on the application
	 * context.
	 */
	public BleManager() {
		initAdapter();
		CoreData.app.registerReceiver(new BleStateReceiver(this), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	public final int getState() {
		return status;
	}

	/**
	 * Flips after each started scan, so scan starts alternate between the calling thread and the
	 * main looper.
	 */
	private boolean scanToggle = false;

	@Override
	public final void startScan(int duration) 
	{
		if (ensureReady())
		{
			final long DEFAULT_SCAN_PERIOD = 10000;
			// For example, a duration of 3000 gives 3000, while 0, a negative value or 15000 gives
			// 10000.
			long period= duration > 0 && duration < DEFAULT_SCAN_PERIOD ? duration : DEFAULT_SCAN_PERIOD;
			TaskScheduler.getBackgroundScheduler().schedule(new BleScanStopTask(this), period);

			Runnable action= new BleScanStartTask(this);
			if (scanToggle)
				action.run();
			else
				new Handler(Looper.getMainLooper()).post(action);

			scanToggle = !scanToggle;
		}
	}

	@Override
    public final void sendAsync(ConnSession session) {
        // The -1 timeout and the ignored result mean the send is dropped silently when the adapter
        // is not ready or no connection exists.
        if (ensureReady()) {
            LeConn conn= getOrCreateConnection(session.addr);
            if (conn != null)
                conn.send( session, null, -1 );
        }
    }
	
	@Override
    public void disconnect(CommAddr addr)
    {
		LeConn conn= findConnection(addr);
		if (conn != null) {
			conn.reset();
			// The key is rebuilt from the adapter's device address, so removal uses the same
			// upper-case form that checkDevice registered.
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(((CommAddr.BleAddr) (addr.addr)).address);
			CommAddr deviceAddr = new CommAddr(device.getAddress());
			synchronized (connections) {
				if (connections.containsKey(deviceAddr)) {
					((LeConn) connections.remove(deviceAddr)).removeListener(stateListener);
					listeners.dispatchAll(new BleRemoveNotifier(this, deviceAddr));
				}
			}
		}
	}

	@Override
	public void save(Map config) {
	}

	@Override
	public boolean sendSync(ConnSession session, CommListener callback) {
		if (ensureReady()) {
			CommChannel conn= getOrCreateConnection(session.addr);
			if (conn != null)
				return conn.send( session, callback, 3000);
		}
		return false;
	}

	@Override
	public Object restore(Map config) {
		return this;
	}

	@Override
	public boolean receiveSync(ConnSession session, CommListener recv_cb) {
		if (ensureReady()) {
			CommChannel conn= getOrCreateConnection(session.addr);
			if (conn != null)
				return conn.receive( session, recv_cb, 3000);
		}
		return false;
	}


	/**
	 * Stops any LE scan and clears the shared busy flag. Then, for each reachable device, it
	 * resets the existing connection or, when SysConfig.autoConnect is set, creates one. Locks are
	 * taken in the order busy, reachableDevices, connections.
	 */
	public final void preCheckDevices()
	{
		if (ensureReady())
		{
			synchronized (busy) 
			{
				bluetoothAdapter.stopLeScan(this.getScanCallback());
				busy= false;

				synchronized (reachableDevices) 
				{
					for (int i=0; i < reachableDevices.size(); i++)
					{
						ScannedDevice device=(ScannedDevice)reachableDevices.get(i);
						CommAddr addr = new CommAddr(device.device.getAddress());
						LeConn conn= null;
						synchronized (connections) {
							conn = (LeConn) connections.get(addr);
						}

						if (conn != null)
							conn.resetConnection();
						else if (SysConfig.autoConnect)
							checkDevice(device);
					}
				}
			}
		}

	}

	@Override
	public void disconnectByType(int type) {
        synchronized (connections) {
            // Keys are copied first because disconnect removes entries from the map. Java locks
            // are reentrant, so the nested locks in findConnection and disconnect do not block
            // this thread.
            Set<CommAddr> removes = new HashSet<>();
            for (CommAddr addr : (Set<CommAddr>) connections.keySet()) {
                removes.add(addr);
            }

            for (CommAddr addr : removes) {
                LeConn conn = findConnection(addr);
                if (conn != null && conn.getState() == type)
                    disconnect(addr);
            }
        }
    }

	/**
	 * Only addresses that already have a connection produce a lost notification.
	 */
	@Override
	public void reconnect(CommAddr addr) 
	{
		if (findConnection(addr) != null)
			listeners.dispatchAll(new BleLostNotifier(this, addr));
	}

	@Override
	public final CommChannel getConnection(CommAddr addr) 
	{
		return findConnection(addr);
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public final Map getConnectionsByType(int type)
	{
		// The type argument is ignored. Keys 0 through 9 each get a list, and each connection is
		// filed under its getState value.
		Map connMap = new HashMap<>();
		for (int i = 0; i < 10; i++)
			connMap.put(i, new ArrayList<>());

		synchronized (connections) {
			for (CommChannel conn : (Collection<CommChannel>) connections.values())
				((List) connMap.get(conn.getState())).add(conn);
		}
		return connMap;
	}

	public final void release()
	{
		// Stops scanning first. Afterwards every connection is disconnected and the status becomes
		// 5, which is nonzero, so later calls must pass the throttled retry in ensureReady.
		preCheckDevices();
		blacklist.clear();
		synchronized (connections) {
			Set<CommAddr> removes = new HashSet<>();
			for (CommAddr addr : (Set<CommAddr>) connections.keySet()) {
				removes.add(addr);
			}

			for (CommAddr addr : removes)
				disconnect(addr);
		}
		setStatus(5);
	}
}
