package com.ws.up.frame.devices;

import com.ws.utils.ElementVisitor;

final class InitStepNotifier extends ElementVisitor //按照状态机包含的状态进行执行通知，InitStepNotifier代表初始化
{
	final IdStatMachine machine;
	
	InitStepNotifier(IdStatMachine machine)
	{
		this.machine = machine;
	}

	
	/**
	 * Sends step 0, which DeviceStepHandler handles as the channel check.
	 */
	@Override
	public final void accept(Object element)
	{
		((StepListener) element).onStep(0);
	}
}
