/*
 * Receives the bind result for the music service started by WidgetActionTask, publishes the
 * service in XlightWidgetProvider.musicService and clears it again on disconnect.
 */
package com.ws.up.ui.appwidget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.ws.up.ui.service.ServiceBinder;
import com.ws.utils.TaskScheduler;

/**
 * connection to music play server 
 */
final class MusicServiceConnection implements ServiceConnection 
{
    /**
     * 连接对象实现回调方法
     */
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is cast to ServiceBinder, so this works only with that service's own local
        // binder.
        XlightWidgetProvider.musicService = ((ServiceBinder) service).getService();
        
        // Restoring the last track is posted as a MusicSyncTask only while external storage is
        // mounted.
        if(Environment.getExternalStorageState().equals(   
                Environment.MEDIA_MOUNTED)){
            TaskScheduler.getInstance().post(new MusicSyncTask(this));
        }
    }
    
    /**
     * 服务不能绑定回调方法
     */
    public final void onServiceDisconnected(ComponentName className) {
        XlightWidgetProvider.musicService = null;
    }
}
