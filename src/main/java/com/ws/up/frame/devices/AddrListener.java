package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommCallback;

/**
 * Forwards address add and remove events to the IdManager, and ignores result codes.
 */
final class AddrListener extends CommCallback       //处理地址的变更，这里主要是在IDManager中控制
{
	final IdManager manager;
	
	AddrListener(IdManager manager)
	{
		this.manager = manager;
	}

	
    @Override
    public final void onResult(int resCode)
    {
    }

    
    @Override
    public final void onAddr(CommAddr addr)
    {
    	this.manager.onAddrAdded(addr);
    }
    
    @Override
    public final void onRemove(CommAddr addr)
    {
    	this.manager.onAddrRemoved(addr);
    }
}
