/*
 * Undoes a hit's visual state on the UI thread. The monkey goes back to its normal image, the
 * thrown view gets its saved drawable back and the lamp container returns to the rest point. It
 * reaches the fragment through the UiHitTask, ThrowAnimationListener and DragThrowListener chain.
 */
package com.ws.up.ui.frags.game;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ws.up.dishi.R;

/**
 * 恢复图像与位置任务
 *
 * @see PinchBombFragment#monkey
 * @see PinchBombFragment#dengGroundViews
 * @see PinchBombFragment#screenPoint
 */
final class ResetImageTask implements Runnable {

    ResetImageTask(final UiHitTask task, final View target, final Drawable originalDrawable, final int index) {
        this.outer = task;
        this.view = target;
        drawable = originalDrawable;
        this.index = index;
    }

    /**
     * 执行
     */
    @Override
    public final void run() {
        outer.outer.listener.owner.monkey.setImageResource(R.drawable.monkey_normal);
        ((ImageView) view).setImageDrawable(drawable);
        // Uses the rest point as it stands when this runs, which a later press may have
        // recomputed.
        outer.outer.listener.owner.dengGroundViews[index].setX(outer.outer.listener.owner.screenPoint.x);
        outer.outer.listener.owner.dengGroundViews[index].setY(outer.outer.listener.owner.screenPoint.y);
    }

    /** 原背景 */
    private final Drawable drawable;

    /** 所属更新对象 */
    final UiHitTask outer;

    /** 触发视图 */
    private final View view;

    /** 灯索引 */
    private final int index;
}
