package com.ws.up.ui.frags.settings;

import android.support.v4.view.aC;

final class WelcomePageListener implements aC
{
    final WelcomeFragment fragment;
    WelcomePageListener(WelcomeFragment fragment) { this.fragment = fragment; }

    /**
     * The new page position is ignored.
     */
    @Override
    public final void a(int position) { }
}
