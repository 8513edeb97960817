/*
 * Scene menu screen with a bulb icon and several scene images. Clicks on the wired images open app
 * fragments by number through AppUtil. onResume schedules SceneBulbCountTask and onPause cancels
 * it; the task counts connected bulbs and posts SceneBulbImageTask to tint the bulb icon.
 * onCreateView binds the views, gives the bulb its own AnimatedClickListener and adds
 * firstLayoutListener to the root.
 */
package com.ws.up.ui.frags.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.utils.TaskScheduler;

public final class SceneFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * A single instance is reused for both schedule and cancel, so the cancel finds the runnable
     * that was scheduled.
     */
    private Runnable                     refreshTask            = new SceneBulbCountTask(this);

    final View.OnLayoutChangeListener    childLayoutListener    = new SceneChildLayoutListener(this);
    View.OnLayoutChangeListener          firstLayoutListener    = new LayoutChangeListener(this);

    ImageView                            groupView;
    ImageView                            breatheView;
    ImageView                            dayNightView;
    ImageView                            musicView;
    ImageView                            sceneView;
    ImageView                            bulbView;
    ImageView                            timingView;
    /**
     * Set by the count task and read by the image task it posts.
     */
    int                                  bulbCount;
    View                                 rootView               = null;

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater factory, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = factory.inflate(com.ws.up.dishi.R.layout.frag_scene, container, false);

        bulbView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.bulb_selection);
        // Bulb clicks go to AnimatedClickListener rather than to this fragment's onClick.
        bulbView.setOnClickListener(new AnimatedClickListener(this));
        breatheView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_scene_breathe);
        dayNightView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_scene_day_night);
        musicView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_scene_music);
        timingView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_scene_timing);
        groupView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_group);
        sceneView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_scene);

        breatheView.setOnClickListener(this);
        dayNightView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        timingView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        // Child views get their first-layout handling through this listener once the root has been
        // laid out.
        rootView.addOnLayoutChangeListener(firstLayoutListener);

        return rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The first count comes after 1000 ms and is stopped by the cancel in onPause.
        TaskScheduler.getInstance().schedule(refreshTask, 1000L, 0L);
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        TaskScheduler.getInstance().cancel(refreshTask);
    }

    @Override
    public final void onClick(View view)
    {
        AnimationUtil.playDefault(view).start();
        // -1 means no fragment is mapped, and it stays -1 for any view id missing from the switch.
        int id = -1;
        switch (view.getId())
        {
        // Fragment numbers by image: music 2, timing 3, breathe 4, day/night 5, group 6.
        case com.ws.up.dishi.R.id.img_frag_scene_music:
            id = 2;
            break;
        case com.ws.up.dishi.R.id.img_frag_scene_timing:
            id = 3;
            break;
        case com.ws.up.dishi.R.id.img_frag_scene_breathe:
            id = 4;
            break;
        case com.ws.up.dishi.R.id.img_frag_scene_day_night:
            id = 5;
            break;
        case com.ws.up.dishi.R.id.img_frag_group:
            id = 6;
            break;
        }
        // A view with no mapping shows the wait-for-develop toast instead of opening anything.
        if (id != -1)
        {
            AppUtil.openFragment(id);
        }
        else
        {
            AppUtil.showToast(com.ws.up.dishi.R.string.wait_for_develop, false);
        }
    }
}
