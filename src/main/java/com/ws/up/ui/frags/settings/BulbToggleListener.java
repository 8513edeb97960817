/*
 * One listener shared by the bulb on and off buttons. It plays a 1.2× scale tap animation on
 * whichever button was clicked, then hands the click to BulbToggleTask through TaskScheduler.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.widget.ImageView;

import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

final class BulbToggleListener implements View.OnClickListener
{
    /**
     * The on button, against which BulbToggleTask compares the clicked view.
     */
    private final ImageView bulbView;
    final ColorFragment owner;
    BulbToggleListener(ColorFragment owner, ImageView bulbView) {
        this.owner = owner;
        this.bulbView = bulbView;
    }

    @Override
    public final void onClick(View v)
    {
        AnimationSpec animationSpec = new AnimationSpec();
        animationSpec.scale = 1.2f;
        AnimationUtil.playAnimations(v, animationSpec).start();
        TaskScheduler.getInstance().execute(new BulbToggleTask(this, v, BulbToggleListener.this.bulbView));
    }
}
