/*
 * Handles the next button: it plays the press animation and starts a new round at once, whether or
 * not the current color was answered.
 */
package com.ws.up.ui.frags.game;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;

final class NextClickListener implements View.OnClickListener
{
	final BabyColorFragment colorFragment;
	
	NextClickListener(BabyColorFragment colorFragment)
	{
		this.colorFragment = colorFragment;
	}
	
	@Override
	public final void onClick(View view)
	{
		AnimationUtil.playDefault(view).start();
		colorFragment.showNextColor();
	}
}
