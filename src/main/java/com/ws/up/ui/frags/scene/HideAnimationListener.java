/*
 * Hides the fragment's parameter board when a hide animation finishes.
 */
package com.ws.up.ui.frags.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideAnimationListener extends AnimatorListenerAdapter
{
	final BreathEditFragment fragment;

	HideAnimationListener(BreathEditFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
    public void onAnimationEnd(Animator animation)
    {
    	// This runs at the end rather than the start, so the board stays on screen while it
    	// animates; INVISIBLE still keeps its layout space.
    	fragment.paramAdjBoard.setVisibility(View.INVISIBLE);
    }
}
