package com.ws.up.frame.devices;

import com.ws.utils.ElementVisitor;

final class JoinStepNotifier extends ElementVisitor//按照状态机包含的状态进行执行通知，JoinStepNotifier代表加入
{
	final IdStatMachine machine;
	
	JoinStepNotifier(IdStatMachine machine)
	{
		this.machine = machine;
	}

	
	/**
	 * Sends step 1, which makes DeviceStepHandler call syncVersion.
	 */
	@Override
	public final void accept(Object element)
	{
		((StepListener) element).onStep(1);
	}

}
