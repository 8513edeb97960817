/*
 * Final callback of a locate request: it receives the device's status and hands it, with the
 * animation, view and busy flag, to a LocateFinishRunnable posted on the fragment's handler.
 */
package com.ws.up.ui.frags;

import android.animation.AnimatorSet;
import android.view.View;

import com.ws.up.frame.devices.slaves.ActResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

final class LocateCallback extends ActResultCallback {

        private final SlaveActionClickListener listener;
        private final AnimatorSet animator;
        private final View view;
        private final AtomicBoolean locating;

        LocateCallback(SlaveActionClickListener listener, AnimatorSet animator, View view, AtomicBoolean locating) {
            this.listener = listener;
            this.animator = animator;
            this.view = view;
            this.locating = locating;
        }

        @Override
        public final void onResult(int st) {
            // Posting moves the animation and toast work onto the handler's thread instead of
            // whichever thread reports the result.
            listener.adapter.fragment.handler.post(new LocateFinishRunnable(animator, st, view, locating));
        }
    }
