/*
 * Hooked to the interaction root view, this relays the first layout pass to the child listener,
 * once for each of the six effect images. Every bound it passes is zero, so the child listener
 * gets useful data only from the view argument.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;

// 布局变化时，对所有子视图调用一次子视图布局监听器，然后移除自身
final class InteractionFirstLayoutListener implements View.OnLayoutChangeListener
{
    final InteractionFragment fragment;

    InteractionFirstLayoutListener(InteractionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // All six image fields must already be set by onCreateView, which binds them before it
        // adds this listener.
        fragment.childLayoutListener.onLayoutChange(fragment.bounceView, 0, 0, 0, 0, 0, 0, 0, 0);
        fragment.childLayoutListener.onLayoutChange(fragment.roarView, 0, 0, 0, 0, 0, 0, 0, 0);
        fragment.childLayoutListener.onLayoutChange(fragment.babyLoveColorView, 0, 0, 0, 0, 0, 0, 0, 0);
        fragment.childLayoutListener.onLayoutChange(fragment.heartBeatView, 0, 0, 0, 0, 0, 0, 0, 0);
        fragment.childLayoutListener.onLayoutChange(fragment.shakeView, 0, 0, 0, 0, 0, 0, 0, 0);
        fragment.childLayoutListener.onLayoutChange(fragment.kickSquaresView, 0, 0, 0, 0, 0, 0, 0, 0);

        // Removing itself means later layouts of the root do not run the child listener again.
        v.removeOnLayoutChangeListener(this);
    }
}
