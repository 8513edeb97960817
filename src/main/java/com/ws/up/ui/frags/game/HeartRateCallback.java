/*
 * Receives camera heart rate events for HeartFeelFragment. Each rate updates the BPM text and the
 * moving average, and, when the throttle allows, plays the heart animation and sends a light
 * pulse. onStable ends detection through the UI handler, and onNoFinger shows the finger hint. The
 * enlarge animation grows the heart to twice its size in 400 ms, and its end listener then plays
 * the shrink animation back in 300 ms.
 */
package com.ws.up.ui.frags.game;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.Throttle;
import com.ws.utils.TaskScheduler;
import com.ws.utils.camera.HeartRateListener;

final class HeartRateCallback implements HeartRateListener
{
	final HeartFeelFragment outer;
	
	HeartRateCallback(HeartFeelFragment outer)
	{
		this.outer = outer;
	}
	
	@Override
	public final void onStable()
	{
		// Goes through uiHandler so the stop runs in the same queue as the timeout and countdown.
		outer.uiHandler.post(new HeartStopCheckRunnable(this));
	}

	Animation.AnimationListener endListener = new BeatAnimationListener(this);
	
	/**
	 * Both animations scale about the view's center; BeatAnimationListener starts this one.
	 */
	ScaleAnimation shrinkAnimation = new ScaleAnimation(2, 1, 2, 1,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	ScaleAnimation enlargeAnimation = new ScaleAnimation(1, 2, 1, 2,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	{
		// Runs after the field initializers above it, so endListener and both animations already
		// exist here.
		enlargeAnimation.setDuration(400);
		enlargeAnimation.setAnimationListener(endListener);
		shrinkAnimation.setDuration(300);
	}

	Throttle throttle = new Throttle(500);

	@Override
	public final void onHeartRate(final int rate)
	{
		outer.hintText.setVisibility(View.INVISIBLE);
		// For the first 5 s the rate is shown as still detecting; for example, 72 at 3 s shows the
		// detecting label, and 72 at 6 s shows "72 BPM".
		if(System.currentTimeMillis() - outer.startTime >= 5000)
			outer.bpmText.setText(Integer.toString(rate) + " BPM");
		else
			outer.bpmText.setText(AppUtil.getString(R.string.heart_beat_detecting) + ": " + rate);
		
		outer.bpmWindow.add(rate);

		// The text and the average update on every rate, but the animation and the light pulse
		// happen only when tryTick allows.
		if(throttle.tryTick())
		{
			outer.heartImage.startAnimation(enlargeAnimation);

			TaskScheduler.getInstance().execute(new HeartBeatPulseRunnable(this, rate));
		}
	}

	@Override
	public final void onNoFinger()
	{
		outer.hintText.setVisibility(View.VISIBLE);
	}
}
