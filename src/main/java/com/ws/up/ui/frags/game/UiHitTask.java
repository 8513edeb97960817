/*
 * ThrowAnimationListener posts this with a delay after a hit. It passes the saved drawable and
 * lamp index on to a ResetImageTask, which runs on the activity's UI thread.
 */
package com.ws.up.ui.frags.game;

import android.graphics.drawable.Drawable;
import android.view.View;

/** 命中后的延迟恢复任务 */
final class UiHitTask implements Runnable {

    UiHitTask(final ThrowAnimationListener listener, final View view, final Drawable originalDrawable, final int index) {
        this.outer = listener;
        this.view = view;
        drawable = originalDrawable;
        this.index = index;
    }

    /**
     * 执行
     */
    @Override
    public final void run() {
        outer.listener.owner.getActivity().runOnUiThread(
                new ResetImageTask(this, view, drawable, index)
        );
    }

    /** 旧背景 */
    private final Drawable drawable;

    /** 所属监听器 */
    final ThrowAnimationListener outer;

    /** 触发视图 */
    private final View view;

    /** 灯索引 */
    private final int index;
}
