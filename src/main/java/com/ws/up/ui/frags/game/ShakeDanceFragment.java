/*
 * Drives the shake and dance screen. The accelerometer listener registered in onStart() reports
 * either detected shakes or raw samples, depending on the mode picked with the two mini buttons. A
 * shake vibrates the phone, animates the centre image and queues a new random hue. A raw sample is
 * turned into a color from its axis values. Both color sends go through TaskScheduler, and the
 * listener stays registered until onDestroyView().
 */
package com.ws.up.ui.frags.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

public class ShakeDanceFragment extends Fragment implements View.OnClickListener 
{

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Inflated against the parent without attaching, since the fragment manager adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.frag_shake_dance, parent, false);

        centerImage = (ImageView) rootView.findViewById(R.id.center_image);

        shakeMiniButton = (ImageView) rootView.findViewById(R.id.img_shake_mini);
        shakeMiniButton.setOnClickListener(this);
        danceMiniButton = (ImageView) rootView.findViewById(R.id.img_dance_mini);
        danceMiniButton.setOnClickListener(this);

        actionTitle = (TextView) rootView.findViewById(R.id.action_title);

        // getSystemService may return null on a device without the service; each later use checks
        // for null.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        return (rootView);
    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }

        // Every click animates the tapped view, even when the mode does not change.
        AnimationUtil.playDefault(v).start();

        switch (v.getId())
        {
            case R.id.img_shake_mini:
            {
                // Each mini button acts only when it changes the mode. shakeMode true is the shake
                // mode: ShakeSensorListener then detects shakes. When false, it forwards raw
                // acceleration instead.
                if (!shakeMode)
                {
                    shakeMiniButton.setImageResource(R.drawable.shake_mini_pic_enable);
                    danceMiniButton.setImageResource(R.drawable.dance_mini_pic_disable);
                    centerImage.setImageResource(R.drawable.shake_main_pic);
                    shakeMode = true;
                }

                break;
            }

            case R.id.img_dance_mini:
            {
                if (shakeMode)
                {
                    shakeMiniButton.setImageResource(R.drawable.shake_mini_pic_disable);
                    danceMiniButton.setImageResource(R.drawable.dance_mini_pic_enable);
                    centerImage.setImageResource(R.drawable.dance_main_pic);
                    shakeMode = false;
                }

                break;
            }

            default:
            {
                break;
            }
        }

    }

    /**
     * ShakeSensorListener calls this in shake mode once a sample passes its change threshold and
     * cooldown.
     */
    public final void onShake()
    {
        if (vibrator != null)
        {
            // A 200 ms buzz.
            vibrator.vibrate(200L);
        }

        // Give visual feedback:
        AnimationSpec spec = new AnimationSpec();
        spec.duration = 0.382F;

        AnimationUtil.playAnimations(centerImage, 0x23, spec).start();

        // Send random color:
        double randomColor;
        // A draw is kept only when it lies 0.3 to 0.7 away from the previous value. For any
        // previous value in 0 to 1, the accepted ranges add up to 0.4, so the loop takes 2.5 draws
        // on average. From the initial 0, it accepts 0.3 to 0.7.
        do
        {
            randomColor = Math.random();
        } while (Math.abs(previousRandom - randomColor) < 0.3 || Math.abs(previousRandom - randomColor) > 0.7);

        previousRandom = randomColor;

        // Post color:
        TaskScheduler.getInstance().execute(new SendRandomColor(this, randomColor));
    }

    /**
     * Called for each gated sample outside shake mode. Absolute values keep the color channels
     * non-negative whichever way the phone tilts.
     */
    public final void onSensorValues(float[] v)
    {
        float accelerationX = Math.abs(v[0]);
        float accelerationY = Math.abs(v[1]);
        float accelerationZ = Math.abs(v[2]);

        // Post color:
        TaskScheduler.getInstance().execute(new SendAccelerationColor(this, accelerationX, accelerationY, accelerationZ));
    }

    // Start listening to the accelerometer:
    @Override
    public final void onStart()
    {
        super.onStart();

        if (sensorManager != null)
        {
            // Registered at the game rate; ShakeSensorListener then thins the samples with its own
            // 120 ms gate.
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    // Stop listening and vibrating:
    @Override
    public final void onDestroyView()
    {
        // Undoes the registration made in onStart() and stops any vibration before
        // super.onDestroyView().
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(sensorListener);
        }

        if (vibrator != null)
        {
            vibrator.cancel();
        }

        super.onDestroyView();
    }

    SensorManager sensorManager;
    Vibrator vibrator;
    TextView actionTitle;
    ImageView shakeMiniButton;
    ImageView danceMiniButton;
    ImageView centerImage;

    /**
     * Starts false, so raw acceleration colors are sent until the shake button is tapped.
     */
    boolean shakeMode = false;

    protected final static String TAG = ShakeDanceFragment.class.getSimpleName();
    /**
     * One listener serves the fragment's whole life, so the unregister in onDestroyView() matches
     * the one registered in onStart().
     */
    private SensorEventListener sensorListener = new ShakeSensorListener(this);

    /**
     * Starts at 0, so the first shake's hue falls between 0.3 and 0.7.
     */
    private double previousRandom = 0;
}
