/*
 * Front for three transport managers (BLE, UDP and TCP/IP) that routes each call by the address
 * type of its session or address. Single-address calls go to one manager through routeTable, while
 * scanning and disconnectByType reach all three. A ManagerListener on each manager can trigger
 * checkInterfaceState. For the Bluetooth interface, that method shows a toast when LE is
 * unsupported or asks the user to enable Bluetooth when it is off.
 */
package com.ws.up.base.comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.ws.up.base.conn.ConnSession;
import com.ws.up.base.conn.ConnTransport;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.ISaveRestore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GeneralConnManager extends CommServer implements ConnTransport, ISaveRestore {
    /**
     * Index 0 is BLE, 1 is UDP and 2 is TCP/IP. In routeTable, address types 0 and 1 map to index
     * 1 and types 2 and 3 map to index 0, so no entry routes to index 2.
     */
    private CommServer[] managers = new CommServer[3];
    // address type -> index into managers
    private final int[] routeTable = {1, 1, 0, 0};

    public GeneralConnManager() {
        managers[0] = new BleManager();
        managers[1] = new UdpManager();
        managers[2] = new TCPIPManager();

        for (CommServer manager: managers)
            manager.addListener(new ManagerListener(this));
    }

    /**
     * Static bridge to the private checkInterfaceState.
     */
    static void notifyInterfaceState(GeneralConnManager manager, int iface) {
        manager.checkInterfaceState(iface);
    }

    private CommServer managerFor(final ConnSession session) {
        // An addrType above 3 falls outside routeTable and throws ArrayIndexOutOfBoundsException.
        return managers[routeTable[session.addr.addrType]];
    }

    private CommServer managerForAddr(final CommAddr addr) {
        return managers[routeTable[addr.addrType]];
    }

	// only the bluetooth interface may need user action
	private void checkInterfaceState(int iface) {
		// Only interface 0 is acted on. Status 1 shows a toast; status 3 starts the
		// enable-Bluetooth request, but only when an activity exists. Every other case does
		// nothing.
		switch (iface) {
			case 0:
				switch (managers[0].getStatus()) {
					case 1:
						AppUtil.showToast(R.string.ble_not_supportted, true);
						return;
					case 3:
						if (CoreData.activity != null) {
							final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							CoreData.activity.startActivity(enableBtIntent);
						}
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

    public final void sync() {
        // Checks interfaces 0 to 2, but only interface 0 has any effect.
        for (int i=0; i< 3; i++) {
            checkInterfaceState(i);
        }
    }

    @Override
    public void startScan(int duration) {
        for (CommServer manager: managers) {
            manager.startScan(duration);
        }
    }

    @Override
    public void sendAsync(ConnSession session) {
        managerFor(session).sendAsync(session);
    }

    @Override
    public void disconnect(CommAddr addr) {
        managerForAddr(addr).disconnect(addr);
    }

    @Override
    public void save(Map config) {

    }

    @Override
    public boolean sendSync(ConnSession session, CommListener callback) {
        return managerFor(session).sendSync(session, callback);
    }

    @Override
    public Object restore(Map config) {
        return this;
    }

    @Override
    public boolean receiveSync(ConnSession session, CommListener callback) {
        return managerFor(session).receiveSync(session, callback);
    }

    @Override
    public void disconnectByType(int type) {
        for (CommServer manager: managers) {
            manager.disconnectByType(type);
        }
    }

    @Override
    public void reconnect(CommAddr addr) {
        managerForAddr(addr).reconnect(addr);
    }

    @Override
    public CommChannel getConnection(CommAddr addr) {
        // A null address returns null without choosing a manager.
        return addr != null ? managerForAddr(addr).getConnection(addr) : null;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public Map<Integer, List<CommChannel>> getConnectionsByType(int type) {
        // Keys 0 through 9 each get a list, but only the list for the requested type is filled,
        // from each manager's entries for that type. For example, type 2 gathers the state-2
        // channels of all three managers under key 2.
        Map<Integer, List<CommChannel>> connMap = new HashMap<>();
        for (int i=0; i<10; i++) {
            connMap.put(i, new ArrayList<CommChannel>());
        }

        for (CommServer manager: managers) {
            if (manager != null) {
                //noinspection unchecked
                Map connections = manager.getConnectionsByType(type);
                if (connections != null)
                    //noinspection unchecked
                    connMap.get(type).addAll((Collection<CommChannel>)connections.get(type));
            }
        }
        return connMap;
    }

    /**
     * Activates again every channel in the given state (1 idle, 2 failed); a state outside 0..9
     * matches no channel.
     */
    public void refresh(int state) {
        if (state < 0 || state >= 10) return;
        // Only the list for this state holds channels, so each manager's channels in that state
        // are activated.
        for (CommChannel channel : getConnectionsByType(state).get(state))
            channel.activate();
    }
}
