package com.ws.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Runs all background work: a sequential Looper thread ("SeqLoop") that times posted tasks, a
 * Timer for repeating tasks, and a thread pool ("RandLoop") that runs them.
 */
public final class TaskScheduler
{
    static final String LOG_TAG = TaskScheduler.class.getSimpleName();
    static final Object lock    = new Object();
    /**
     * Handler of the SeqLoop thread, set by LooperThread.
     */
    static Handler      handler;

    private static boolean       ready;
    private static TaskScheduler instance, secondary, ui;
    private static Timer         timer;
    /**
     * Timer wrappers by the Runnable they run, so cancel/remove can stop them.
     */
    private static final Map<Runnable, List<TimerTask>> timerTasks = new HashMap<Runnable, List<TimerTask>>();

    private final ExecutorService pool;
    /**
     * Handler of the main thread for the UI scheduler, null for the others.
     */
    private final Handler         uiHandler;

    private TaskScheduler(ExecutorService pool, Handler uiHandler)
    {
        this.pool = pool;
        this.uiHandler = uiHandler;
    }

    static void setReady(boolean isReady)
    {
        ready = isReady;
    }

    private static ExecutorService newPool(final String name)
    {
        return Executors.newCachedThreadPool(new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable r)
            {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Starts the SeqLoop thread, the timer and the pool on first use, and waits until the loop
     * is ready.
     */
    public static synchronized TaskScheduler getInstance()
    {
        if (instance == null)
        {
            timer = new Timer("TimerLoop", true);
            Thread seqLoop = new Thread(new LooperThread(), "SeqLoop");
            seqLoop.setDaemon(true);
            seqLoop.start();
            synchronized (lock)
            {
                while (!ready)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            instance = new TaskScheduler(newPool("RandLoop"), null);
        }
        return instance;
    }

    public static void start()
    {
        getInstance();
    }

    /**
     * A scheduler with its own pool, for long-running tasks.
     */
    public static synchronized TaskScheduler getSecondaryInstance()
    {
        if (secondary == null)
        {
            getInstance();
            secondary = new TaskScheduler(newPool("RandLoop2"), null);
        }
        return secondary;
    }

    /**
     * A scheduler whose post and postDelayed run on the main (UI) thread.
     */
    public static synchronized TaskScheduler main()
    {
        if (ui == null)
        {
            ui = new TaskScheduler(getInstance().pool, new Handler(Looper.getMainLooper()));
        }
        return ui;
    }

    public static TaskScheduler getUiScheduler()
    {
        return main();
    }

    public static TaskScheduler timer()
    {
        return getInstance();
    }

    public static TaskScheduler getTimer()
    {
        return getInstance();
    }

    public static TaskScheduler getTimeoutScheduler()
    {
        return getInstance();
    }

    public static TaskScheduler worker()
    {
        return getInstance();
    }

    public static TaskScheduler getExecutor()
    {
        return getInstance();
    }

    public static TaskScheduler getBackgroundScheduler()
    {
        return getInstance();
    }

    public static TaskScheduler getWorkScheduler()
    {
        return getInstance();
    }

    /**
     * Runs r on the pool. Returns false if the pool rejects it.
     */
    final boolean tryExecute(Runnable r)
    {
        try
        {
            this.pool.execute(new RandTaskRunnable(this, r));
            return true;
        }
        catch (RejectedExecutionException e)
        {
            return false;
        }
    }

    public final void execute(Runnable r)
    {
        this.tryExecute(r);
    }

    public final void submit(Runnable r)
    {
        this.tryExecute(r);
    }

    public final void schedule(Runnable r)
    {
        this.tryExecute(r);
    }

    public final void post(Runnable r)
    {
        this.postDelayed(r, 0L);
    }

    /**
     * Runs r once after delay ms: on the main thread for the UI scheduler, otherwise timed by the
     * SeqLoop and run on the pool. The message carries r as its token, so cancel finds it.
     */
    public final void postDelayed(Runnable r, long delay)
    {
        Handler h = this.uiHandler != null ? this.uiHandler : handler;
        Message msg = Message.obtain(h, this.uiHandler != null ? r : new SeqTaskRunnable(this, r));
        msg.obj = r;
        h.sendMessageDelayed(msg, Math.max(0L, delay));
    }

    public final void executeDelayed(Runnable r, long delay)
    {
        this.postDelayed(r, delay);
    }

    public final void schedule(Runnable r, long delay)
    {
        this.postDelayed(r, delay);
    }

    /**
     * Runs r every period ms, the first time after initialDelay ms, until cancel(r) or remove(r).
     * A period of 0 or less runs it once. Returns true when the task was scheduled.
     */
    public final boolean schedule(Runnable r, long period, long initialDelay)
    {
        if (period <= 0L)
        {
            this.postDelayed(r, initialDelay);
            return true;
        }
        TimerTask task = new TimerTaskRunner(this, r);
        synchronized (timerTasks)
        {
            try
            {
                timer.schedule(task, Math.max(0L, initialDelay), period);
            }
            catch (IllegalStateException e)
            {
                return false;
            }
            List<TimerTask> tasks = timerTasks.get(r);
            if (tasks == null)
            {
                tasks = new ArrayList<TimerTask>();
                timerTasks.put(r, tasks);
            }
            tasks.add(task);
        }
        return true;
    }

    /**
     * Stops all future runs of r, wherever it was scheduled or posted.
     */
    public static void cancel(Runnable r)
    {
        if (r == null)
        {
            return;
        }
        List<TimerTask> tasks;
        synchronized (timerTasks)
        {
            tasks = timerTasks.remove(r);
        }
        if (tasks != null)
        {
            for (TimerTask task : tasks)
            {
                task.cancel();
            }
        }
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(r);
        }
        if (ui != null)
        {
            ui.uiHandler.removeCallbacksAndMessages(r);
        }
    }

    public static void remove(Runnable r)
    {
        cancel(r);
    }
}
