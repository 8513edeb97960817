/*
 * Runs one widget tap after onReceive posts it through TaskScheduler. It matches the intent action
 * against XlightWidgetProvider.ACTIONS, carries out the light or music command, switches the
 * tapped button to its dark icon and pushes the whole view set to every widget instance. One
 * second later the provider's refreshTask turns the icons back to normal. The preset and hue
 * counters are static fields of the provider, so the cycles carry on across provider instances.
 */
package com.ws.up.ui.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.up.ui.service.MusicPlayService;
import com.ws.utils.StereoBalance;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Util.UIColor;

/**
 * 处理Widget Action操作回调
 */
final class WidgetActionTask implements Runnable 
{
    final XlightWidgetProvider provider;
            
    /** calling intent */
    private final Intent intent;
    
    /** calling context */
    private final Context context;
    
    WidgetActionTask(XlightWidgetProvider provider, Intent intent, Context context)
    {
        this.provider = provider;
        this.intent = intent;
        this.context = context;
    }
    
    public final void run()
    { 
        // Index 1 is the off action and index 0 the on action; the online device count is
        // refreshed first, then the power command is posted as its own task instead of being sent
        // here.
        if(intent.getAction().equals(XlightWidgetProvider.ACTIONS[1])) {
            CoreData.countOnlineDevices();

            TaskScheduler.getInstance().post(new PowerCommandTask(provider, false));
            provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[1], XlightWidgetProvider.ICON_DARK[1]);
        }
        else if(intent.getAction().equals(XlightWidgetProvider.ACTIONS[0])) {
            CoreData.countOnlineDevices();
            
            TaskScheduler.getInstance().post(new PowerCommandTask(provider, true));
            provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[0], XlightWidgetProvider.ICON_DARK[0]);
        }
        else if(intent.getAction().equals(XlightWidgetProvider.ACTIONS[2])) {
            // Sends the current preset pair as a StereoBalance, then advances the index; with six
            // presets it runs 0 to 5 and wraps back to 0.
            CoreData.getDefaultGroup().dispatch(new RGBCWContext(new StereoBalance(XlightWidgetProvider.PRESET_POINTS[XlightWidgetProvider.presetIndex][0], XlightWidgetProvider.PRESET_POINTS[XlightWidgetProvider.presetIndex][1])), null);
            XlightWidgetProvider.presetIndex = (XlightWidgetProvider.presetIndex + 1) % XlightWidgetProvider.PRESET_POINTS.length; 
            provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[2], XlightWidgetProvider.ICON_DARK[2]);
        }
        else if(intent.getAction().equals(XlightWidgetProvider.ACTIONS[3])) {
            // The hue is hueIndex / hueSteps at full saturation and value: with 14 steps, index 7
            // gives 0.5. The index wraps to 0 after 13.
            CoreData.getDefaultGroup().dispatch(new RGBCWContext(new UIColor(XlightWidgetProvider.hueIndex * 1.0 / XlightWidgetProvider.hueSteps, 1.0, 1.0)), null);
            XlightWidgetProvider.hueIndex = (XlightWidgetProvider.hueIndex + 1) % XlightWidgetProvider.hueSteps; 
            provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[3], XlightWidgetProvider.ICON_DARK[3]);
        } else if(intent.getAction().equals(XlightWidgetProvider.ACTIONS[4])) {
            // When no service is bound, it is started and bound. Binding reports back later
            // through MusicServiceConnection, so the check below may still find null, and this tap
            // then only starts the service.
            if (XlightWidgetProvider.musicService == null)
            {
                // init music service
                Intent serviceIntent = new Intent(CoreData.app, MusicPlayService.class);
                CoreData.app.startService(serviceIntent);
                CoreData.app.bindService(serviceIntent, XlightWidgetProvider.connection, Context.BIND_AUTO_CREATE);
            }
            
            if (XlightWidgetProvider.musicService != null) {
                XlightWidgetProvider.musicService.setPlaying(!(XlightWidgetProvider.musicService.isPlaying()));
            }
        } else if(intent.getAction().equals(XlightWidgetProvider.ACTIONS[5])) {
            if (XlightWidgetProvider.musicService == null){
                // init music service
                Intent serviceIntent = new Intent(CoreData.app, MusicPlayService.class);
                CoreData.app.startService(serviceIntent);
                CoreData.app.bindService(serviceIntent, XlightWidgetProvider.connection, Context.BIND_AUTO_CREATE);
            }
            
            if (XlightWidgetProvider.musicService != null) {
                XlightWidgetProvider.musicService.playNext();
            }
            // The next button darkens even when no service is bound yet.
            provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[5], XlightWidgetProvider.ICON_DARK[5]); 
        }
        
        if(XlightWidgetProvider.musicService != null)
        {
        	// After any action, not only the music ones, the play/pause icon is set from the live
        	// playing state.
        	provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[4], XlightWidgetProvider.musicService.isPlaying() ? R.drawable.icon_music_playing : R.drawable.icon_music_paused_gray); 
        }

        ComponentName componentName = new ComponentName(context, XlightWidgetProvider.class);   
        // Pushes the full view set to all instances of this provider at once.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, provider.remoteViews);
        
        // refreshTask belongs to the provider that created this task, and after one second it
        // restores the normal icons.
        TaskScheduler.getInstance().postDelayed(provider.refreshTask, 1000);            
    }
}
