package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.frame.devices.ResultCallback;

/**
 * Callback passing the result of a control send on to an {@link ActResultCallback}.
 *
 */
final class SendControlCallback extends ResultCallback {

    /**
     * Construct the send callback.
     */
    SendControlCallback (StandardSlave slave, ActResultCallback actCB) {
        this.slave = slave;
        this.callback = actCB;
    };

    /**
     * Processes the send result.
     * 
     * @param res the message processing result
     */
    @Override
    public final void onResult(BufProcessor proc, int res) {

        // notify the callback of successful send
        if (res == 0) {
            // A send result of 0 is passed on as 0 without going through mapResult.
            if (null != callback)
                callback.onResult(0);

        }
        else {
            // Non-zero results go through mapResult: 2 becomes 5, and anything outside 0–3 becomes
            // 3.
            if (null != callback)
                callback.onResult(ActResultCallback.mapResult(res));
        }
    }

    /** the controlled device */
    final StandardSlave slave;

    /** the result callback */
    private final ActResultCallback callback;
}
