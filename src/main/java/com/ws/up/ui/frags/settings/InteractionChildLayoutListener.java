package com.ws.up.ui.frags.settings;

import android.view.View;
import android.view.ViewGroup;

// 子视图布局监听器：把图块的高度设为其宽度（正方形图块）
final class InteractionChildLayoutListener implements View.OnLayoutChangeListener
{
    final InteractionFragment fragment;

    InteractionChildLayoutListener(InteractionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // InteractionFirstLayoutListener passes all-zero bounds, so only the view's own width is
        // read. A tile not measured yet (width 0) is left alone.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (v.getWidth() > 0 && lp.height != v.getWidth()) {
            lp.height = v.getWidth();
            v.setLayoutParams(lp);
        }
    }
}
