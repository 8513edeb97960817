package com.ws.up.ui.frags.game;

import android.animation.TimeInterpolator;

/**
 * 线性插值器
 *
 * @see PinchBombFragment
 */
final class LinearInterpolator implements TimeInterpolator {

    LinearInterpolator(final DragThrowListener listener) {
        this.listener = listener;
    }

    /**
     * 插值
     * @param v 执行度
     * @return 结果
     */
    @Override
    public final float getInterpolation(float v) {
        // Identity curve, so the throw moves at constant speed and the duration computed from
        // distance/speed holds.
        return v;
    }

    /** 关联的拖动组件 */
    final DragThrowListener listener;
}
