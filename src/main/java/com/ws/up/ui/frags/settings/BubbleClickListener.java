/*
 * Handles a tap on a bubble in three steps. It plays a scale pulse on the tapped view, sends the
 * bubble's hue to the default device group through BubbleColorTask on TaskScheduler, and then
 * recycles the view with BubbleRemoveTask.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;

import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

final class BubbleClickListener implements View.OnClickListener  // A Bubble clicked
{
    private final int index;
    private final double hue;

    final ColorFragment owner;

    BubbleClickListener(ColorFragment owner, double hue, int index) {
        this.owner = owner;
        this.hue = hue;
        this.index = index;
    }

    @Override
    public final void onClick(final View v) {
        AnimationSpec animationSpec = new AnimationSpec();
        animationSpec.duration = 0.618f;
        animationSpec.scale = 1.168f;
        AnimationUtil.playAnimations(v, 35, animationSpec).start();

        TaskScheduler.getInstance().execute(new BubbleColorTask(this, this.hue));
        // Runs 126 ms later on the fragment's UI handler and resets this same view below the
        // bubble area.
        owner.uiHandler.postDelayed(new BubbleRemoveTask(this, v, this.index), 126);
    }
}
