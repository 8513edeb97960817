/*
 * Ends a row deletion once the shrink animation finishes by restoring the row view's scale and
 * refreshing the fragment's list adapter.
 */
package com.ws.up.ui.frags;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DeleteEndListener extends AnimatorListenerAdapter {

        private final SlaveRowClickListener listener;
        private final View itemView;

        DeleteEndListener(SlaveRowClickListener listener, View itemView) {
            this.listener = listener;
            this.itemView = itemView;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // The row was shrunk to 0.2, so it would stay small if the view were shown again.
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
            listener.adapter.fragment.listAdapter.notifyDataSetChanged();
        }
    }
