/*
 * A scheduled task that sends one session to a device and retries while a shared counter lasts.
 * Each run uses one attempt. A negative timeout sends once without waiting and reports at once;
 * otherwise the task sends synchronously and leaves the result to SendResultCallback, which shares
 * the done, failed and remaining flags. When the attempts are used up with no success, the task
 * reports failure, and once done or exhausted it removes itself from TaskScheduler.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommListener;
import com.ws.up.base.conn.ConnSession;
import com.ws.utils.TaskScheduler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class SendRetryTask implements Runnable
{
    final BaseDevice device;
    
    /**
     * Counts the attempts left; for example, starting at 2, runs take it to 1 and 0 and send each
     * time, and the third run takes it to -1, sends nothing and reports failure if no attempt
     * succeeded.
     */
    private final AtomicInteger remaining;
    private final SendOptions options;
    private final ConnSession session;
    private final CommListener callback;
    private final CommListener failCallback;
    private final ConnSession request;
    /**
     * Set true by a success, or by the no-wait path, so the exhaustion report below is skipped.
     */
    private final AtomicBoolean done;
    /**
     * Once true, failCallback is not called again by this task.
     */
    private final AtomicBoolean failed;

    SendRetryTask(BaseDevice device, AtomicInteger remaining, SendOptions options, ConnSession session, CommListener callback, CommListener failCallback, ConnSession request, AtomicBoolean done, AtomicBoolean failed)
    {
        this.device = device;
        this.remaining = remaining;
        this.options = options;
        this.session = session;
        this.callback = callback;
        this.failCallback = failCallback;
        this.request = request;
        this.done = done;
        this.failed = failed;
    }

    
    @Override
    public final void run()
    {
        if (this.remaining.decrementAndGet() >= 0)
        {
            // No-wait path: the callback gets 0 and failCallback gets 3 right after sendAsync,
            // without any reply; done, failed and remaining are then set so the task stops.
            if (this.options.timeoutMs < 0)
            {
                if (this.options.disconnectOnFail)
                {
                    this.device.clearSending();
                }
                this.device.sendAsync(this.session);
                if (this.callback != null)
                {
                    this.callback.onResult(0);
                }
                if (this.failCallback != null)
                {
                    this.failCallback.onPacketResult(this.request, 3);
                }
                this.done.set(true);
                this.failed.set(true);
                this.remaining.set(-1);
            }
            else
            {
                // The outcome arrives later through SendResultCallback; a failed attempt only
                // shows up when the next run finds remaining used up or sends again.
                this.device.sendSync(this.session, new SendResultCallback(this, this.done, this.callback, this.session, this.failed, this.options, this.request, this.failCallback, this.remaining));
            }
        }
        // Reached on the run that takes remaining below zero, or on any later run, while no
        // success has been recorded.
        if ((this.remaining.get() < 0) && !this.done.get())
        {
            if (this.options.disconnectOnFail)
            {
                this.device.clearSending();
            }
            if (this.callback != null)
            {
                this.callback.onResult(3);
            }
            if (!(this.failed.get() || this.failCallback == null))
            {
                // failCallback gets 2 when retries were allowed and 3 when they were not.
                this.failCallback.onPacketResult(this.request, (this.options.retryOnFail) ? 2 : 3);
            }
        }
        // Cancelling here stops the scheduler from running this task again after success or
        // exhaustion.
        if (this.done.get() || this.remaining.get() < 0)
        {
            TaskScheduler.getInstance().cancel(this);
        }
    }
}
