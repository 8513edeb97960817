/*
 * A LinkedList whose get and size read straight from the given MusicPlayService. While no service
 * is set, get returns null and size returns zero.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.ui.service.MusicPlayService;

import java.util.LinkedList;

/**
 * 歌曲数据列表
 */
class SongDataList extends LinkedList {
    MusicPlayService musicService = null;

    public SongDataList(MusicPlayService musicService) {
        this.musicService = musicService;
    }

    @Override
    public Object get(int index) {
        return (musicService != null) ? musicService.getTrack(index) : null;
    }

    @Override
    public int size() {
        return (musicService != null) ? musicService.getTrackCount() : 0;
    }
}
