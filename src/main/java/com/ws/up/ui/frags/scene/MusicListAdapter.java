/*
 * Backs the song list view with TrackInfo entries. Each row shows title, artist and a playing
 * icon, and tapping a row plays that position. The list starts empty and is replaced through
 * setSongs once the service connects. The caller must then call notifyDataSetChanged before the
 * view shows the new list.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.ui.service.TrackInfo;

import java.util.LinkedList;
import java.util.List;

final class MusicListAdapter extends BaseAdapter {
	
	/**
	 * Source of the activity used for inflating rows and of the music service used by row click
	 * listeners.
	 */
	final MusicFragment fragment;
	
    MusicListAdapter(MusicFragment musicFragment) {
		this.fragment = musicFragment;
	}

	@SuppressWarnings("rawtypes")
    private List songs = new LinkedList();

    @SuppressWarnings("rawtypes")
	public void setSongs(List songIn) {
        // The incoming list is kept by reference, so later changes to it show up after the next
        // notifyDataSetChanged.
        if (this.songs != null) {
            this.songs = songIn;
        }
    }

    @Override
    public int getCount() {
        return this.songs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the song.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.adapter_music_lst_item, null);
        }
        // A fresh listener is set on every bind because a reused convertView still holds the
        // listener for its earlier position.
        convertView.setOnClickListener(new MusicItemClickListener(this, position));
        TextView titleView = (TextView)convertView.findViewById(R.id.tv_music_name);
        TextView artistView = (TextView)convertView.findViewById(R.id.tv_music_artist);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.img_music_icon);
        titleView.setText(((TrackInfo) this.songs.get(position)).title);
        artistView.setText(((TrackInfo) this.songs.get(position)).artist);
        // INVISIBLE keeps the icon's space, so text stays aligned.
        imageView.setVisibility(((TrackInfo) this.songs.get(position)).playing ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

   
}
