/*
 * Runs a camera-based heart rate screen. startDetection resets the average, records startTime,
 * attaches a HeartRateCameraView that reports to HeartRateCallback, and posts the timeout and
 * countdown runnables on uiHandler. stopDetection clears detecting and startTime, shows a share
 * dialog with the averaged BPM unless exiting, and removes the camera view. The callback and the
 * posted runnables all read detecting and startTime to decide whether to act.
 */
package com.ws.up.ui.frags.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.DialogHelper;
import com.ws.up.ui.frags.ActivityResultFragment;
import com.ws.utils.MovingAverage;
import com.ws.utils.camera.HeartRateCameraView;
import com.ws.utils.camera.HeartRateListener;

public class HeartFeelFragment extends ActivityResultFragment
{
	static final String TAG = HeartFeelFragment.class.getSimpleName();

	TextView bpmText;
	TextView hintText;
	Button startButton;
	ImageView heartImage;
	private FrameLayout cameraContainer;
	
	/**
	 * Supplies the BPM in the share dialog and is reset at every start.
	 */
	MovingAverage bpmWindow = new MovingAverage(10);

	/**
	 * The timeout, countdown and stop-check runnables all run through this one handler, in the
	 * order they are posted.
	 */
	Handler uiHandler = new Handler();
	
	HeartRateListener callback = new HeartRateCallback(this);
	
	boolean detecting = false;
	/**
	 * A value of 0 means no run is in progress; stopDetection shows its dialog only while this is
	 * nonzero.
	 */
	long startTime = 0;
	
	private HeartRateCameraView cameraView = null;
	
	final synchronized void startDetection()
	{
		detecting = true;
		bpmWindow.reset();
		startTime = System.currentTimeMillis();
		startButton.setText(R.string.detecting);
		bpmText.setText(R.string.detecting);

		// An existing camera view is kept and reused; stopDetection removes it and sets the field
		// to null, so the next start builds a new one.
		if(cameraView == null)
		{
			cameraContainer.removeAllViews();
			
			cameraView = new HeartRateCameraView(getActivity());
			cameraView.setListener(callback);
			
			cameraContainer.addView(cameraView, FrameLayout.LayoutParams.MATCH_PARENT, 
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		
		// The timeout fires at 20 s and the first countdown tick at 1 s.
		uiHandler.postDelayed(new DetectionTimeoutRunnable(this), 20000);
		uiHandler.postDelayed(new CountdownRunnable(this), 1000);
	}
	
	synchronized void stopDetection(boolean isExit)
	{
		detecting = false;

		// The dialog is skipped when exiting or when startTime is already 0, for example when
		// onPause follows a run that has already timed out.
		if(startTime != 0 && !isExit)
		{
			Log.e("theheart", "time spent:" + (System.currentTimeMillis() - startTime));
			DialogHelper.showConfirmDialog(
					String.format(Locale.getDefault(), AppUtil.getString(R.string.heart_feel_share_msg),
							(int)bpmWindow.average()), null, null);
		}
		// Cleared so that a later stop with no new start shows no second dialog.
		startTime = 0;
		
		if(cameraView != null)
		{
			cameraContainer.removeAllViews();
			cameraView = null;
		}

		startButton.setText(R.string.start);
		bpmText.setText(R.string.heart_beat_bmp);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, which is why the lint warning is suppressed.
		View view = inflater.inflate(R.layout.frag_heart_feel, null);
		bpmText = (TextView)view.findViewById(R.id.bpm_text);
		hintText = (TextView)view.findViewById(R.id.print_finger_tip);
		// The finger hint stays hidden until HeartRateCallback reports that no finger is present.
		hintText.setVisibility(View.INVISIBLE);
		
		startButton = (Button)view.findViewById(R.id.start_butt);
		startButton.setOnClickListener(new StartClickListener(this));
		
		heartImage = (ImageView)view.findViewById(R.id.red_heart);
		
		cameraContainer = (FrameLayout)view.findViewById(R.id.camera_container);
		
		return view;
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public final void onPause()
	{
		// Stops as an exit before the pause, so the camera view is removed and no dialog appears.
		stopDetection(true);
		super.onPause();
	}
}
