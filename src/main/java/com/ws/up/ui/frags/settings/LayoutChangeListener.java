/*
 * Fires only once: on the first layout change of the view it is registered on, it passes each of
 * the scene fragment's six feature views through childLayoutListener, then unregisters.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;

/** 一次性布局监听器 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

    LayoutChangeListener(final SceneFragment outer) {
        this.outer = outer;
    }

    /**
     * Replays childLayoutListener once for six views with all-zero bounds, so that listener must
     * not depend on the bounds passed.
     */
    @Override
    public final void onLayoutChange(final View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        outer.childLayoutListener.onLayoutChange(outer.breatheView, 0, 0, 0, 0, 0, 0, 0, 0);
        outer.childLayoutListener.onLayoutChange(outer.dayNightView, 0, 0, 0, 0, 0, 0, 0, 0);
        outer.childLayoutListener.onLayoutChange(outer.musicView,  0, 0, 0, 0, 0, 0, 0, 0);
        outer.childLayoutListener.onLayoutChange(outer.timingView,  0, 0, 0, 0, 0, 0, 0, 0);
        outer.childLayoutListener.onLayoutChange(outer.groupView,  0, 0, 0, 0, 0, 0, 0, 0);
        outer.childLayoutListener.onLayoutChange(outer.sceneView,  0, 0, 0, 0, 0, 0, 0, 0);
        // Removing itself inside the callback is allowed because View dispatches to a copy of its
        // listener list; later layouts no longer reach it.
        v.removeOnLayoutChangeListener(this);
    }

    /** 所属宿主 */
    private final SceneFragment outer;
}
