/*
 * Each run checks one PeerConnection for a 10-second silence and then sends a state request. If
 * nothing was ever received, the silence counts from lastSendTime and NoPacketTimeout runs;
 * otherwise it counts from lastRecvTime and NoStateTimeout runs. Because lastRecvTime is either 0
 * or above 0, at most one of the two tasks starts per run.
 */
package com.ws.up.frame.devices.peer;

import android.util.Log;

import com.ws.utils.HexUtil;
import com.ws.utils.TaskScheduler;

final class StateWatchdog implements Runnable {
    
    PeerConnection peer;

    public StateWatchdog(PeerConnection p) {
        peer = p;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();

        // Example: if scheduleCheck ran at time 0 and nothing has arrived, a run at 10001 ms
        // starts NoPacketTimeout.
        if (peer.lastRecvTime == 0 && (now - peer.lastSendTime) > 10000) {
            Log.e(PeerConnection.TAG, "no state msg from user after 10 seconds and not " +
                    "a single req packet received");
            TaskScheduler.getInstance().execute(new NoPacketTimeout(this));
        }

        if ((now - peer.lastRecvTime) > 10000 && peer.lastRecvTime > 0) {
            Log.e(PeerConnection.TAG, "no state msg from user after 10 seconds");
            TaskScheduler.getInstance().execute(new NoStateTimeout(this));
        }

        // check peer states
        // will trigger return message from peer
        peer.requestGameState();

        String statMsg = "sent a stat to uid:" + HexUtil.toHex(peer.peerUid.getBytes()) +
                " " +
                "time since last recv:" + (now - peer.lastRecvTime);

    }
}
