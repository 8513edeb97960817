/*
 * Restores every widget button to its normal icon after an action has darkened it, then pushes the
 * views to all widget instances; WidgetActionTask posts it with a one-second delay.
 */
package com.ws.up.ui.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;

/** refresh ICON to normal state*/ 
final class WidgetRefreshTask implements Runnable
{
    final XlightWidgetProvider provider;
    
    WidgetRefreshTask(XlightWidgetProvider provider)
    {
        this.provider = provider;
    }
    
    public final void run()
    {
        // get ICON back to normal for a clean UI
        for(int j = 0; j < XlightWidgetProvider.ACTIONS.length; ++j )
        {
        	provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[j], XlightWidgetProvider.ICON_NORMAL[j]); 
        }
        
        // Runs after the loop so that, whenever a service is bound, the play/pause slot at index 4
        // shows the live playing state instead of its normal icon.
        if(XlightWidgetProvider.musicService != null)
        {
        	provider.remoteViews.setImageViewResource(XlightWidgetProvider.ACTION_VIEW_IDS[4], XlightWidgetProvider.musicService.isPlaying() ? R.drawable.icon_music_playing : R.drawable.icon_music_paused_gray); 
        }

        // Uses CoreData.app as the context because this task holds no context of its own.
        ComponentName componentName = new ComponentName(CoreData.app, XlightWidgetProvider.class);   
        AppWidgetManager.getInstance(CoreData.app).updateAppWidget(componentName, provider.remoteViews);
    }
}
