/*
 * Runs a 30-second game. startTimer begins a round and schedules PinchTickRunnable, which updates
 * the time and hits boards and calls finishGame once 30 s have passed. finishGame cancels the
 * tick, shows a share dialog with the hits and a random designation if the round lasted over 30 s,
 * and re-enables starting through DelayedStartTask: after the dialog, or at once when exiting.
 * startTime (0 means idle) and canStart decide whether a round may begin. The together button
 * starts PeerConnection with this fragment as its listener.
 */
package com.ws.up.ui.frags.game;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.peer.PeerConnection;
import com.ws.up.frame.devices.peer.PeerListener;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.DialogHelper;
import com.ws.up.ui.frags.ActivityResultFragment;
import com.ws.utils.TaskScheduler;

public class PinchBombFragment extends ActivityResultFragment 
	implements View.OnClickListener, PeerListener
{
	static final String TAG = PinchBombFragment.class.getSimpleName();

	/**
	 * The three id arrays are parallel: index i names a lamp, its tail and its ground layout, and
	 * onCreateView walks all three by dengIds.length.
	 */
	private static final int[] dengIds = {
		R.id.deng0,
		R.id.deng1,
		R.id.deng2,
		R.id.deng3,
		R.id.deng4,
		R.id.deng5
	};

	private static final int[] dengWeibaIds = {
		R.id.deng_weiba0,
		R.id.deng_weiba1,
		R.id.deng_weiba2,
		R.id.deng_weiba3,
		R.id.deng_weiba4,
		R.id.deng_weiba5,
	};

	private static final int[] dengGroundIds = {
			R.id.deng_ground_0,
			R.id.deng_ground_1,
			R.id.deng_ground_2,
			R.id.deng_ground_3,
			R.id.deng_ground_4,
			R.id.deng_ground_5
	};
	
	RelativeLayout dengGround;
	
	LinearLayout timeBoard;
	LinearLayout hitsBoard;
	TextView hitsScore;
	TextView restTime;
	
	ImageView monkey;
	ImageView barrel;
	ImageView xView;

	ImageView togetherButton;
	
	Point screenPoint;
	
	boolean ready = true;
	
	ImageView[] dengViews = new ImageView[dengIds.length];
	ImageView[] dengWeibaViews = new ImageView[dengIds.length];
	RelativeLayout[] dengGroundViews = new RelativeLayout[dengIds.length];
	
	Handler uiHandler = new Handler();
	ObjectAnimator animator = null;

	/**
	 * Set by startTimer and cleared by finishGame; 0 means no round is running.
	 */
	long startTime = 0;
	int hits = 0;

	/**
	 * A single instance, so the cancel in finishGame removes exactly the task that startTimer
	 * scheduled.
	 */
	Runnable tickRunnable = new PinchTickRunnable(this);

	/**
	 * Cleared when a round starts, so a new round cannot begin until allowStart sets it again
	 * after the reset task.
	 */
	boolean canStart = true;

	Runnable resetRunnable = new LayoutPositioner(this);

	final synchronized void startTimer()
	{
		// Returns if a round is already running or the previous round has not been reset yet.
		if(startTime != 0 || !canStart) return;
		
		canStart = false;
		startTime = System.currentTimeMillis();
		hits = 0;

		TaskScheduler.getInstance().schedule(tickRunnable, 1000, 0);

		// The boards reset at once instead of waiting for the first tick.
		hitsScore.setText("0");
		restTime.setText("30S");
	}

	AlertDialog waitingDialog = null;
	AlertDialog inviteDialog = null;

	synchronized void finishGame(boolean isExiting)
	{
		if(startTime != 0)
		{
			// Measured before startTime is cleared.
			long totalTime = System.currentTimeMillis() - startTime;
			startTime = 0;

			TaskScheduler.getInstance().cancel(tickRunnable);
			restTime.setText("0S");

			// This reset task runs after the share dialog is confirmed, or directly when exiting.
			final Runnable _resetRunnable = new DelayedStartTask(this);

			String[] designations = getActivity().getResources().getStringArray(R.array.pinch_bomb_designation);

			// The dialog appears only when the round ran past 30 s; for example, a tick at 30.4 s
			// shows it, while onStop at 12 s does not. A random entry of the designation array
			// goes into the message.
			if(!canStart && totalTime > 30000)
				DialogHelper.showConfirmDialog(
						String.format(Locale.getDefault(), AppUtil.getString(R.string.pinch_bomb_share_msg),
								hits, designations == null ? "" : designations[(int)(Math.random() * designations.length)]),
						null, new RunnableAdapter(this, _resetRunnable));

			// When exiting, the reset runs now rather than waiting on the dialog.
			if(isExiting)
				_resetRunnable.run();
		}
	}

	/** Lets the next round start. */
	void allowStart()
	{
		// Called once the reset is done; it lets startTimer begin again.
		canStart = true;
	}

	/** Starts a round, or refreshes the boards while one is running. */
	void refreshHits()
	{
		if(startTime == 0)
			startTimer();
		else
			tickRunnable.run();
	}

	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_pinch_bomb, null);
		xView = (ImageView)view.findViewById(R.id.x);

		togetherButton = (ImageView)view.findViewById(R.id.together);
		togetherButton.setOnClickListener(this);

		barrel = (ImageView)view.findViewById(R.id.barrel);
		barrel.setX(view.getWidth() / 2 - barrel.getWidth());
		barrel.setY((float)(view.getHeight() * 19.0 / 20.0 - barrel.getHeight()));

		dengGround = (RelativeLayout)view.findViewById(R.id.deng_ground);

		/* score board */
		hitsBoard = (LinearLayout)view.findViewById(R.id.hits_board);
		timeBoard = (LinearLayout)view.findViewById(R.id.time_board);
		hitsScore = (TextView)view.findViewById(R.id.hits_score);
		restTime = (TextView)view.findViewById(R.id.rest_time);

		monkey = (ImageView)view.findViewById(R.id.monkey);

		for(int i = 0; i < dengIds.length; ++i)
		{
			dengViews[i] = (ImageView)view.findViewById(dengIds[i]);
			dengWeibaViews[i] = (ImageView)view.findViewById(dengWeibaIds[i]);
			dengWeibaViews[i].setVisibility(View.INVISIBLE);
			dengGroundViews[i] = (RelativeLayout)view.findViewById(dengGroundIds[i]);
			// Only lamps found in the layout get a DragThrowListener, which carries the lamp's
			// index.
			if(dengViews[i] != null)
				dengViews[i].setOnTouchListener(new DragThrowListener(this, i));
		}
		
		((RelativeLayout)view.findViewById(R.id.detect_view_change))
				.addOnLayoutChangeListener(new LayoutChangeListener(this));

		return view;
	}

	/**
	 * Each peer callback does its dialog work on the UI thread through runOnUiThread.
	 */
	@Override
	public final void onUidAssigned()
	{
		getActivity().runOnUiThread(new ShowWaitingDialog(this));
	}

	@Override
	public final void onPeerStarted()
	{
		getActivity().runOnUiThread(new DismissWaitingDialog(this));
	}

	@Override
	public final void onPeerBound()
	{
		getActivity().runOnUiThread(new ShowInviteDialog(this));
	}

	@Override
	public final void onPinch()
	{
		// About 90% of pinches play monkey_0 and the rest play monkey_1.
		AppUtil.playSound(Math.random() > 0.1 ? R.raw.monkey_0 : R.raw.monkey_1);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.together:
			// The listener is set before start is called; onUidAssigned is then also called
			// directly, so the waiting dialog appears right after the click.
			PeerConnection.INSTANCE.setListener(this);
			PeerConnection.INSTANCE.start();
			PeerConnection.INSTANCE.setLocalState((byte) 1);
			onUidAssigned();
			break;
		}
	}

	@Override
	public final void onStop()
	{
		// Finishes as an exit, which cancels the tick and runs the reset immediately.
		finishGame(true);
		super.onStop();
	}
}
