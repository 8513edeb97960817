/*
 * Makes the fragment's parameter board visible as soon as a show animation starts.
 */
package com.ws.up.ui.frags.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowAnimationListener extends AnimatorListenerAdapter
{
	final BreathEditFragment fragment;

	ShowAnimationListener(BreathEditFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
    public void onAnimationStart(Animator animation)
    {
    	// This runs at the start so the board can be seen for the whole animation.
    	fragment.paramAdjBoard.setVisibility(View.VISIBLE);
    }
}
