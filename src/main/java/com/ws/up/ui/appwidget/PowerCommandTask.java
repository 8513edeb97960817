/*
 * Sends a FlagCommand carrying powerOn to the default device group; WidgetActionTask posts it with
 * true for the on action and false for off.
 */
package com.ws.up.ui.appwidget;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.FlagCommand;

final class PowerCommandTask implements Runnable 
{
    final XlightWidgetProvider provider;
    
    PowerCommandTask(XlightWidgetProvider provider, boolean powerOn)
    {
        this.provider = provider;
        this.powerOn = powerOn;
    }
    
    public final void run()
    {
    	CoreData.getDefaultGroup().dispatch(new FlagCommand(powerOn), null);
    }
    
    private final boolean powerOn;
}
