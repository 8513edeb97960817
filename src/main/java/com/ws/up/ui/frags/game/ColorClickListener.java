/*
 * Handles a tap on one color button: it plays the press animation, plays the right or wrong sound
 * in the current language, and after a right answer schedules the next round 1.5 s later through
 * NextRoundRunnable.
 */
package com.ws.up.ui.frags.game;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.TaskScheduler;

final class ColorClickListener implements View.OnClickListener
{
	final BabyColorFragment colorFragment;
	private final int position;
	
	ColorClickListener(BabyColorFragment colorFragment, int position)
	{
		this.colorFragment = colorFragment;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view)
	{
		AnimationUtil.playDefault(view).start();

		// For example, tapping button 2 while currentIndex is 2 counts as correct; any other
		// button counts as wrong and the round stays as it is.
		final boolean correct = position == colorFragment.currentIndex;
		
		// Column 0 of each language row is the right sound and column 1 the wrong one.
		AppUtil.playSound(BabyColorFragment.resultSoundRes[colorFragment.languageIndex][correct ? 0 : 1]);
		if(correct)
		{
			TaskScheduler.getInstance().executeDelayed(new NextRoundRunnable(colorFragment), 1500);
		}
	}
}
