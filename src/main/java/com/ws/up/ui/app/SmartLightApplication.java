/*
 * Application subclass that starts the app. onCreate sets up utilities, the saved locale and the
 * crash handler, then creates the CoreData singleton and steps its status from 0 to 3, counting
 * failed starts in a row in SharedPreferences. A registry of activities lets onLowMemory forward
 * the callback to each one. onTerminate clears the registry, steps the status from 4 to 7, drops
 * the CoreData references and exits the process.
 */
package com.ws.up.ui.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ws.up.config.DBManager;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.language.LocaleManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App本身，扩展自Application
 */
public class SmartLightApplication extends Application
{
	public static final String TAG = SmartLightApplication.class.getSimpleName(); 
	
	/**
	 * Set in onCreate and null until then, so getInstance must not be used before the platform has
	 * created the application.
	 */
	private static SmartLightApplication instance;
	
	// 用于activity集中管理，其作用及关闭app时的完全退出。 
    private List activities = new ArrayList();
    
    private CoreData coreData = null;
    public LocaleManager localeManager;
    
    /**
     * 获得App单件实例
     * @return App单件实例
     */
    public static SmartLightApplication getInstance()
    {
        return instance;
    }
    
    /**
     * Duplicate adds are ignored, so each activity appears at most once and a single
     * removeActivity call takes it out.
     */
    public final void addActivity(Activity activity) {  
        if (activities.contains(activity) == false) {  
            activities.add(activity);  
        }  
    }  
  
    public final void removeActivity(Activity activity) {  
        if (activities.contains(activity) == true) {  
            activities.remove(activity);  
        }  
    }  

    /**
     * 初始化App，创建CoreData，完成启动
     */
    public void onCreate() 
    {  
    	super.onCreate();
    	
    	AppUtil.init(this); // make sure Util functions are available!
        instance = this;        

        localeManager = new LocaleManager(this);
        localeManager.applySavedLocale();

        // catch uncaught exceptions and report them before the default handler runs
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default is read before the new one is set; reading it afterwards would make
        // the handler forward to itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this, defaultUncaughtExceptionHandler));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Number of starts in a row that threw; it is read before the attempt and written back in
        // the finally block.
        int failedNum = pref.getInt("initAppFailedTimes", 0);
        
        try
        {
        	// Set before getInstance; the widget classes reach the application through this static
        	// field.
        	CoreData.app = this;
        	//使用core data单例进行默认加载
        	Log.w("CoreData.core", "onCreate start called in thread:"+Thread.currentThread().getName());
        	coreData = CoreData.getInstance(); //直接调用，确保多线程调用时，确保在主线程调用。
            Log.w("CoreData.core", "onCreate end called in thread:"+Thread.currentThread().getName());

            // Status advances one step at a time from 0 to 3; a throw at any step skips the rest
            // and lands in the catch.
            coreData.setStatus(0);
            Log.w(TAG, "CoreDate PowerOn succ!");
            
            coreData.setStatus(1);
            Log.w(TAG, "CoreDate Init succ!");
            
            coreData.setStatus(2);
            Log.w(TAG, "CoreDate StartServing succ!");
            
            coreData.setStatus(3);
            Log.w(TAG, "CoreDate Resume succ!");
            // A successful start clears the count, so only failed starts in a row add up.
            failedNum = 0;

        }
        catch(Throwable e)
        {
        	Log.e(TAG, "App init failed when onCreate()! ");
        	
        	// reset the database after 3 failed starts in a row
        	if(++failedNum >= 3)
        	{
        		// Example: the stored count is 2, this start throws, and ++ gives 3, so the
        		// database is reset and 3 is saved; each later failure keeps it at 3 or more until
        		// a start succeeds.
        		Log.w(TAG, "CoreDate Init() failed for too many times, prepare to Reset DBManager, exception: "+e);
        		new DBManager().reset();
        	}
        	CoreData.pushErrorReport(e);
        	
    		// Rethrown after reporting so the start still fails; the finally block saves the count
    		// before the throwable leaves the method.
    		throw e;
        }
        finally
        {
        	// in any case, update failed time Info to SharedPreferences, for retrying next time...
        	pref.edit().putInt("initAppFailedTimes", failedNum).apply();
        }
        
    } 

    /**
     * 内存不够的回调
     */
    @Override
    public void onLowMemory() 
    {  
        super.onLowMemory();  
        // Forwards the low-memory callback to every registered activity in the order it was added.
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) 
        {  
            Activity activity = (Activity) iterator.next();  
            activity.onLowMemory();  
        }  
    }  
  
    /**
     * 退出程序调用的方法
     */
    @Override
    public void onTerminate() 
    {  
        // Empties the registry through the iterator; the activities themselves are not finished
        // here.
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) 
        {  
        	iterator.next();  
            iterator.remove();
        }  
        
        try
        {
        	// Continues the status sequence from 4 to 7 before the references are cleared.
        	coreData.setStatus(4);
        	coreData.setStatus(5);
        	coreData.setStatus(6);
        	coreData.setStatus(7);
                	
        	coreData = null;
        	CoreData.app = null;
        }
        catch(Throwable e)
        {
        	Log.e(TAG, "App init failed when onCreate()! ");
        	CoreData.pushErrorReport(e);

    		throw e;

        }
        // Reached only when the teardown did not throw; it ends the whole process.
        System.exit(0);
    }
    
    
}
