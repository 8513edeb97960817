/*
 * Backs the node list of the breath being edited, one row per NodeConf showing its color,
 * transition time and keep time. Row taps, handled by BreathNodeClickListener, record which node
 * and field are pending in colorIndex, timeIndex and timeKind, then open a picker. The fragment
 * then calls updateNodeColor or updateNodeTime with the result, which writes to that node, redraws
 * the list and clears the pending state. updateTimeLabel previews the seconds while the seek bar
 * moves. breath must be set before the list asks for its count.
 */
package com.ws.up.ui.frags.scene;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath.NodeConf;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.config.BulbTint;
import com.ws.utils.Util.UIColor;

final class BreathNodeAdapter extends BaseAdapter
{
    /**
     * A seek bar progress equal to timeScale maps to the kind's maximum, using seconds = progress
     * / timeScale * max. For example, progress 500000 gives 5.0 s of transition time or 10.0 s of
     * keep time.
     */
    double timeScale = 1000000.;
    double keepMaxSeconds = 20.;
    double transMaxSeconds = 10.;
    
    public StandardSlave.RGBCWContext.CustomedBreath breath = null;
    /**
     * The value -1 means no edit is pending. timeKind 0 selects transition time, and any other
     * non-negative value selects keep time.
     */
    public int colorIndex = -1;
    public int timeIndex = -1;
    public int timeKind = -1;
    
    final BreathEditFragment fragment;
    

    BreathNodeAdapter(BreathEditFragment fragment) { this.fragment = fragment; }
    
    
    final public void updateTimeLabel(int progress)
    {
        // The format "% 3.1f" gives one decimal with a leading space for positive values, so 5.0
        // becomes " 5.0". It uses the default locale's decimal separator.
        if (timeKind >= 0) fragment.timeValue.setText(String.format("% 3.1f", (timeKind == 0 ? transMaxSeconds : keepMaxSeconds) * (progress / timeScale)));
    }
    
    
    final public void updateNodeColor(UIColor color)
    {
        // An unset or out-of-range index leaves the nodes untouched, but the index is still reset,
        // so each picker result applies at most once.
        if (colorIndex >= 0 && colorIndex < breath.nodes.size()) {
            breath.nodes.get(colorIndex).hue = color.hue();
            breath.nodes.get(colorIndex).saturation = color.saturation();
            breath.nodes.get(colorIndex).colorBrightness = color.brightness();
            fragment.adapter.notifyDataSetChanged();
        }
        colorIndex = -1;
    }
    
    
    final public void updateNodeTime(int progress)
    {

        if (timeIndex >= 0 && timeIndex < breath.nodes.size()) {
            if (timeKind >= 0) {
                // Progress is turned back into seconds, the inverse of the conversion the click
                // listener used to seed the seek bar.
                if (timeKind == 0)
                    breath.nodes.get(timeIndex).transTime = progress / timeScale * transMaxSeconds;
                else
                    breath.nodes.get(timeIndex).keepTime = progress / timeScale * keepMaxSeconds;
                
                fragment.adapter.notifyDataSetChanged();
            }
        }
        // Both fields are reset on every path, so a later seek bar result without a new tap
        // changes nothing.
        timeIndex = -1;
        timeKind = -1;
    }
    
    
    @Override
    final public int getCount() { return breath.nodes.size(); }

    
    @Override
    final public Object getItem(int position) { return breath.nodes.get(position); }

    
    @Override
    final public long getItemId(int position) { return position; }

    
    @SuppressLint("InflateParams")
    @Override
    final public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflated rows are reused; the labels, markers, tint and listeners below are set again on
        // every bind.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.edit_breath_list_item, null);
            convertView.setOnClickListener(null);
        }
        
        final NodeConf node = breath.nodes.get(position);
        
        final TextView transLabel = (TextView)convertView.findViewById(R.id.trans_time_label);
        final TextView keepLabel = (TextView)convertView.findViewById(R.id.keep_time_label);
        
        // fill item content
        transLabel.setText(AppUtil.getString(R.string.breath_trans_time_prefix) + ": " + String.format("% 3.1f", node.transTime));
        keepLabel.setText(AppUtil.getString(R.string.breath_keep_time_prefix) + ": " + String.format("% 3.1f", node.keepTime));
        
        final ImageView colorLabel = (ImageView)convertView.findViewById(R.id.color_block);
        final ImageView add_node = (ImageView)convertView.findViewById(R.id.add_breath_node);
        final ImageView delete = (ImageView)convertView.findViewById(R.id.delete_node);
        final ImageView start = (ImageView)convertView.findViewById(R.id.start);
        final ImageView end = (ImageView)convertView.findViewById(R.id.end);
        
        // The start marker shows only on the first row and the end marker only on the last;
        // tapping end appends a node.
        start.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        end.setVisibility(position == (getCount() - 1) ? View.VISIBLE : View.GONE);
        
        // The color block is a circle tinted with the node's hue, saturation and brightness.
        colorLabel.setImageDrawable((new BulbTint()).setTintColor(new UIColor(node.hue, node.saturation, node.colorBrightness)).loadTintedDrawable(R.drawable.num_circle_light));
        
        // One listener per bind carries this row's position and node, and it dispatches on the
        // tapped view's id.
        final BreathNodeClickListener clickListener = new BreathNodeClickListener(this, position, node);

        colorLabel.setOnClickListener(clickListener);
        transLabel.setOnClickListener(clickListener);
        keepLabel.setOnClickListener(clickListener);
        add_node.setOnClickListener(clickListener);
        delete.setOnClickListener(clickListener);
        end.setOnClickListener(clickListener);
        
        return convertView;
    }
}
