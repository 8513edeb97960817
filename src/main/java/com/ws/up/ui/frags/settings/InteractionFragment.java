/*
 * Interaction menu screen with six effect images and a bulb icon that is tinted by a background
 * count of connected bulbs. onCreateView binds the views and adds the first-layout listener.
 * onResume schedules InteractionBulbCountTask on TaskScheduler and onPause cancels it, so counting
 * runs only between those calls. The count task writes bulbCount and posts
 * InteractionBulbImageTask through uiHandler to change the icon. Clicks on the effect images start
 * ContainerActivity with a fragment_id extra.
 */
package com.ws.up.ui.frags.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.utils.TaskScheduler;

public final class InteractionFragment extends BaseFragment implements View.OnClickListener
{
    View                          rootView               = null;

    ImageView                     bulbView;
    /**
     * Written by the count task and read by the image task it posts afterwards.
     */
    int                           bulbCount;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * that thread must have one.
     */
    public Handler                uiHandler              = new Handler();

    ImageView                     bounceView;
    ImageView                     roarView;
    ImageView                     babyLoveColorView;
    ImageView                     heartBeatView;
    ImageView                     shakeView;
    ImageView                     kickSquaresView;

    /**
     * One instance is reused for both schedule and cancel, so the cancel in onPause targets the
     * same runnable.
     */
    private Runnable              refreshTask            = new InteractionBulbCountTask(this);

    View.OnLayoutChangeListener   firstLayoutListener    = new InteractionFirstLayoutListener(this);
    View.OnLayoutChangeListener   childLayoutListener    = new InteractionChildLayoutListener(this);

    @Override
    public final View onCreateView(LayoutInflater factory, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = factory.inflate(com.ws.up.dishi.R.layout.frag_interaction, container, false);

        bulbView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.bulb_selection);
        bulbView.setOnClickListener(new InteractionBulbClickListener(this));

        bounceView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_interaction_bounce);
        roarView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_interaction_roar);
        babyLoveColorView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_interaction_baby_love_color);
        heartBeatView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_interaction_heart_beat);
        shakeView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_interaction_shake);
        kickSquaresView = (ImageView) rootView.findViewById(com.ws.up.dishi.R.id.img_frag_interaction_kick_squares);

        bounceView.setOnClickListener(this);
        roarView.setOnClickListener(this);
        babyLoveColorView.setOnClickListener(this);
        heartBeatView.setOnClickListener(this);
        shakeView.setOnClickListener(this);
        kickSquaresView.setOnClickListener(this);
        // The effect images get their initial child-layout handling through this listener after
        // the root's first layout.
        rootView.addOnLayoutChangeListener(firstLayoutListener);

        return rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The first count comes after 1000 ms. It is paired with the cancel in onPause.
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
        // The press animation plays for every image, including kick squares, which opens nothing.
        AnimationUtil.playDefault(view).start();
        // Each effect starts ContainerActivity with its own fragment_id: bounce 8, roar 9, baby
        // love color 10, heart beat 11, shake 1.
        switch (view.getId()) {
        case com.ws.up.dishi.R.id.img_frag_interaction_bounce: {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("fragment_id", 8);
            startActivity(intent);
            break;
        }
        case com.ws.up.dishi.R.id.img_frag_interaction_roar: {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("fragment_id", 9);
            startActivity(intent);
            break;
        }
        case com.ws.up.dishi.R.id.img_frag_interaction_baby_love_color: {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("fragment_id", 10);
            startActivity(intent);
            break;
        }
        case com.ws.up.dishi.R.id.img_frag_interaction_heart_beat: {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("fragment_id", 11);
            startActivity(intent);
            break;
        }
        case com.ws.up.dishi.R.id.img_frag_interaction_shake: {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("fragment_id", 1);
            startActivity(intent);
            break;
        }
        // Kick squares shares the default branch, so a click on it only animates.
        case com.ws.up.dishi.R.id.img_frag_interaction_kick_squares:
        default:
            break;
        }
    }

}
