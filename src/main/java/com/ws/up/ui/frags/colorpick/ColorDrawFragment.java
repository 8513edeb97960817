/*
 * Screen for choosing a light color from a hue/brightness picker or from a row of 14 preset hue
 * swatches. Changes from the picker and taps on swatches both go through applyColor. It throttles
 * drag updates to one per 120 ms window, then hands each send to a background task. On pause, the
 * picker's hue and brightness are saved to the shared UI config. On resume they are loaded back
 * into the picker.
 */
package com.ws.up.ui.frags.colorpick;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.up.ui.view.SimpleColorPicker;
import com.ws.utils.Throttle;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Util;

public final class ColorDrawFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_color_draw, container, false);
        getActivity().getWindow().getWindowManager();

        previewContainer = (RelativeLayout) view.findViewById(R.id.color_draw_picker);
        final RelativeLayout.LayoutParams pickParams = new RelativeLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        pickParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pickParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The listener sends every picker change through applyColor, so dragging is throttled
        // there.
        colorPicker = new SimpleColorPicker(getActivity(), null, 0);
        colorPicker.callbacks.add(new PickerColorListener(ColorDrawFragment.this));
        colorPicker.setMode(0);
        previewContainer.addView(colorPicker, pickParams);

        // add the image array to the list
        LinearLayout mycolor1 = (LinearLayout) view.findViewById(R.id.color_block_list1);
        LinearLayout mycolor2 = (LinearLayout) view.findViewById(R.id.color_block_list2);

        ImageView ColorImg=(ImageView)view.findViewById(R.id.color_block) ;

        BlockClickListener bcListener = new BlockClickListener(ColorDrawFragment.this);

        // Swatches alternate between the two rows: even indices go to the first row, odd to the
        // second.
        for(int i=0; i< 14; i++){

            LinearLayout rLayout = (i%2 == 0) ? mycolor1 : mycolor2;

            ImageView imageview = (ImageView) inflater.inflate(R.layout.image_view_layout, rLayout, false);
            // Hues are spaced 360/14 degrees apart, so i = 7 gives 180 degrees. BlockClickListener
            // rebuilds the same hue from the id.
            imageview.setBackgroundColor(Color.HSVToColor(new float[]{(float) (360.0 / 14 * (i % 14)), 1.f, 1.f}));
            // Ids start at 1 and are read back by BlockClickListener as (id - 1) % 14.
            imageview.setId(i + 1);
            // Each swatch copies the template's layout params before the template is hidden below.
            imageview.setLayoutParams(ColorImg.getLayoutParams());
            imageview.setOnClickListener(bcListener);
            rLayout.addView(imageview);
        }
        // turn off for the template image view
        ColorImg.setVisibility(View.GONE);
        view.findViewById(R.id.color_draw_back_img).setOnClickListener(this);
        return view;
    }

    /**
     * A forced send always goes out. Otherwise it goes out only when the 120 ms throttle allows a
     * tick, which drops most updates during a fast drag.
     */
    public final void applyColor(Util.UIColor color, boolean forceNow) {
        if (forceNow || throttle.tryTick()) {

            throttle.tryTick();
            // Sending runs on the scheduler so the device dispatch doesn't block the UI thread.
            TaskScheduler.getInstance().execute(new ColorSendTask(this, color, forceNow));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posted instead of run now, so the picker is restored after the view work already queued
        // on the handler.
        handler.post(new ColorSyncTask(this));
    }

    @Override
    public final void onPause() {
        // Picker hue is in degrees and is stored as a fraction (180 becomes 0.5). Saturation is
        // stored as 1.0 whatever the picker shows.
        CoreData.getInstance().uiConfig.lastRGB =
                new Util.UIColor(colorPicker.getHue() / 360.0, 1.0, colorPicker.getBrightness());
        super.onPause();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.color_draw_back_img:
            final Intent intent = new Intent();
            intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    private RelativeLayout previewContainer;
    SimpleColorPicker colorPicker;
    private Throttle throttle = new Throttle(120L);
}
