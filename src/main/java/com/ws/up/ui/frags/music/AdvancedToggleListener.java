/*
 * Click handler shared by two buttons: it sets the fragment's advanced flag from which button was
 * pressed, then sends the lighting settings.
 */
package com.ws.up.ui.frags.music;

import android.view.View;

final class AdvancedToggleListener implements View.OnClickListener
{
    final MusicLightingFragment fragment;

    AdvancedToggleListener(MusicLightingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == fragment.advancedButton.getId())
        {
            // 进入高级模式
            fragment.advanced = true;
        }
        else 
        {
            // 从高级模式回简单模式
            fragment.advanced = false;
        }
        // This sends on every click, even when the mode did not change, so the latest bar values
        // always go out with the chosen mode.
        fragment.sendLighting();
    }
}
