/*
 * Home-screen widget provider whose buttons send broadcasts back to this class. Each action string
 * pairs by index with a view id and with a normal and a dark icon. onReceive hands every broadcast
 * other than update to a WidgetActionTask, which runs the command and pushes the views, and the
 * refresh task restores the icons later. Music and colour-cycle state are static, so they outlive
 * each provider instance. Enabling or disabling the widget starts or stops the default device
 * group and sets whether devices disconnect in the background.
 */
package com.ws.up.ui.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.service.MusicPlayService;
import com.ws.utils.DebugLog;
import com.ws.utils.TaskScheduler;

/**
 * Main Widget, for controlling music/light switch/change operations.
 */
public class XlightWidgetProvider extends AppWidgetProvider 
{
    static final String LOG_TAG = XlightWidgetProvider.class.getSimpleName();  
    
    /**
     * Order matters: WidgetActionTask and the icon arrays address actions by position, so all four
     * arrays must keep the same length and order.
     */
    static final String[] ACTIONS = new String[] { 
                                  "com.ws.up.ui.appwidget_on",
                                  "com.ws.up.ui.appwidget_off",
                                  "com.ws.up.ui.appwidget_switch_cw", 
                                  "com.ws.up.ui.appwidget_switch_rgb",
                                  "com.ws.up.ui.appwidget_music_play_pause",
                                  "com.ws.up.ui.appwidget_music_next" };
    
    static int[] ACTION_VIEW_IDS = new int[] { R.id.iv_on, R.id.iv_off, R.id.iv_cw, R.id.iv_rgb, R.id.iv_play_pause, R.id.iv_next };
    
    static int[] ICON_NORMAL =  new int[] {R.drawable.icon_bulb_ctr_red, R.drawable.icon_bulb_ctr_gray, R.drawable.icon_brightness, R.drawable.icon_more_color, R.drawable.icon_music_playing, R.drawable.icon_music_next_gray };
    static int[] ICON_DARK =  new int[] {R.drawable.icon_bulb_ctr_red_dark, R.drawable.icon_bulb_ctr_gray_dark, R.drawable.icon_brightness_blue,  R.drawable.icon_more_color_blue, R.drawable.icon_music_playing, R.drawable.icon_music_next };
    
    /**
     * Pairs passed to StereoBalance by WidgetActionTask, one per tap, wrapping after the sixth.
     */
    static final double[][] PRESET_POINTS = new double[][] { {0.0, 1.0}, {0.5, 1.0}, {1.0, 1.0},   {0.0, 0.3}, {0.5, 0.3}, {1.0, 0.3} }; 
    
    static int presetIndex = 0;
    static int hueIndex = 0;
    /**
     * Number of hues in the colour cycle; it is used as a divisor and a modulus, so it must stay
     * above zero.
     */
    static int hueSteps = 14;
    
    RemoteViews remoteViews;
    
    /**
     * Set and cleared only by MusicServiceConnection; null until the service is bound.
     */
    static MusicPlayService musicService;
    /**
     * A single shared connection, so every provider instance binds through the same callbacks.
     */
    static MusicServiceConnection connection = new MusicServiceConnection();
    
    /** Constructor, init remote views*/
    public XlightWidgetProvider()
    {
    	// Needs CoreData.app to be set, so the application's onCreate must have run before a
    	// provider is created.
    	remoteViews = new RemoteViews(CoreData.app.getPackageName(), R.layout.app_widget);
    	// register action events: each broadcast gets a new provider, and onUpdate and the action
    	// tasks push these views whole, so they carry the click intents (else the buttons stop
    	// working after the first tap).
        for(int j = 0; j < ACTIONS.length; ++j ) {
            Intent intent = new Intent(CoreData.app, XlightWidgetProvider.class);
            intent.setAction(ACTIONS[j]);
            // Every button uses request code 0; the intents differ by action, so each button still
            // gets its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(CoreData.app, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(ACTION_VIEW_IDS[j], pendingIntent);
        }
    }
    
    /**
     * Built per provider instance; WidgetActionTask posts it with a one-second delay.
     */
    Runnable refreshTask = new WidgetRefreshTask(this);

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) 
    {
    }
  
    @Override
    public void onDisabled(Context context) 
    {
        // Devices may now disconnect in the background; the group is stopped here and again two
        // seconds later through StopDevicesTask.
        SysConfig.disconnectWhenBackground = true;
        CoreData.getDefaultGroup().stopDevices();
        TaskScheduler.getInstance().postDelayed(new StopDevicesTask(this), 2000);
    }
  
    @Override
    public void onEnabled(Context context) 
    {
        // Keeps devices connected in the background; the group is started here and again two
        // seconds later through StartDevicesTask.
        SysConfig.disconnectWhenBackground = false;
        CoreData.getDefaultGroup().startDevices();
        TaskScheduler.getInstance().postDelayed(new StartDevicesTask(this), 2000);
    }
  
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        DebugLog.logLine(LOG_TAG, "onReceive , action:" + intent.getAction());
        
        super.onReceive(context, intent);
        // Update broadcasts are left to super.onReceive, which calls onUpdate. Every other action,
        // enable and disable included, becomes a WidgetActionTask, which matches no branch for
        // them and only refreshes the views.
        if(!intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            TaskScheduler.getInstance().post(new WidgetActionTask(this, intent, context));            
        }
    }
 
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
        DebugLog.logLine(LOG_TAG, "onUpdate , ids count:" + appWidgetIds.length);
        
        // music play/pause state sync
        if(musicService!=null)
        {
            // Only the play/pause icon is synced before the views are pushed.
            remoteViews.setImageViewResource(ACTION_VIEW_IDS[4], musicService.isPlaying() ? R.drawable.icon_music_playing : R.drawable.icon_music_paused_gray); 
        }
 
        for(int i = 0; i < appWidgetIds.length; ++i ) {
            int appWidgetId = appWidgetIds[i];
            // Each id gets the same view set, so all placed widgets show the same state.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
