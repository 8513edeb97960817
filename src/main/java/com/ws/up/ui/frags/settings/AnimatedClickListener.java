/*
 * Starts the default click animation on the tapped view, then opens fragment 12 through AppUtil.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

/**
 * 动画点击监听器
 */
final class AnimatedClickListener implements View.OnClickListener {

    AnimatedClickListener(final SceneFragment outer) {
        this.outer = outer;
    }

    /**
     * 点击
     *
     * @param v 点击的视图
     */
    @Override
    public final void onClick(final View v) {
        AnimationUtil.playDefault(v).start();
        AppUtil.openFragment(12);
    }

    /** 宿主 */
    private final SceneFragment outer;
}
