/*
 * Listens to the arrow's rotation toward 180 degrees when a row expands and, once that rotation
 * ends, starts the default animation on the same arrow view.
 */
package com.ws.up.ui.frags;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.ws.up.ui.config.AnimationUtil;

final class ArrowExpandListener extends AnimatorListenerAdapter {

        private final ImageView arrowView;

        ArrowExpandListener(ImageView arrowView) {
            this.arrowView = arrowView;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            AnimationUtil.playDefault(arrowView).start();
        }
    }
