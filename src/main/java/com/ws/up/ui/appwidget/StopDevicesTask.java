/*
 * Stops the default group's devices; onDisabled posts it two seconds after its own direct stop
 * call.
 */
package com.ws.up.ui.appwidget;

import com.ws.up.frame.CoreData;

final class StopDevicesTask implements Runnable 
{
    final XlightWidgetProvider provider;
    
    StopDevicesTask(XlightWidgetProvider provider)
    {
        this.provider = provider;
    }
    
    public final void run()
    {
        CoreData.getDefaultGroup().stopDevices();
    }
}
