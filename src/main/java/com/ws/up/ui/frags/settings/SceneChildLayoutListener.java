package com.ws.up.ui.frags.settings;

import android.view.View;
import android.view.ViewGroup;

/** 图块布局监听器：把图块的高度设为其宽度（正方形图块） */
final class SceneChildLayoutListener implements View.OnLayoutChangeListener {

    SceneChildLayoutListener(final SceneFragment outer) {
        this.outer = outer;
    }

    /**
     * Called by LayoutChangeListener for each tile with all-zero bounds, so only the view's own
     * width is read. A tile not measured yet (width 0) is left alone.
     */
    @Override
    public final void onLayoutChange(final View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (v.getWidth() > 0 && lp.height != v.getWidth()) {
            lp.height = v.getWidth();
            v.setLayoutParams(lp);
        }
    }

    /** 所属宿主 */
    private final SceneFragment outer;
}
