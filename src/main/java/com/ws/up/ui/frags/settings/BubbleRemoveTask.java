/*
 * Resets a tapped bubble after its click animation. It stops the view's property animation,
 * restores its tinted drawable and full opacity, and parks it just below bubbleGround for reuse.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;
import android.widget.ImageView;

final class BubbleRemoveTask implements Runnable
{
    private final View view;
    private final int index;

    final BubbleClickListener owner;

    BubbleRemoveTask(BubbleClickListener owner, View view, int index) {
        this.owner = owner;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void run() {
        this.view.animate().cancel();
        ((ImageView) this.view).setImageDrawable(ColorFragment.bubbleDrawables[this.index]);
        this.view.setAlpha(1.0f);
        this.view.setY(this.owner.owner.bubbleGround.getHeight() + this.view.getHeight());
    }
}
