package com.ws.up.ui.config;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.LinkedList;

/**
 * Animation utility class.
 */
public final class AnimationUtil
{

	//
	// default animation for convenience
	//
	
	// default animation properties 
	private static final AnimationSpec DEFAULT_SPEC = new AnimationSpec();

	/**
	 * Create default animation (scale + alpha).
	 * @param target - target of the animation.
	 * @return animation set.
	 */
	public static AnimatorSet playDefault(final View target)
		{ return playAnimations(target, 33, DEFAULT_SPEC); }
	
	/**
	 * Create animations.
	 * @param target - target of the animation.
	 * @param animTypesFlags - animation types flags (1 - scale, 2 - rotate, 32 - alpha).
	 * @param animSpec - animation custom properties specification.
	 * @return animation set; empty if no animation applies.
	 */
	@SuppressWarnings("unchecked")
	public static AnimatorSet playAnimations(final View target, final int animTypesFlags, final AnimationSpec animSpec)
	{
		// Each phase lasts 256 ms times spec.duration, e.g. 1.0 gives 256 ms and 2.5 gives 640 ms.
		AnimatorSet outerSet = new AnimatorSet();
		// Returns an empty set when no flags are given or repeatCount is 0 or negative other than
		// -1.
		if ((animTypesFlags == 0) || ((animSpec.repeatCount <= 0) && (animSpec.repeatCount != -1)))
		{
			return outerSet;
		}
		
		// animation duration
		final long scaleDur = (long)(256.0f * animSpec.duration);
		
		// create animations
		LinkedList mainAnims = new LinkedList();
		LinkedList subAnims = new LinkedList();
		LinkedList extraAnims = new LinkedList();
		ObjectAnimator anim;
		// check the lowest six animation type bits
		for (int i = 0; i < 6; i++)
		switch ((1 << i) & animTypesFlags)
		{
		// The switch sees one isolated bit at a time, so only bits 1, 2 and 32 do anything. The
		// default flags 33 mean scale plus alpha. Scale peaks at 1.0618 times spec.scale.
		case 1:		// scale
			// main: scale in
			anim = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.0618f * animSpec.scale).setDuration(scaleDur);
			mainAnims.add(anim);
			anim = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.0618f * animSpec.scale).setDuration(scaleDur);
			mainAnims.add(anim);
			// sub: scale out
			anim = ObjectAnimator.ofFloat(target, "scaleY", 1.0618f * animSpec.scale, 1.0f).setDuration(scaleDur);
			subAnims.add(anim);
			anim = ObjectAnimator.ofFloat(target, "scaleX", 1.0618f * animSpec.scale, 1.0f).setDuration(scaleDur);
			subAnims.add(anim);
			break;
		case 2:		// rotate
			// Rotation always starts from 0, not the view's current angle. With scale 2 it swings
			// to -30, then +30, then back to 0.
			float baseAngle = 0.0f;
			// main: rotate right
			anim = ObjectAnimator.ofFloat(target, "rotation", baseAngle, baseAngle + (-15.0f) * animSpec.scale).setDuration(scaleDur);
			mainAnims.add(anim);
			// sub: rotate left
			anim = ObjectAnimator.ofFloat(target, "rotation", baseAngle + (-15.0f) * animSpec.scale, baseAngle + 15.0f * animSpec.scale).setDuration(scaleDur);
			subAnims.add(anim);
			// extra: rotate back zero
			anim = ObjectAnimator.ofFloat(target, "rotation", baseAngle + 15.0f * animSpec.scale, baseAngle).setDuration(scaleDur);
			extraAnims.add(anim);
			break;
		case 32:	// alpha
			// main: alpha down
			anim = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.768f / animSpec.scale).setDuration(scaleDur);
			// Alpha dips to 0.768 / scale, e.g. 0.768 at scale 1.0 and 0.384 at scale 2.0.
			mainAnims.add(anim);
			// sub: alpha 100%
			anim = ObjectAnimator.ofFloat(target, "alpha", 0.768f / animSpec.scale, 1.0f).setDuration(scaleDur);
			subAnims.add(anim);
			break;
		default:
			break;
		} // switch ((1 << i) & animTypesFlags) {...}
		
		// main set
		outerSet.playTogether(mainAnims);
		// sub set
		outerSet.playTogether(subAnims);
		// tertiary set
		outerSet.playTogether(extraAnims);
		// Each list already plays together and all phases share scaleDur. Chaining the first
		// animator of each list is enough to order main, then sub, then extra.
		if ((subAnims.size() > 0) && (mainAnims.size() > 0)) outerSet.play((Animator)subAnims.get(0)).after((Animator)mainAnims.get(0));
		if ((extraAnims.size() > 0) && (subAnims.size() > 0)) outerSet.play((Animator)extraAnims.get(0)).after((Animator)subAnims.get(0));
		outerSet.setInterpolator(new DecelerateInterpolator());
		// Applies the view to every child animator.
		outerSet.setTarget(target);
		
		// add listener
		outerSet.addListener(new BreathAnimListener(animSpec, outerSet, animTypesFlags, target, mainAnims, subAnims));
		
		// Nothing here starts the set; callers must call start(). The listener restarts it for
		// repeats.
		return outerSet;
	} // public static AnimatorSet playAnimations(View target, int animTypesFlags, AnimationSpec animSpec) {...}

	/**
	 * Create animations with default types (scale + alpha).
	 * @param target - target of the animation.
	 * @param animSpec - animation custom properties specification.
	 * @return animation set.
	 */
	public static AnimatorSet playAnimations(final View target, final AnimationSpec animSpec)
		{ return playAnimations(target, 33, animSpec); }
	
} // public final class AnimationUtil
