/*
 * Finishes the host activity on any click. The view argument is never read, so WelcomeAutoAdvance
 * can pass null.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;

final class WelcomeSkipListener implements View.OnClickListener
{
    final WelcomeFragment fragment;
    WelcomeSkipListener(WelcomeFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View v)
    {
        fragment.getActivity().finish();
    }
}
