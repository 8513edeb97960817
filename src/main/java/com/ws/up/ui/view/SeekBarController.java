package com.ws.up.ui.view;

import android.widget.ImageView;

final class SeekBarController {
	// Data listener.
	SliderCallback listener;
	
	/* UI controlled data.
	 * This is a dimensionless figure to describe relative position in a group of segmented UI components.
	 */
	double value = 0.0;
	ImageView bar;
	ImageView divider;
	
	public SeekBarController(ImageView bar_, ImageView divider_, double value_) {
		this.bar = bar_;
		this.divider = divider_;
		
		// Position is set before the touch listener is attached.
		setPosition(value_);
		
		this.bar.setOnTouchListener(new SliderTouchListener(this));
	}

	public final void setPosition(double ratio) {
		// Set the new value if it is valid.
		if (0.0 <= ratio && ratio <= 1.0) {
			value = ratio;
		}
		
		LightAdjustDialog.handler.post(new SliderSnapRunnable(this));
	}
}
