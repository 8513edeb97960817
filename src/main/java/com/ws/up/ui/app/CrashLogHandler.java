/*
 * Installed as the process-wide default uncaught-exception handler: it logs the failing thread and
 * message, passes the throwable to CoreData's error report, then hands it to the handler that was
 * in place before, so the usual crash handling still follows.
 */
package com.ws.up.ui.app;

import android.util.Log;

import com.ws.up.frame.CoreData;

/**
 * App 捕获集中式异常，用以显示Crash消息，以便后续排症
 */

final class CrashLogHandler implements Thread.UncaughtExceptionHandler 
{
    private final Thread.UncaughtExceptionHandler defaultHandler;
    final SmartLightApplication application;
    
    CrashLogHandler( SmartLightApplication application, Thread.UncaughtExceptionHandler defaultHandler )
    {
        this.application = application;
        this.defaultHandler = defaultHandler;
    }
    
    /**
     * 自定义异常处理：记录日志并上报，再交给默认处理器
     * @param thread 线程
     * @param exception 异常
     */
    public final void uncaughtException( Thread thread, Throwable exception ) 
    {
        Log.e(SmartLightApplication.TAG, "Thread gets uncaughted exception(thread: "+thread+" ): "+exception.getLocalizedMessage());
        
        CoreData.pushErrorReport(exception);
    	
        // The earlier handler can be null when none was set, and then the report is the last step.
        if ( this.defaultHandler != null )
        {
            this.defaultHandler.uncaughtException( thread, exception );
        }
    }

}
