/*
 * Finishes a page-change fade started by PagerChangeListener. When the fade ends it detaches the
 * animator from its view. For the list page it also pulses the add button and scrolls the list to
 * the playing track.
 */
package com.ws.up.ui.frags.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.ws.up.ui.config.AnimationUtil;

/**
 * 滚动动画 - 结束监听
 */
final class ScrollAnimEndListener extends AnimatorListenerAdapter {
    private final ObjectAnimator animator;
    private final int position;
    final PagerChangeListener listener;

    ScrollAnimEndListener(PagerChangeListener listener, ObjectAnimator animator, int position) {
        this.listener = listener;
        this.animator = animator;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing the target drops the animator's reference to the add button.
        this.animator.setTarget(null);
        // Only on the list page: pulse the button and scroll to the current track, once the service
        // is bound.
        if (position == 1) {
            AnimationUtil.playDefault(listener.fragment.addManualButton).start();
            // Example: with 10 rows and a current index of 3, the list scrolls to row 3.
            if (listener.fragment.musicService != null && listener.fragment.musicList.getCount() >= listener.fragment.musicService.getCurrentIndex()) { //代表还在正常范围之内
                listener.fragment.musicList.setSelection(listener.fragment.musicService.getCurrentIndex()); //选中当前播放的歌曲
            }
        }
    }
}
