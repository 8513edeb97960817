/*
 * Runnable that turns one captured color into an RGBCWContext and sends it to the default group
 * when the scheduler runs it.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.utils.Util.UIColor;

final class ColorSendTask implements Runnable
{
	final ColorChangeListener owner;

	/**
	 * The color is captured at construction, so later picker changes do not alter what this task
	 * sends.
	 */
	private final UIColor color;
	private final boolean updateDevices;

    ColorSendTask(ColorChangeListener owner, UIColor color, boolean updateDevices)
    {
        this.owner  = owner;

    	this.color = color;
    	this.updateDevices = updateDevices;
    }

    @Override
    public void run()
    {
		// The context is built from the color as it was when the task was submitted.
		RGBCWContext context = new RGBCWContext(color);

		// updateDevices false goes through the throttled dispatch, true through dispatchOther; neither
		// passes a callback.
		if (!updateDevices)
			CoreData.getDefaultGroup().dispatch(context, null);
		else
			CoreData.getDefaultGroup().dispatchOther(context, null);
    }
}
