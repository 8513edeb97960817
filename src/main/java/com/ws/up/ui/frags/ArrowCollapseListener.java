/*
 * Restarts the arrow's default animation once the rotation animator it listens to finishes, so the
 * collapse rotation back to 0 degrees is followed by that effect.
 */
package com.ws.up.ui.frags;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.ws.up.ui.config.AnimationUtil;

final class ArrowCollapseListener extends AnimatorListenerAdapter {

        private final ImageView arrowView;

        ArrowCollapseListener(ImageView arrowView) {
            this.arrowView = arrowView;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            AnimationUtil.playDefault(arrowView).start();
        }
    }
