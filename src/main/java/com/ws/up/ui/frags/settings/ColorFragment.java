/*
 * Main color screen with a connected-bulb counter, shortcut panels, bulb on/off buttons and a
 * field of tinted bubbles that float upward; tapping a bubble sets the default group to its hue.
 * onResume builds every bubble, posts BubbleLoopTask on the UI handler and schedules
 * ColorRefreshTask on TaskScheduler. Each refresh counts connected bulbs and hands
 * BulbStatusUpdater to the UI thread, which repaints the counter and launches bubbles. onPause
 * cancels both and empties the bubble area, and the static bubble views are reattached on the next
 * resume.
 */
package com.ws.up.ui.frags.settings;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.BulbTint;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.up.ui.view.LightAdjustDialog;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Util;

public class ColorFragment extends BaseFragment implements View.OnClickListener
{
    static final String LOG_TAG = ColorFragment.class.getSimpleName();

    private Dialog coolWarmDialog;

    ImageView numCircle;
    TextView connNum;
    private ImageView eqLighting;
    ImageView bulbSelection;
    /**
     * Static ring of bubble views and matching tinted drawables, indexed by slot. Because they
     * outlive fragment instances, createBubble rebinds listeners and BubbleAddTask detaches them
     * from old parents.
     */
    static ImageView bubbleViews[];
    static Drawable bubbleDrawables[];
    RelativeLayout bubbleGround;
    /**
     * Count last shown in connNum. -1 forces BulbStatusUpdater to repaint, because onBulbCount is
     * never negative.
     */
    int bulbCount = 0;
    int bubbleIndex = 0;
    /**
     * Launch counter that BulbStatusUpdater raises to travelDistance, then trims to just below it.
     */
    int bubbleProgress = 0;

    static {
        // The slot count scales with screen height: a 720dp-tall screen gives 720 / 72 × 3 × 1.5 =
        // 45 bubbles.
        bubbleViews = new ImageView[(int) (AppUtil.getScreenSizeDp().y / 72 * 3 * 1.5)]; bubbleDrawables = new Drawable[bubbleViews.length];
    }

    Runnable colorTask = new ColorRefreshTask(this);
    public Runnable bubbleTask = new BubbleLoopTask(this);
    Handler uiHandler = new Handler();
    /**
     * Gates BubbleLoopTask's repost; onResume and onPause both set it to false.
     */
    boolean running = false;

    /**
     * Drawable and view for a slot are made once and kept; the view's click listener is this
     * instance's. Attaching to bubbleGround happens on the UI thread.
     */
    void createBubble(final int index)
    {
        // The hue cycles through 14 steps. Index 16 gives 16 % 14 = 2 and a hue of 2/14 ≈ 0.143,
        // so slots 2 and 16 share a color.
        final double hue = 1.0 / 14 * (index % 14);
        // Drawables are made lazily, tinted from that same hue at full saturation and brightness.
        if (ColorFragment.bubbleDrawables[index] == null) {
            final Util.UIColor uiColor = new Util.UIColor((((double)(index % 14) / 14)), 1.0d, 1.0d);
            final Util.UIColor tintColor = new Util.UIColor(uiColor.hue(), uiColor.saturation(), uiColor.brightness());
            ColorFragment.bubbleDrawables[index] = new BulbTint().setTintColor(tintColor).loadTintedDrawable(R.drawable.bubbles_0_7);
        }
        if (ColorFragment.bubbleViews[index] == null) {
            ColorFragment.bubbleViews[index] = (ImageView) ImageView.inflate(getActivity().getApplicationContext(), R.layout.bubble_layout, null);
        }
        // Bound again on every call, so the static view's clicks reach this instance, not an
        // earlier one.
        ColorFragment.bubbleViews[index].setOnClickListener(new BubbleClickListener(this, hue, index));
        getActivity().runOnUiThread(new BubbleAddTask(this, index));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_color, container, false);

