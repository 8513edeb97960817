package com.ws.up.frame;

import com.ws.up.config.SysConfig;
import com.ws.utils.TaskScheduler;

final class PollingStartRunnable implements Runnable {
	
	final CoreData coreData;

	PollingStartRunnable(CoreData data) {
		coreData = data;
	}

	@Override
	public final void run() {
		
		// Only when disconnectWhenBackground is set are devices stopped now and again after 2000 ms.
		// The task manager stops either way.
		if(SysConfig.disconnectWhenBackground){
			CoreData.getDefaultGroup().stopDevices();
			TaskScheduler.getInstance().schedule(new StopDevicesRunnable(this), 2000L);
		}

		this.coreData.taskManager.stop();
	}
}
