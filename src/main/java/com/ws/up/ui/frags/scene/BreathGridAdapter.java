/*
 * Binds the static BreathFragment.breaths list to the grid, one cell per breath. Each bind wires
 * fresh listeners that carry the cell's current position: a press applies the breath, while edit
 * and delete act only on breaths whose enabled flag is set.
 */
package com.ws.up.ui.frags.scene;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;

final class BreathGridAdapter extends BaseAdapter
{
    final BreathFragment breathFragment;
    
    
    BreathGridAdapter(BreathFragment fragment) { this.breathFragment = fragment; }

    
    @Override
    final public int getCount() { return BreathFragment.breaths.size(); }

    
    /**
     * Items are identified by position alone; callers read the breath itself from
     * BreathFragment.breaths.
     */
    @Override
    final public Object getItem(int position) { return position; }

    
    @Override
    final public long getItemId(int position) { return position; }

    
    @SuppressLint("InflateParams")
    @Override
    final public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled cell keeps its old view, and every field and listener below is set again for
        // the new position.
        if (convertView == null) {
            convertView = View.inflate(breathFragment.getActivity(), R.layout.adapter_breath_grid, null);
        }
        
        final ImageView thumbnail = (ImageView)convertView.findViewById(R.id.img_breath_type);
        final TextView tvName = (TextView) convertView.findViewById(R.id.tv_breath_name);

        thumbnail.setImageURI(BreathFragment.breaths.get(position).imgUri);
        // If the URI yields no drawable, a generic icon is shown instead.
        if (thumbnail.getDrawable() == null) thumbnail.setImageResource(R.drawable.customed_breath_icon_right);
        
        tvName.setText(BreathFragment.breaths.get(position).name);
        
        // Keeps the thumbnail's height at three quarters of its width whenever the cell is laid
        // out.
        convertView.addOnLayoutChangeListener(new ThumbnailLayoutListener(this, thumbnail, position));
        
        final ImageView editBreath = (ImageView) convertView.findViewById(R.id.edit);
        final ImageView deleteBreath = (ImageView) convertView.findViewById(R.id.delete);
        
        final BreathItemClickListener clickListener = new BreathItemClickListener(this, position);
        
        // Only breaths with enabled set show edit and delete; populateBreaths clears the flag on
        // every built-in.
        boolean isCustomed = BreathFragment.breaths.get(position).enabled;
        editBreath.setVisibility(isCustomed ? View.VISIBLE : View.GONE);
        deleteBreath.setVisibility(isCustomed ? View.VISIBLE : View.GONE);
        
        editBreath.setOnClickListener(clickListener);
        deleteBreath.setOnClickListener(clickListener);
        
        convertView.setOnClickListener(new BreathPressListener(this, position));

        return convertView;
    }
}
