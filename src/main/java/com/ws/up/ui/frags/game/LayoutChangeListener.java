package com.ws.up.ui.frags.game;

import android.view.View;

/**
 * 布局变化监听器
 *
 * @see PinchBombFragment#resetRunnable
 * @see PinchBombFragment#uiHandler
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

    LayoutChangeListener(final PinchBombFragment parent) {
        this.owner = parent;
    }

    /**
     * Stays registered: every layout pass posts LayoutPositioner, which reads the sizes measured
     * by then and places the lamps, barrel and boards again.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        owner.uiHandler.post(owner.resetRunnable);
    }

    /** 宿主页面 */
    private final PinchBombFragment owner;
}
