package com.ws.up.ui.config;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Breath animation 3-step listener.
 * @internal
 */
final class BreathAnimListener implements Animator.AnimatorListener
{

	/*
	 * (non-Javadoc)
	 * @see android.animation.Animator.AnimatorListener#onAnimationEnd(android.animation.Animator)
	 */
	@Override
	public final void onAnimationEnd(Animator animation)
	{
		// check if repeat?
		if (!cancelled && ((spec.repeatCount < 0) || ((++count) < spec.repeatCount)) )
			{ set.start(); return; }
		// restore animated properties
		for (int i = 0; i < 6; i++)
		{
			// Reached only after the last pass. With repeatCount -1 the set restarts until
			// cancelled. With 3 it restarts after passes 1 and 2 and stops after the third.
			int nextAnimBitValue = 1 << i;
			if ((flags & nextAnimBitValue) > 0)
			switch (nextAnimBitValue)
			{
			case 1:		// scale
				// Resets to fixed neutral values, not to whatever the view held before animating.
				target.setScaleX(1.0f);
				target.setScaleY(1.0f);
				break;
			case 32:	// alpha
				target.setAlpha(1.0f);
				break;
			case 2:		// rotate
				target.setRotation(0.0f);
				break;
			} // switch (nextAnimBitValue) {...}
		} // for (int i = 0; i < 6; i++) {...}
		// unset animation targets
		for (Object obj : forwardAnims) ((Animator)obj).setTarget(null);
		// Clearing targets drops the view references once the animation is over.
		for (Object obj : reverseAnims) ((Animator)obj).setTarget(null);
		// main animation set
		set.setTarget(null);
	} // public final void onAnimationEnd(Animator animation) {...}
	// finish as if ended
	@Override
	public final void onAnimationCancel(Animator animation)
		{ cancelled = true; onAnimationEnd(animation); }
	// nothing to do
	@Override
	public final void onAnimationRepeat(Animator animation)
		{}
	@Override
	public final void onAnimationStart(Animator animation)
		{}
	
	//
	// private
	//
	
	// animation data
	private final AnimationSpec spec;
	private final AnimatorSet set;
	private final int flags;
	private final View target;
	// auxiliary data
	private final LinkedList forwardAnims;
	private final LinkedList reverseAnims;
	private int count;
	/**
	 * Never reset, so after one cancel this listener will not repeat the set again.
	 */
	private boolean cancelled;
	
	//
	// package
	//
	
	/**
	 * Constructor.
	 * @param spec - animation specification.
	 * @param set - animation set, which this listener is listening upon.
	 * @param flags - animation types flags.
	 * @param target - view to animate.
	 * @param forward - list of main animations; their targets are unset when finished.
	 * @param reverse - list of sub animations; their targets are unset when finished.
	 */
	BreathAnimListener(AnimationSpec spec, AnimatorSet set, int flags, View target, LinkedList forward, LinkedList reverse)
	{
		this.spec = spec;
		this.set = set;
		this.flags = flags;
		this.target = target;
		forwardAnims = forward;
		reverseAnims = reverse;
		// Counts completed passes of the set.
		count = 0;
		cancelled = false;
	} // BreathAnimListener(AnimationSpec spec, AnimatorSet set, int flags, View target, LinkedList forward, LinkedList reverse) {...}
	
} // final class BreathAnimListener implements Animator.AnimatorListener
