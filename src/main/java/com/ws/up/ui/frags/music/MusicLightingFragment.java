/*
 * Music-lighting screen whose six level bars and two mode buttons supply the settings sent to the
 * default device group. onCreateView wires customButton and advancedButton to one
 * AdvancedToggleListener and every bar to one LevelSeekListener, then places the bars from
 * barValues. barValues is static, so positions survive new fragment instances, and
 * SendLightingTask reads them on a scheduler thread. The advanced flag belongs to each instance.
 * Sending starts only from a button click, through sendLighting.
 */
package com.ws.up.ui.frags.music;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ws.up.dishi.R;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.utils.TaskScheduler;

public class MusicLightingFragment extends BaseFragment
{
    static final String         TAG         = MusicLightingFragment.class.getSimpleName();

    Button                      advancedButton;
    private Button              customButton;
    private Button              bgColorButton;
    private RelativeLayout      customBoard;
    private LinearLayout        rgbLevels;
    private LinearLayout        moreLevels;
    private LinearLayout        eqCustBoard;
    /**
     * Filled in levelIds order in onCreateView. Because levelIds is static, it is already set when
     * this instance field is sized.
     */
    private SeekBar[]           seekBars    = new SeekBar[levelIds.length];

    boolean                     advanced    = false;

    /**
     * Order matters here: SendLightingTask reads barValues by fixed index (0 to 2 RGB, 3 rate, 4
     * sensitivity, 5 gradual), so reordering breaks the message.
     */
    static final int[]          levelIds    = {
            // rgb
            R.id.r_level, R.id.g_level, R.id.b_level,
            // 灵敏度等级
            R.id.rate_level, R.id.sens_level,
            // 渐变等级
            R.id.gradual_level };
    /**
     * Fractions of each bar's max, one per levelIds entry in the same order. The gradual level
     * starts at one 255th of full scale.
     */
    static double[]             barValues   = {
            // R, G, B
            1.0, 0.5, 0.5,
            // 灵敏度等级, 灵敏度,
            0.5, 0.5,
            // 渐变等级
            0x01 / 255.0 };

    // -----------------------------------------------------------------------------------------------------------------

    static
    {
        // Enforces the one-to-one pairing with levelIds when the class loads. A mismatch stops the
        // class from initializing.
        if (barValues.length != levelIds.length)
        {
            throw new IllegalArgumentException("barValues's length error!");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    View.OnClickListener                advancedClick          = new AdvancedToggleListener(this);

    SeekBar.OnSeekBarChangeListener     seekListener           = new LevelSeekListener(this);

    /**
     * Runs the send off the UI thread. The task reads advanced and barValues when it runs, not
     * when it is queued.
     */
    public final void sendLighting()
    {
        TaskScheduler.getInstance().execute(new SendLightingTask(this));
    }

    @Override
    public final View onCreateView(LayoutInflater factory, ViewGroup container, Bundle savedInstanceState)
    {
        // set rgb level button
        @SuppressLint("InflateParams")
        View localLayout = factory.inflate(R.layout.frag_music_lighting, null);
        customButton = (Button) localLayout.findViewById(R.id.cust_lighting_butt);
        // Both buttons share advancedClick. Any click not coming from advancedButton switches back
        // to simple mode.
        customButton.setOnClickListener(advancedClick);
        bgColorButton = (Button) localLayout.findViewById(R.id.bg_color);

        // set customized level board that includes all levels. 
        advancedButton = (Button) localLayout.findViewById(R.id.advanced);
        customBoard = (RelativeLayout) localLayout.findViewById(R.id.customized_board);
        rgbLevels = (LinearLayout) localLayout.findViewById(R.id.rgb_levels);
        moreLevels = (LinearLayout) localLayout.findViewById(R.id.more_levels);
        advancedButton.setOnClickListener(advancedClick);

        // initialize all level-control bars
        for (int ii = 0; ii < levelIds.length; ii ++)
        {
            seekBars[ii] = (SeekBar) customBoard.findViewById(levelIds[ii]);
            // The listener acts only on touch release, so the setProgress call below does not
            // write back into barValues.
            seekBars[ii].setOnSeekBarChangeListener(seekListener);
            // Restores the saved fraction, e.g. max 100 and 0.5 gives progress 50. The int cast
            // truncates any remainder.
            seekBars[ii].setProgress((int)(seekBars[ii].getMax() * barValues[ii]));
        }
        eqCustBoard = (LinearLayout) localLayout.findViewById(R.id.eq_cust_board);
        return localLayout;
    }

}
