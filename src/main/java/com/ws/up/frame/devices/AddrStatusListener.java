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
     * This only builds a message, so an address state change has no other effect here.
     */
    @Override
    public final void onStateChanged(CommAddr addr, int newState, int oldState)
    {

    }
}
