/*
 * Closes a locate attempt on the handler thread: it stops the looping locate animation, shows a
 * success animation or a failure toast, and clears the shared flag that blocks new locate
 * requests.
 */
package com.ws.up.ui.frags;

import android.animation.AnimatorSet;
import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

import java.util.concurrent.atomic.AtomicBoolean;

final class LocateFinishRunnable implements Runnable {

        private final AnimatorSet animator;
        private final int result;
        private final View view;
        private final AtomicBoolean locating;

        LocateFinishRunnable(AnimatorSet animator, int result, View view, AtomicBoolean locating) {
            this.animator = animator;
            this.result = result;
            this.view = view;
            this.locating = locating;
        }

        @Override
        public final void run() {
            if (animator.isRunning()) animator.cancel();
            // Status 0 and status 8 both count as success; any other value shows the send-failed
            // toast.
            if (result == 0 || result == 8) {
                AnimationSpec okSpec = new AnimationSpec();
                okSpec.scale = 1.2f;
                okSpec.duration = 0.618f;
                AnimationUtil.playAnimations(view, 33, okSpec).start();
            } else {
                AppUtil.showToast(R.string.send_failed, false);
            }
            // Until this runs, locate clicks are ignored, because SlaveActionClickListener starts
            // a locate only when it can switch this flag from false to true.
            locating.set(false);
        }
    }
