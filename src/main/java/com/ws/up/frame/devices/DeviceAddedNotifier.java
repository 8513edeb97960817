/*
 * A visitor carrying one device; for each DeviceListener element visited it calls onDeviceAdded
 * with that device, and the manager field is only stored.
 */
package com.ws.up.frame.devices;

import com.ws.utils.ElementVisitor;

final class DeviceAddedNotifier extends ElementVisitor        //设备的增加通知发布器
{
	final IdManager manager;
	private final BaseDevice device;
	
	DeviceAddedNotifier(IdManager manager, BaseDevice device)
	{
		this.manager = manager;
		this.device = device;
	}

	
	@Override
	public final void accept(Object element)
	{
		((DeviceListener) element).onDeviceAdded(device);
	}
}
