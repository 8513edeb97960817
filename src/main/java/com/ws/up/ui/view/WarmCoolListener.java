/*
 * Forwards slider and preset changes to the dialog, which sends the current warm and brightness
 * values together.
 */
package com.ws.up.ui.view;

final class WarmCoolListener extends SliderCallback {
	final LightAdjustDialog dialog;
	
	WarmCoolListener(LightAdjustDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onToggle(boolean reqUpdate) {
		dialog.applyWarmCool(dialog.warmControl.value, dialog.brightControl.value, reqUpdate);
	}
}
