package com.ws.up.frame.devices;

import android.util.Log;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommCallback;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.base.comm.CommStateListener;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.X_Light;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.SynchronizedList;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IdManager implements ISaveRestore {
    static final String TAG = IdManager.class.getSimpleName();

    /** {@code devicesByType[i]} contains all devices of type {@code i}. */
    protected Map<UniId, BaseDevice>[] devicesByType;

    /** Map (device address) => (device ID). */
    protected Map<CommAddr, UniId> addrToId;

    /**
     * Queue of device added/removed notifications.
     */
    public final SynchronizedList eventQueue;
    public final CommCallback addrCallback;

    /** Listener registered on the channels of known device addresses. */
    final CommStateListener connectListender;

    @SuppressWarnings("unchecked")
    public IdManager() {
        // One map per device type 0..3, indexed by getType; a device with another type cannot be
        // stored.
        devicesByType = new Map[4];
        for (int i = 0; i < 4; ++i) {
            devicesByType[i] = new HashMap<UniId, BaseDevice>();
        }

        addrToId = new HashMap<>();
        eventQueue = new SynchronizedList();
        addrCallback = new AddrListener(this);
        connectListender = new AddrStatusListener(this);
    }

    /**
     * Finds a sub device by its ID. The type argument is not used.
     */
    final BaseDevice findDevice(UniId id, int type) {
        BaseDevice rc = null;
        // Only sub devices (index 3) are searched.
        rc = devicesByType[3].get(id);

        return rc;
    }

    /**
     * Registers the device behind a newly found BLE address, or drops the address when no valid ID can be derived.
     */
    void onAddrAdded(CommAddr addr) {
        if (addr != null) {
            switch (addr.getAddrType()) {
                // Only address type 3 is handled, cast to a BLE address below; all other types are
                // ignored.
                case 3:
                    try {
                        CommChannel channel = CoreData.getInstance().connManager.getConnection(addr);
                        BaseDevice device;
                        if (channel == null) {
                            device = new X_Light(new UniId(0L));
                        } else {
                            device = new X_Light(new UniId(0L), channel.getDescription());
                        }
                        // Sets the top byte to 0xFF. Example: BLE value 0x0000A1B2C3D4E5F6 gives
                        // ID 0xFF00A1B2C3D4E5F6.
                        device.id = new UniId(((CommAddr.BleAddr) addr.getAddr()).toLongValue() | 0xff00000000000000L);
                        if (device.id.isValid()) {
                            Log.d(TAG, "New device added: " + device.id + " -> " + addr);
                            BaseDevice existing = findDevice(device.id, 3);
                            // A known device only gets the address moved to the front, and no
                            // added notification is queued.
                            if (existing != null) {
                                existing.updateAddr(addr);
                            } else {
                                // Only the registered device listens on the channel.
                                device.updateAddr(addr);
                                devicesByType[device.getType()].put(device.id, device);
                                eventQueue.dispatchAll(new DeviceAddedNotifier(this, device));
                            }
                            addrToId.put(addr, device.id);
                            if (channel != null) {
                                channel.addListener(connectListender);
                            }
                            break;
                        }
                        // An invalid ID means no device is registered and the channel is removed.
                        CoreData.getInstance().connManager.disconnect(addr);
                        break;
                    } catch (Throwable e) {
                        // Any failure is reported and ends handling of this address.
                        CoreData.pushErrorReport(e);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Detaches a known BLE address from its device and stops listening to its channel.
     */
    void onAddrRemoved(CommAddr addr) {
        // Only addresses registered by onAddrAdded are handled.
        if (addr != null && addrToId.containsKey(addr)) {
            switch (addr.getAddrType()) {
                case 3: {
                    UniId id = addrToId.remove(addr);
                    if (id.isValid()) {
                        BaseDevice existing = findDevice(id, 3);
                        if (existing != null) {
                            existing.addrs.remove(addr);
                        }
                    }
                    CommChannel channel = CoreData.getInstance().connManager.getConnection(addr);
                    if (channel != null) {
                        channel.removeListener(connectListender);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Finds ID by address.
     * 
     * @param addr be the device address
     * @return {@code UniId} of the device, or null
     */
    public final UniId getIdByAddr(CommAddr addr) {
        return addr == null ? null : addrToId.get(addr);
    }

    public final BaseDevice findDeviceById(UniId id) {
        BaseDevice rc = null;

        // Maps are searched in type order; the first match wins.
        for (var map : devicesByType) {
            rc = map.get(id);
            if (rc != null) {
                break;
            }
        }

        return rc;
    }

    /**
     * Returns the IDs of all sub devices. The type argument is not used.
     */
    public final Set<UniId> getDeviceIds(int type) {
        // A live key view of the map: later adds and removals show up in it.
        return devicesByType[3].keySet();
    }

    /**
     * Save all devices to a storage.
     *
     * @param appStorage the desination to save
     */
    @Override
    public final void save(Map appStorage) {
        // Only the device maps are stored. addrToId and the event queue are rebuilt at runtime.
        ISRUtil.saveObject(devicesByType, "devices", appStorage);
    }

    /**
     * Restore from storage.
     *
     * @param appStorage the source to restore from
     */
    @SuppressWarnings("unchecked")
    @Override
    public final Object restore(Map appStorage) {
        devicesByType = (Map<UniId, BaseDevice>[]) ISRUtil.restoreArray(devicesByType, "devices", appStorage);

        return this;
    }

    public final boolean removeDevice(UniId id) {
        boolean rc = false;

        for (var map : devicesByType) {
            BaseDevice d = map.remove(id);

            if (d != null) {
                // Listeners are told before the device is released (release clears its id); it must
                // not be used after that.
                eventQueue.dispatchAll(new DeviceRemovedNotifier(this, d));
                d.release();

                rc = true;
                break;
            }
        }

        return rc;
    }

}
