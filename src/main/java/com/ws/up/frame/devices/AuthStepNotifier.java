/*
 * A visitor that IdStatMachine passes to visitAll; it calls onStep(2), the auth step, on each
 * StepListener element, and any other element type fails the cast.
 */
package com.ws.up.frame.devices;

import com.ws.utils.ElementVisitor;

final class AuthStepNotifier extends ElementVisitor //按照状态机包含的状态进行执行通知，AuthStepNotifier代表认证
{
	final IdStatMachine machine;
	
	AuthStepNotifier(IdStatMachine machine)
	{
		this.machine = machine;
	}

	
	@Override
	public final void accept(Object element)
	{
		((StepListener) element).onStep(2);
	}

}