        numCircle = (ImageView) rootView.findViewById(R.id.num_circle);
        connNum = (TextView) rootView.findViewById(R.id.conn_num);
        View camPicLay = rootView.findViewById(R.id.cam_pic_lay);
        View adjColorLay = rootView.findViewById(R.id.adj_color_lay);
        View coolWarmColorLay  = rootView.findViewById(R.id.cool_warm_color_lay);

        //第一句仅仅是找到相应的layout布局，一句是实现当点击该layout时产生相应的事件

        camPicLay.setOnClickListener(this);
        adjColorLay.setOnClickListener(this);
        coolWarmColorLay.setOnClickListener(this);

        eqLighting = (ImageView) rootView.findViewById(R.id.eq_lighting);
        eqLighting.setOnClickListener(this);
        eqLighting.setVisibility((SysConfig.testMode ? View.VISIBLE : View.GONE));

        bulbSelection = (ImageView) rootView.findViewById(R.id.bulb_selection);
        bulbSelection.setOnClickListener(this);

        ImageView turnOn = (ImageView) rootView.findViewById(R.id.bulb_on);
        ImageView turnOff = (ImageView) rootView.findViewById(R.id.bulb_off);
        View.OnClickListener turnLightListener = new BulbToggleListener(this, turnOn);
        turnOn.setOnClickListener(turnLightListener);
        turnOff.setOnClickListener(turnLightListener);

        bubbleGround = (RelativeLayout) rootView.findViewById(R.id.bubble_ground);

        return rootView;
    }

    @Override public final void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Every slot gets a view and a current listener before the first launch, so onPause can
        // iterate bubbleViews without meeting an empty slot.
        for (int i = 0; i < bubbleViews.length; createBubble(i++)) { }
        // -1 forces the first status update to paint the counter and icons.
        bulbCount = -1;
        bubbleProgress = 0;
        running = false;
        uiHandler.postDelayed(bubbleTask, 40);

        if (!running) {
            // Registered with TaskScheduler and cancelled in onPause using the same Runnable, so
            // colorTask must remain the same object.
            TaskScheduler.getInstance().schedule(colorTask, 300, 340);
        }
        SysConfig.setUpdateRequired(true);  // 更新设置
    }

    @Override
    public final void onPause()
    {
        if (!running) {
            TaskScheduler.getInstance().cancel(colorTask);
        }
        running = false;
        uiHandler.removeCallbacks(bubbleTask);

        // Drops drawable references from the static views. bubbleDrawables keeps them, and
        // BubbleAddTask sets them back on resume.
        for (ImageView bubbleView : bubbleViews) {
            bubbleView.setImageDrawable(null);
        }
        // Detaches every bubble so that the static views no longer belong to this layout.
        bubbleGround.removeAllViews();
        super.onPause();
    }

    @Override public void onClick(View v)
    {
        AnimationUtil.playDefault(v).start();  // 执行点击动画
        switch (v.getId()) {

            case R.id.eq_lighting:
                TaskScheduler.getInstance().execute(new ColorAllDevicesTask(this));
                return;
            case R.id.bulb_selection:
                AppUtil.openFragment(12);  // open select bulb fragment
                return;
            case R.id.cam_pic_lay:
                AppUtil.openFragment(14);
                return;
            case R.id.adj_color_lay:
                AppUtil.openFragment(7);
                return;
            case R.id.cool_warm_color_lay:
                // The dialog is created on first use and reused; onDestroyView dismisses it and
                // clears the reference.
                if (coolWarmDialog == null) { coolWarmDialog = new LightAdjustDialog(getActivity(), R.style.myDialogTheme); } // Light adjust dialog
                coolWarmDialog.show();
                // 调柔光和色温

            default:
        }
    }

    @Override
    public final void onDestroyView() {
        if (coolWarmDialog != null) {
            if (coolWarmDialog.isShowing()) { coolWarmDialog.dismiss(); }
            coolWarmDialog = null;
        }
        super.onDestroyView();
    }
}
