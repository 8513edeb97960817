/*
 * Chains the two heart beat animations: when HeartRateCallback's enlarge animation ends, this
 * listener starts the shrink animation on the heart image so it grows and then settles back.
 */
package com.ws.up.ui.frags.game;

import android.view.animation.Animation;

final class BeatAnimationListener implements Animation.AnimationListener 
{
	final HeartRateCallback owner;
	
	BeatAnimationListener(HeartRateCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationStart(Animation animation)
	{
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
		owner.outer.heartImage.startAnimation(owner.shrinkAnimation);
	}
}
