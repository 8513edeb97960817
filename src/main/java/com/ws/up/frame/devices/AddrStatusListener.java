/*
 * Keeps an IdManager reference for comm address state callbacks; the manager is stored but no
 * method of this class calls it.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommStateListener;

final class AddrStatusListener extends CommStateListener
{
	final IdManager manager;
	
	AddrStatusListener(IdManager manager)
	{
		this.manager = manager;
	}

	
    /**
     * An address state change has no effect here.
     */
    @Override
    public final void onStateChanged(CommAddr addr, int newState, int oldState)
    {
    }
}
