/*
 * Wraps a runnable so that any Throwable it raises is logged and sent to CoreData.pushErrorReport
 * instead of propagating into the executing thread.
 */
package com.ws.utils;

import android.util.Log;

import com.ws.up.frame.CoreData;

final class RandTaskRunnable implements Runnable
{
    final TaskScheduler scheduler;
    private final Runnable            runnable;

    RandTaskRunnable(TaskScheduler scheduler, Runnable runnable)
    {
        this.scheduler = scheduler;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        try
        {
            this.runnable.run();
        }
        catch (Throwable e)
        {
            Log.e(TaskScheduler.LOG_TAG,
                    "RandLoop execute failed with exception(" + e.getClass() + "): "
                            + e.getLocalizedMessage());
            CoreData.pushErrorReport(e);
        }
    }
}
