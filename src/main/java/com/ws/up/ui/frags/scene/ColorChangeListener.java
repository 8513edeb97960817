/*
 * Wraps each color change in a ColorSendTask and submits it to the shared TaskScheduler rather
 * than dispatching it inline.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.ui.view.ColorListener;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Util.UIColor;

final class ColorChangeListener extends ColorListener
{
	final BreathEditFragment fragment;

    ColorChangeListener(BreathEditFragment fragment)
    {
		this.fragment = fragment;
	}

	@Override
    public void onColorChanged(UIColor currentColor, boolean updateDevices)
    {
		// Each change gets its own task, which carries the color and the updateDevices flag
		// unchanged.
		TaskScheduler.getInstance().submit(new ColorSendTask(this, currentColor, updateDevices));
    }

}
