/*
 * Click handler for the interaction screen's bulb icon. It plays the default press animation, then
 * opens fragment 12 through AppUtil.
 */
package com.ws.up.ui.frags.settings;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

final class InteractionBulbClickListener implements View.OnClickListener
{
    final InteractionFragment fragment;

    InteractionBulbClickListener(InteractionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        AnimationUtil.playDefault(v).start();
        AppUtil.openFragment(12);
    }
}
