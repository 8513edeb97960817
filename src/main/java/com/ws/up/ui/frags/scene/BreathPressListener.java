/*
 * Applies a breath when its grid cell is tapped. After starting the press animation, it hands the
 * dispatch to TaskScheduler as a BreathApplyTask instead of running it inside the click callback.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

final class BreathPressListener implements View.OnClickListener
{
    final BreathGridAdapter gridAdapter;
    private final int position;
        
    
    BreathPressListener(BreathGridAdapter gridAdapter, int position)
    {
        this.gridAdapter = gridAdapter;
        this.position = position;
    }
    
    
    @Override
    final public void onClick(View v)
    {
        AnimationUtil.playDefault(v).start();
        TaskScheduler.getInstance().submit(new BreathApplyTask(this, position));
    }
}
