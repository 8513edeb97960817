package com.ws.utils;

/**
 * To run a task in seqently executor
 */
final class SeqTaskRunnable implements Runnable
{
    final TaskScheduler outer;
    private final Runnable            runnable;

    SeqTaskRunnable(TaskScheduler outer, Runnable runnable)
    {
        this.outer = outer;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        // Runs nothing itself. It only forwards the runnable to the scheduler and ignores the
        // result.
        this.outer.tryExecute(this.runnable);
    }
}
