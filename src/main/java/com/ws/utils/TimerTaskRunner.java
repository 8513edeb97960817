/*
 * A TimerTask that, on each firing, offers its runnable to scheduler.tryExecute. If the executor
 * refuses it, the runnable runs directly on the timer thread.
 */
package com.ws.utils;

import android.util.Log;

import com.ws.up.frame.CoreData;

import java.util.TimerTask;

/**
 * The instance of TimerTask
 */
final class TimerTaskRunner extends TimerTask
{
    final TaskScheduler scheduler;
    private final Runnable            runnable;

    TimerTaskRunner(TaskScheduler scheduler, Runnable runnable)
    {
        super();
        this.scheduler = scheduler;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        try
        {
            if (!this.scheduler.tryExecute(this.runnable))
            {
                Log.w(TaskScheduler.LOG_TAG, "Timer task excutor full, run in timer thread...");
                // Running inline means the task still happens, but it occupies the timer thread
                // and delays this timer's other tasks.
                this.runnable.run();
            }
        }
        catch (Throwable e)
        {
            Log.e(TaskScheduler.LOG_TAG,
                    "Timer task run with exception(" + e.getClass() + "): "
                            + e.getLocalizedMessage());
            CoreData.pushErrorReport(e);
        }
    }
}
