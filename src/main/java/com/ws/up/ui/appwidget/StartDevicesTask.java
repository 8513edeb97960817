/*
 * Starts the default group's devices; onEnabled posts it two seconds after its own direct start
 * call.
 */
package com.ws.up.ui.appwidget;

import com.ws.up.frame.CoreData;

final class StartDevicesTask implements Runnable 
{
    final XlightWidgetProvider provider;
    
    StartDevicesTask(XlightWidgetProvider provider)
    {
        this.provider = provider;
    }
    
    public final void run()
    {
    	CoreData.getDefaultGroup().startDevices();
    }
}
