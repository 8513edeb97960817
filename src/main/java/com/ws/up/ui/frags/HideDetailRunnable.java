/*
 * Hides a detail view with GONE, and is posted 350 ms after its fade-out starts so the fade can
 * finish first.
 */
package com.ws.up.ui.frags;

import android.view.View;

final class HideDetailRunnable implements Runnable {

        private final View detailView;

        HideDetailRunnable(View detailView) {
            this.detailView = detailView;
        }

        @Override
        public final void run() {
            detailView.setVisibility(View.GONE);
        }
    }
