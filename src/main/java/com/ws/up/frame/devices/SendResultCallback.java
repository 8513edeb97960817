/*
 * Receives the outcome of one synchronous send made by SendRetryTask and shares the task's
 * finished, failed and remaining flags. Only result code 0 acts: the first success to set finished
 * notifies the user callback, handles the failure callback once and sets remaining to -1. After
 * that the task's next run sends nothing more and cancels itself. Non-zero codes are ignored here,
 * which leaves the task to try again or report failure.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommListener;
import com.ws.up.base.conn.ConnSession;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class SendResultCallback extends CommListener
{
    /**
     * Used only to reach the device for receiveSync and clearSending.
     */
    final SendRetryTask owner;
    private final AtomicBoolean finished;
    private final CommListener userCallback;
    private final ConnSession session;
    private final AtomicBoolean failed;
    private final SendOptions options;
    private final ConnSession request;
    private final CommListener failCallback;
    private final AtomicInteger remaining;

    SendResultCallback(SendRetryTask owner, AtomicBoolean finished, CommListener userCallback, ConnSession session, AtomicBoolean failed, SendOptions options, ConnSession request, CommListener failCallback, AtomicInteger remaining)
    {
        this.owner = owner;
        this.finished = finished;
        this.userCallback = userCallback;
        this.session = session;
        this.failed = failed;
        this.options = options;
        this.request = request;
        this.failCallback = failCallback;
        this.remaining = remaining;
    }

    
    @Override
    public final void onResult(int resCode)
    {
        if (resCode == 0)
        {
            // compareAndSet lets only one result per send sequence proceed, even if several
            // attempts succeed.
            if (this.finished.compareAndSet(false, true))
            {
                if (this.userCallback != null)
                {
                    this.userCallback.onResult(resCode);
                }
                // Setting failed here also stops SendRetryTask from calling failCallback later,
                // since it checks this flag.
                if (this.failed.compareAndSet(false, true))
                {
                    // With retryOnFail, the request and failCallback are handed to receiveSync;
                    // without it, failCallback gets code 2 directly.
                    if (this.options.retryOnFail)
                    {
                        this.owner.device.receiveSync(this.request, this.failCallback);
                    }
                    else if (this.failCallback != null)
                    {
                        this.failCallback.onPacketResult(this.request, 2);
                    }
                }
                // With finished already true, the task's next run skips any further send and
                // cancels itself.
                this.remaining.set(-1);
                if (this.options.disconnectOnFail)
                {
                    this.owner.device.clearSending();
                }
            }
        }
    }
}
