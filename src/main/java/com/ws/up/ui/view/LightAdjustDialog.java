/*
 * Shows a dialog as wide as the screen for setting a light's warm/cool ratio and brightness, using
 * two seek bars and five preset buttons. Each bar is driven by a SeekBarController that reports to
 * one shared WarmCoolListener, which reads both controllers' values and calls applyWarmCool. That
 * method posts an RgbcwSendTask to the TaskScheduler, gated by a throttle unless an update is
 * requested. onStart restores the last values kept in CoreData's uiConfig and sends them, and
 * onStop writes the current values back.
 */
package com.ws.up.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.UIConfig;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

/**
 * <p>UI to adjust warm/cool color and brightness of the light.
 */
public final class LightAdjustDialog extends Dialog implements View.OnClickListener {
	/**
	 * Static so each SeekBarController can post its slider updates through it; the no-argument
	 * Handler binds to the looper of the thread that initializes this class.
	 */
	static Handler handler = new Handler();
	
	// UI components.
	private ImageView warmBar;
	private ImageView brightBar;
	private ImageView warmDivider;
	private ImageView brightDivider;
	private ImageView exitButton;

	// SeekBar controllers.
	SeekBarController warmControl;
	/**
	 * Package-visible because WarmCoolListener reads their value fields; both stay null until
	 * onCreate runs.
	 */
	SeekBarController brightControl;
	
	// Scene adjust buttons.
	private int[] presetLayIds = {
			R.id.light_pure_white_lay, R.id.light_moon_lay, R.id.light_sun_lay, 
			R.id.light_sunset_lay, R.id.light_candlelight_lay
	};
	/**
	 * Entry i here and in presetDrawables belong to the same preset, in the same order that
	 * onClick maps to rows of UIConfig.colorTable.
	 */
	private int[] presetImgIds = {
			R.id.light_pure_white_img, R.id.light_moon_img, R.id.light_sun_img,
			R.id.light_sunset_img, R.id.light_candlelight_img
	};
	private int[] presetDrawables = {
			R.drawable.warm_cool_sqr_white, R.drawable.warm_cool_sqr_moon, R.drawable.warm_cool_sqr_sun,
			R.drawable.warm_cool_sqr_sunset, R.drawable.warm_cool_sqr_candle
	};
	
	// Light data listeners.
	private final SliderCallback listener = new WarmCoolListener(this);
	
	// Layout change listener.
	private final View.OnLayoutChangeListener layoutListener = new BarLayoutListener(this);
		
	// UI throttle controller.
	private Throttle throttle = new Throttle(120L);

	public LightAdjustDialog(Context context, int flags) {
		super(context, R.style.myDialogTheme);
	}

	/**
	 * Render warm color with specific brightness on device.
	 * @param warmRatio double, acceptable range 0.0 to 1.0.
	 * @param brt Warm/cool brightness, ranges 0 to 1.
	 * @param reqUpdate boolean, true to send regardless of the throttle with the default send option,
	 * false to send without waiting, only when the throttle allows it.
	 */
	final void applyWarmCool(final double warmRatio, final double brt, final boolean reqUpdate) {
		// A requested update always goes out; otherwise it is sent only when tryTick returns true.
		if (reqUpdate || throttle.tryTick()) {
			throttle.tryTick();
			TaskScheduler.getInstance().post(new RgbcwSendTask(this, warmRatio, brt, reqUpdate));
		}
	}
	
	@Override
	public final void onClick(View v) {
		int idx;

		AnimationUtil.playDefault(v).start();
		
		// Maps each preset layout to its colorTable row. For example, the sunset layout gives idx
		// 3, and row 3 supplies the warm ratio in column 0 and the brightness in column 1. Unknown
		// ids fall back to row 0.
		switch (v.getId()) {
			case R.id.light_exit:
				dismiss();
				return;
				
			case R.id.light_pure_white_lay:
				idx = 0;
				break;
				
			case R.id.light_moon_lay:
				idx = 1;
				break;
				
			case R.id.light_sun_lay:
				idx = 2;
				break;
				
			case R.id.light_sunset_lay:
				idx = 3;
				break;
				
			case R.id.light_candlelight_lay:
				idx = 4;
				break;
				
			default:
				idx = 0;
				break;
		}
		
		// setPosition keeps the old value for any table entry outside 0 to 1.
		warmControl.setPosition(UIConfig.colorTable[idx][0]);
		brightControl.setPosition(UIConfig.colorTable[idx][1]);
		
		// true marks the send as a requested update, so the throttle cannot drop a preset.
		listener.onToggle(true);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.horizontalMargin = 0f;
		params.width = AppUtil.getScreenSize().x;
		getWindow().setAttributes(params);

		//set the layout
		setContentView(R.layout.dialog_adjust_light);
		
		warmBar = findViewById(R.id.light_warm_bar_img);
		warmDivider = findViewById(R.id.light_warm_bar_divider_img);
		warmControl = new SeekBarController(warmBar, warmDivider, CoreData.getInstance().uiConfig.lastWarmRatio);
		warmControl.listener = listener;
		warmDivider.addOnLayoutChangeListener(layoutListener);
		
		brightBar = findViewById(R.id.light_bright_bar_img);
		brightDivider = findViewById(R.id.light_bright_bar_divider_img);
		brightControl = new SeekBarController(brightBar, brightDivider, CoreData.getInstance().uiConfig.lastCWBrt);
		brightControl.listener = listener;
		brightDivider.addOnLayoutChangeListener(layoutListener);

		exitButton = findViewById(R.id.light_exit);
		exitButton.setOnClickListener(this);
		
		for (int btnId : presetLayIds) {
			findViewById(btnId).setOnClickListener(this);
		}
		
		for (int i = 0; i < presetImgIds.length; ++i) {
			ImageView img = findViewById(presetImgIds[i]);
			img.setImageResource(presetDrawables[i]);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		
		// setPosition stores the value at once and only posts the visual snap, so applyWarmCool
		// already reads the restored values.
		warmControl.setPosition(CoreData.getInstance().uiConfig.lastWarmRatio);
		brightControl.setPosition(CoreData.getInstance().uiConfig.lastCWBrt);

		applyWarmCool(warmControl.value, brightControl.value, true);
	}
	
	@Override
	public final void onStop() {
		CoreData.getInstance().uiConfig.lastWarmRatio = this.warmControl.value;
		CoreData.getInstance().uiConfig.lastCWBrt = this.brightControl.value;
		
		super.onStop();
	}
}
