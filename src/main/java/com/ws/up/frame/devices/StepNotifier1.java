package com.ws.up.frame.devices;

import com.ws.utils.ElementVisitor;

final class StepNotifier1 extends ElementVisitor//按照状态机包含的状态进行执行通知，StepNotifier1代表加入
{
	final IdStatMachine machine;
	
	StepNotifier1(IdStatMachine machine)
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
