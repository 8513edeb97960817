/*
 * A visitor that IdStatMachine passes to visitAll; it calls onStep(3), the run step, on each
 * StepListener element, and any other element type fails the cast.
 */
package com.ws.up.frame.devices;

import com.ws.utils.ElementVisitor;

final class RunStepNotifier extends ElementVisitor  //按照状态机包含的状态进行执行通知，RunStepNotifier代表运行
{
	final IdStatMachine machine;
	
	RunStepNotifier(IdStatMachine machine)
	{
		this.machine = machine;
	}

	
	@Override
	public final void accept(Object element)
	{
		((StepListener) element).onStep(3);
	}

}
