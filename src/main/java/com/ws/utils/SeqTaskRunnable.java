/*
 * When run, it hands its wrapped runnable to scheduler.tryExecute, so the work itself runs
 * wherever tryExecute dispatches it.
 */
package com.ws.utils;

/**
 * To run a task in seqently executor
 */
final class SeqTaskRunnable implements Runnable
{
    final TaskScheduler scheduler;
    private final Runnable            runnable;

    SeqTaskRunnable(TaskScheduler scheduler, Runnable runnable)
    {
        this.scheduler = scheduler;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        this.scheduler.tryExecute(this.runnable);
    }
}
