/*
 * Shows every breath effect as a grid and keeps two static, index-aligned lists that the grid
 * adapter and the click listeners read. breaths holds what each cell draws, and breathKeys holds
 * the command sent when a cell is pressed. populateBreaths rebuilds both lists from the built-in
 * patterns followed by the user's saved breaths. onResume calls it, so the grid matches the config
 * each time the fragment returns. The add button opens the editor fragment through
 * AddBreathClickListener.
 */
package com.ws.up.ui.frags.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.SlaveCommand;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath.NodeConf;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.UIConfig;
import com.ws.up.ui.frags.BaseFragment;

import java.util.LinkedList;

public class BreathFragment extends BaseFragment
{

    private GridView gridView;
    private ImageView addBreath;

    BreathGridAdapter gridAdapter = new BreathGridAdapter(this);
    
    /**
     * Icons and names for the built-in breaths, matched by index to UIConfig.lightPatterns; both
     * arrays hold 12 entries.
     */
    private final static int[] breathIcons = {
        R.drawable.breath_rainbow, 
        R.drawable.breath_rainbow_s, 
        R.drawable.breath_heartbeat,
        R.drawable.breath_heartbeat_rs,
        R.drawable.breath_heartbeat_gs,
        R.drawable.breath_heartbeat_bs,
        R.drawable.breath_alarm,
        R.drawable.breath_twinkle,
        R.drawable.breath_twinkle_ls,
        R.drawable.breath_green_feel,
        R.drawable.breath_sunset,
        R.drawable.breath_purple_love
        };
    
    
    private final static int[] breathNames = {
        R.string.breath_rainbow, 
        R.string.breath_rainbow_s, 
        R.string.breath_heartbeat,
        R.string.breath_heartbeat_rs,
        R.string.breath_heartbeat_gs,
        R.string.breath_heartbeat_bs,
        R.string.breath_alarm,
        R.string.breath_flash,
        R.string.breath_flash_ls,
        R.string.breath_green_feel,
        R.string.breath_sunset,
        R.string.breath_purple_love
        };
    
    
    /**
     * Each index in breathKeys holds the command built from the breath at the same index in
     * breaths, so anything that adds to one list must add to the other in the same step.
     */
    final static LinkedList<CustomedBreath> breaths = new LinkedList<CustomedBreath>();
    final static LinkedList<SlaveCommand> breathKeys = new LinkedList<SlaveCommand>();
    
    
    public static void populateBreaths()
    {
        // Clearing first lets the method run again, after a delete or on each resume, without
        // duplicating entries.
        breaths.clear();
        breathKeys.clear();
        
        // The built-in count is the shorter of lightPatterns and breathIcons, so patterns without
        // an icon are skipped; for example, 14 patterns give 12 built-ins.
        for (int i = 0; i < UIConfig.lightPatterns.length && i < breathIcons.length; i += 1) {
            CustomedBreath cb = new CustomedBreath();
            cb.name = AppUtil.getString(breathNames[i]);
            cb.mode = -128;
            cb.imgUri = AppUtil.getResourceUri(breathIcons[i]);
            // Built-ins are marked not enabled, and the grid adapter reads this flag to hide their
            // edit and delete buttons.
            cb.enabled = false;
            for (int j = 0; j < UIConfig.lightPatterns[i].length; j += 1) {
                cb.nodes.add((new NodeConf()).setFrom(UIConfig.lightPatterns[i][j]));
            }
            breaths.add(cb);
            breathKeys.add(RGBCWContext.fromBreath(cb));
        }
        
        // Saved breaths are added by reference after the built-ins, so their grid index is offset
        // by the built-in count. Because they are the same objects, the delete handler can remove
        // them from the config list.
        for (CustomedBreath cb : (LinkedList<CustomedBreath>) CoreData.getInstance().uiConfig.customedBreaths) {
            breaths.add(cb);
            breathKeys.add(RGBCWContext.fromBreath(cb));
        }
    }
    
    
    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.frag_breathe, container, false);

        gridView = (GridView) root.findViewById(R.id.grid_breathe);
        gridView.setAdapter(gridAdapter);

        addBreath = (ImageView) root.findViewById(R.id.add_breath);

        addBreath.setOnClickListener(new AddBreathClickListener(this));
        
        return root;
    }
    
    
    @Override
    final public void onResume()
    {
        super.onResume();
        // Repopulating on every onResume() picks up edits and deletions. The notify that follows keeps
        // the grid count in step with the list.
        populateBreaths();
        gridAdapter.notifyDataSetChanged();
    }
    
    
    final static String TAG = BreathFragment.class.getSimpleName();
}
