/*
 * Lights the default light group in the color the baby color game is asking for, taking the
 * colorScales value picked by the fragment's currentIndex as the first UIColor component, with the
 * other two at 1.0.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.Util.UIColor;

final class ApplyColorRunnable implements Runnable
{
	final BabyColorFragment fragment;
	
	ApplyColorRunnable(BabyColorFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run()
	{
		StandardSlave.RGBCWContext ctx = new StandardSlave.RGBCWContext(
				new UIColor(fragment.colorScales[fragment.currentIndex], 1.0, 1.0), 0.0, 0.0);
		CoreData.getDefaultGroup().dispatch(ctx, null);
	}
}
