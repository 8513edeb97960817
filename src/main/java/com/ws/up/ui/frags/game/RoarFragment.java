/*
 * Runs a ten-second roar game. The start button begins audio level detection, and each level the
 * recorder reports turns the needle, sets a 0 to 100 brightness and refreshes the value text and
 * bubble grid. CountdownTicker shows the seconds left. RoarTimeoutPoster ends the run through
 * stopDetection(), which shows a share message with the bubble count. While the fragment is
 * resumed, BrightnessUpdater sends brightness changes to the default device group. The recorder
 * threshold is read from CoreData's UI config when the view is created and written back on pause.
 */
package com.ws.up.ui.frags.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.DialogHelper;
import com.ws.up.ui.frags.ActivityResultFragment;
import com.ws.utils.TaskScheduler;
import com.ws.utils.meter.AudioLevelRecorder;
import com.ws.utils.meter.LevelListener;
import com.ws.utils.meter.NeedleView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

//=============================================================================
public class RoarFragment extends ActivityResultFragment implements LevelListener
  {
  //---------------------------------------------------------------------------
  private static final String LOG_TAG = RoarFragment.class.getSimpleName();
  static private String[] LANGS = new String[] {"EN", "CHS"};
  //---------------------------------------------------------------------------
  public RoarFragment()
    {
    // The only background; onCreateView() always uses index 0.
    bgResIds  = new int[] {R.drawable.roar_bg_ch };
    // Shared run flag. startDetection() and stopDetection() flip it, and CountdownTicker stops
    // ticking once it is false.
    running = new AtomicBoolean(false);
    // timeoutCheck is a RoarTimeoutPoster bound to this fragment. The one instance is reused for
    // every run, so onPause() can remove it by reference.
    timeoutCheck = new RoarTimeoutPoster(this);
    startTime = 0;
    brightnessUpdater = new BrightnessUpdater(this);
    layoutTask = new PositionDailTask(this);
    }
  //---------------------------------------------------------------------------
  @SuppressLint("InflateParams")
  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
    // Inflated without a parent, so layout parameters that a container would apply to the root are
    // not applied; the lint warning for this is suppressed above.
    final View view = inflater.inflate(R.layout.frag_roar, null);

    // Find the index of the current language:
    for (int i = 0; i < LANGS.length; i++)
      if (LANGS[i].equalsIgnoreCase(AppUtil.getString(R.string.LANG)))
        {
        // If no entry matches the LANG string, langIndex stays 0.
        langIndex = i;
        break;
        }

    // Setup game layout:
    bgImage = (ImageView)view.findViewById(R.id.bg);
    bgImage.setImageResource(bgResIds[0]);

    startButton = (Button)view.findViewById(R.id.start_butt);
    startButton.setOnClickListener(new StartButtonListener(this));

    // set needle and hide it until a layout change event occurs:
    dailLayout = (RelativeLayout)view.findViewById(R.id.dail);
    dailLayout.setVisibility(View.INVISIBLE);
    // The needle fills the dial layout and is turned by onLevelChanged().
    dailRotator = new NeedleView(getActivity());
    dailLayout.addView(dailRotator, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // Create listening object:
    frameReader = new AudioLevelRecorder();
    // From here on the recorder reports levels to onLevelChanged().
    frameReader.setListener(this);

    // Get the stored threshold:
    final int max = CoreData.getInstance().uiConfig.machineMaxAudioVolume;
    // A stored value of 0 or less leaves the recorder's own threshold in place. onPause() writes
    // the current threshold back.
    if (max > 0)
      frameReader.setThreshold(max);

    // create dail:
    dailBg = (ImageView)view.findViewById(R.id.dail_bg);
    dailBg.setPivotY(dailLayout.getHeight());
    dailBg.setPivotX(dailLayout.getWidth() / 2);

    // create db value text:
    valueText = (TextView)view.findViewById(R.id.db_value);

    // create bubbles grid:
    bubblesGrid = (GridView)view.findViewById(R.id.bubbles);
    for (int i = 0; i < bubbles.length; i++)
      {
      // Each bubble is inflated once and kept; BubbleAdapter hands out these same instances.
      bubbles[i] = (ImageView)inflater.inflate(R.layout.image_view_layout, null);
      bubbles[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }

    bubblesGrid.setVisibility(View.VISIBLE);
    bubblesGrid.setAdapter(new BubbleAdapter(this));

    final RelativeLayout testViewChange = (RelativeLayout) view.findViewById(R.id.test_view_change);
    testViewChange.addOnLayoutChangeListener(new DailLayoutChangeListener(this));

    setUserVisibleHint(true);

    // Done:
    return(view);
    }

  //---------------------------------------------------------------------------
  @Override
  public final void onLevelChanged(final double value)
    {
    // Levels up to 0.6 give 0, and above that the curve rises as a fourth power. Example: 0.8
    // gives (0.2 / 0.4) * 1.1 = 0.55; 0.55^4 is about 0.0915, so brightness is 9.15. The clamp to
    // 100 takes over from about 0.964, where 1.1 * (v - 0.6) / 0.4 reaches 1; a level of 1.0 gives
    // 146.41 before clamping.
    brightness = 100 * Math.pow(value > 0.6 ? 1.1 * ((value - 0.6) / 0.4) : 0, 4);
    if (brightness < 0)
      brightness = 0;
    if (brightness > 100)
      brightness = 100;

    // Maps the level to degrees: 0.5 turns the needle to 90.
    if (dailRotator != null)
      dailRotator.setAngle(value * 180);

    // The view updates run on the activity's UI thread through RoarValueUpdater, which reads the
    // brightness just stored.
    getActivity().runOnUiThread(new RoarValueUpdater(this));
    }
  //---------------------------------------------------------------------------
  // Start sending the brightness periodically:
  @Override
  public final void onResume()
    {
    super.onResume();
    
    // brightnessUpdater keeps repeating until onPause() cancels it.
    TaskScheduler.getInstance().schedule(brightnessUpdater, 120L, 200L);
    }
  //---------------------------------------------------------------------------
  // Stop detection and sending, store the threshold:
  @Override
  public final void onPause()
    {
    // Passing true ends a running detection without the share message.
    stopDetection(true);

    TaskScheduler.getInstance().cancel(brightnessUpdater);

    // Removes a pending timeout post so it cannot fire after the fragment has paused.
    uiHandler.removeCallbacks(timeoutCheck);

    // The cast truncates the threshold. The next onCreateView() applies it only if it is positive.
    CoreData.getInstance().uiConfig.machineMaxAudioVolume = (int)frameReader.getThreshold();

    super.onPause();
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onStop()
    {
    super.onStop();
    }
  //---------------------------------------------------------------------------
  void startDetection()
    {
    // Ignored while a run is active, so extra taps on the start button neither restart the run nor
    // add timers.
    if (!running.get())
      {
      running.set(true);
      startButton.setText(R.string.detecting);
      valueText.setText("0");
      dailBg.setRotation(0);
      // The first countdown tick comes one second in; after that CountdownTicker reposts itself.
      uiHandler.postDelayed(new CountdownTicker(this), 1000);
      for (final ImageView bubble : bubbles)
        bubble.setImageResource(R.drawable.roar_bubble);
      // startTime is set before the recorder starts and before the timeout is posted.
      // CountdownTicker and RoarTimeoutCheck both measure from it.
      startTime = System.currentTimeMillis();
      frameReader.start();
      // roarTimeoutMs must stay equal to the 10 s in CountdownTicker.
      uiHandler.postDelayed(timeoutCheck, roarTimeoutMs);
      // Resetting shownValue to 0 makes RoarValueUpdater pop bubbles from the first one again,
      // matching the bubble images reset above.
      brightness = 0;
      shownValue = 0;
      }
    }
  //---------------------------------------------------------------------------
  void stopDetection(final boolean skipMessage)
    {
    // Does nothing when not running, so the timeout and onPause() may both call it.
    if (running.get())
      {
      startButton.setEnabled(true);
      startButton.setText(R.string.start);
      running.set(false);
      frameReader.stop();

      if (dailRotator != null)
        dailRotator.setAngle(0);

      valueText.setText("0");
      // The message gets the number of popped bubbles. Example: a run that peaked at shownValue 70
      // reports (int)(0.7 * 16) = 11.
      if (!skipMessage)
        DialogHelper.showConfirmDialog(
          String.format(Locale.getDefault(), AppUtil.getString(R.string.roar_share_msg), (int)(shownValue / 100 * bubbles.length)),
          null,
          null
          );
      }
    }
  //---------------------------------------------------------------------------
  ImageView[] bubbles = new ImageView[16];
  /**
   * Highest brightness shown in the current run. It only rises until startDetection() resets it.
   */
  double shownValue = 0;
  /**
   * Latest brightness, which onLevelChanged() clamps to 0 to 100. RoarValueUpdater,
   * BrightnessUpdater and SendBrightnessCommand read it. It stays 100 until the first level report
   * or run start changes it.
   */
  double brightness = 100;
  //---------------------------------------------------------------------------
  Handler uiHandler = new Handler();
  Button startButton;
  TextView valueText;
  ImageView dailBg;
  ImageView bgImage;
  //---------------------------------------------------------------------------
  AudioLevelRecorder frameReader;
  AtomicBoolean running;
  RelativeLayout dailLayout;
  Runnable timeoutCheck;
  /**
   * Wall-clock milliseconds at the start of the current run.
   */
  long startTime;
  Runnable layoutTask;
  //---------------------------------------------------------------------------
  private int ticks = 0;
  private int[] bgResIds;
  /**
   * Run length in milliseconds. The timeout post is delayed by it, and RoarTimeoutCheck compares
   * elapsed time against it.
   */
  final long roarTimeoutMs = 10000;
  private GridView bubblesGrid;
  private NeedleView dailRotator;
  private int langIndex = 0;
  private Runnable brightnessUpdater;
  //---------------------------------------------------------------------------
  }
