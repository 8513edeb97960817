/*
 * Handles the edit and delete buttons of one grid cell, choosing the action by the clicked view's
 * id.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

final class BreathItemClickListener implements View.OnClickListener
{
    final BreathGridAdapter gridAdapter;
    private final int position;
    
    BreathItemClickListener(BreathGridAdapter gridAdapter, int position)
    {
        this.gridAdapter = gridAdapter;
        this.position = position;
    }
    
    
    @Override
    final public void onClick(View v)
    {
        AnimationUtil.playDefault(v).start();
        
        switch (v.getId()) {
        case R.id.edit:
            // setEditingBreath runs before fragment 20 opens, and fragment 20 is the same one the
            // add button opens.
            BreathEditFragment.setEditingBreath(BreathFragment.breaths.get(position));
            AppUtil.openFragment(20);
            break;
        case R.id.delete:
            // Removing the breath from the saved list is followed by a rebuild of the static lists
            // and a grid refresh, so indices stay aligned with what is drawn. notifyHost(true) is
            // called afterwards.
            CoreData.getInstance().uiConfig.customedBreaths.remove(BreathFragment.breaths.get(position));
            BreathFragment.populateBreaths();
            gridAdapter.breathFragment.gridAdapter.notifyDataSetChanged();
            gridAdapter.breathFragment.notifyHost(true);
            break;
        }
    }
}
