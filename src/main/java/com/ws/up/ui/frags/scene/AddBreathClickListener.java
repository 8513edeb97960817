package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

/**
 * Opens fragment 20 after the press animation. The edit button also uses this id, right after
 * setEditingBreath.
 */
final class AddBreathClickListener implements View.OnClickListener
{
    final BreathFragment fragment;
    
    
    AddBreathClickListener(BreathFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    final public void onClick(View v) {
        AnimationUtil.playDefault(v).start();
        AppUtil.openFragment(20);
    }

}
