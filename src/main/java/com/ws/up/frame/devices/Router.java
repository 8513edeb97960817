/*
 * Adds nothing to BaseDevice persistence; save and restore delegate to the base class.
 */
package com.ws.up.frame.devices;

import java.util.Map;

public class Router extends BaseDevice //路由器
{

	
	
	@Override
	public final void save(Map to)
	{
		super.save(to);
	}
	
	@Override
	public final Object restore(Map from)
	{
		super.restore(from);
		return this;
	}



}
