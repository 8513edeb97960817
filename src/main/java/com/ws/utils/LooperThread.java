/*
 * Body of the scheduler's looper thread. It prepares a Looper, publishes a Handler into
 * TaskScheduler, wakes waiters on TaskScheduler.lock, then processes messages forever.
 */
package com.ws.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ws.up.frame.CoreData;

/**
 *Looper Thread
 */
final class LooperThread implements Runnable
{
    @Override
    public final void run()
    {
        Looper.prepare();
        // Created after Looper.prepare so the Handler binds to this thread. It is assigned before
        // readiness is signalled.
        TaskScheduler.handler = new Handler();

        synchronized (TaskScheduler.lock)
        {
            TaskScheduler.setReady(true);
            TaskScheduler.lock.notifyAll();
        }

        // 执行长时间运行的队列循环
        do
        {
            // Restarting the loop after any Throwable keeps the thread alive when one message
            // fails.
            try
            {
                Looper.loop();
            }
            catch (Throwable e)
            {
                Log.e(TaskScheduler.LOG_TAG,
                        "SeqLoop execute failed with exception("
                                + e.getClass() + "): " + e.getLocalizedMessage());
                CoreData.pushErrorReport(e);
            }
        } while (true);
    }
}
