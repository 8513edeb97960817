/*
 * Handles clicks in the breath editor. Confirm and the parameter board push the picker hue and
 * brightness and the timer value to the adapter's current node. Cancel closes the activity, and
 * add saves the breath into the custom list before closing.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;
import android.view.View.OnClickListener;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.Util.UIColor;

final class SceneButtonListener implements OnClickListener
{
	final BreathEditFragment fragment;

	SceneButtonListener(BreathEditFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// Every click plays the default press animation on the clicked view.
		AnimationUtil.playDefault(v).start();

        int id = v.getId();

        switch (id)
        {
	        case R.id.confirm:
	        	AnimationUtil.playDefault(v).start();
	        	// falls through to apply the current values
	        case R.id.param_adj_board:
				// The current inputs are stored into the breath before the node is updated.
				BreathEditFragment.saveCurrentValues(fragment);

				// The picker hue is in degrees and is scaled to 0..1 for UIColor, with saturation
				// fixed at 1.0. For example, 180 becomes 0.5.
				fragment.adapter.updateNodeColor(new UIColor(fragment.colorPicker.getHue() / 360.0, 1.0, fragment.colorPicker.getBrightness()));
				fragment.adapter.updateNodeTime(fragment.timerSeeker.getProgress());

	        	break;
	        // Cancel closes the activity without saving any of the inputs.
	        case R.id.tv_cancle_op:
	        	fragment.getActivity().finish();
				break;
			case R.id.tv_add_op:
				// Saved first so the added breath carries the current inputs. It goes into
				// uiConfig.customedBreaths.
				BreathEditFragment.saveCurrentValues(fragment);
				CoreData.getInstance().uiConfig.customedBreaths.add(fragment.breath);

				// The true flag is passed only after the breath is already in customedBreaths.
				BreathEditFragment.finishEditing(fragment, true);
				fragment.getActivity().finish();
	        	break;
	    }
	}
}
