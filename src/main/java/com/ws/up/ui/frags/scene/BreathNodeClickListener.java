/*
 * Reacts to taps inside one node row of the breath editor. Color and time taps record the target
 * in the adapter and seed the matching picker from the node's current value. Add, end and delete
 * change the node list directly, keeping it between one and nine nodes.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath.NodeConf;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

final class BreathNodeClickListener implements View.OnClickListener
{
    private final NodeConf node;
    private final int position;
    private final BreathNodeAdapter adapter;
    
    
    BreathNodeClickListener(BreathNodeAdapter adapter, int position, NodeConf node)
    {
        this.adapter = adapter;
        this.position = position;
        this.node = node;
    }

    
    @Override
    final public void onClick(View v)
    {
        AnimationUtil.playDefault(v).start();
        
        switch (v.getId()) {
        
        case R.id.color_block:
            adapter.colorIndex = position;
            // The picker gets the stored hue times 360 and the stored brightness; saturation is
            // not seeded.
            adapter.fragment.colorPicker.setHue(node.hue * 360.);
            adapter.fragment.colorPicker.setBrightness(node.colorBrightness);
            adapter.fragment.showColorBoard();
            break;
            
        case R.id.trans_time_label:
            adapter.timeIndex = position;
            adapter.timeKind = 0; // transition time
            // Seconds become progress as time / max * timeScale, truncated to int; for example,
            // 2.5 s against a 10 s maximum gives 250000.
            adapter.fragment.timerSeeker.setProgress((int)(node.transTime / adapter.transMaxSeconds * adapter.timeScale));
            adapter.fragment.showTimeBoard();
            break;
            
        case R.id.keep_time_label:
            adapter.timeIndex = position;
            adapter.timeKind = 1; // keep time
            adapter.fragment.timerSeeker.setProgress((int)(node.keepTime / adapter.keepMaxSeconds * adapter.timeScale));
            adapter.fragment.showTimeBoard();
            break;
        
        case R.id.add_breath_node:
        case R.id.end:
            // Add inserts a copy of this node at its own index, pushing the node down one row,
            // while end appends the copy after the last node. For example, with 3 nodes, add on
            // row 1 puts the copy at index 1, and end puts it at index 3.
            if (adapter.getCount() < 9) {
                adapter.breath.nodes.add(v.getId() == R.id.end ?
                        adapter.getCount() : position, (new NodeConf()).copyFrom(adapter.breath.nodes.get(position)));
                adapter.fragment.adapter.notifyDataSetChanged();
            }
            else AppUtil.showToast(R.string.breath_too_many_colors, false);
            break;
            
        case R.id.delete_node:
            // At least one node always remains; trying to delete the only node just shows a toast.
            if (adapter.getCount() > 1) {
                adapter.breath.nodes.remove(position);
                adapter.fragment.adapter.notifyDataSetChanged();
            }
            else AppUtil.showToast(R.string.breath_too_few_colors, false);
            break;
            
        }
    }

}
