/*
 * Listener that ColorAllDevicesTask passes to each device's sendSync; onPacketResult receives the
 * session and an integer result.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.base.comm.CommListener;
import com.ws.up.base.conn.ConnSession;

final class DeviceMsgCallback extends CommListener {
    final ColorAllDevicesTask owner;

    DeviceMsgCallback(ColorAllDevicesTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onPacketResult(ConnSession session, int result) {
    }
}
