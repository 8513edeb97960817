/*
 * Handles the heart screen's start button: it plays the press animation, then starts detection if
 * none is running, or shows the detecting toast instead of restarting.
 */
package com.ws.up.ui.frags.game;

import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

final class StartClickListener implements View.OnClickListener
{
	final HeartFeelFragment owner;
	
	StartClickListener(HeartFeelFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		AnimationUtil.playDefault(v).start();
		if(!owner.detecting)
		{
			owner.startDetection();
		}
		else
		{
			AppUtil.showToast(R.string.detecting, true);
		}
	}
}
