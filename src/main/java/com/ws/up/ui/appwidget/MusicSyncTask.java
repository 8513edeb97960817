package com.ws.up.ui.appwidget;

import com.ws.up.frame.CoreData;

/**
 * sync music service to last status
 *
 */
final class MusicSyncTask implements Runnable 
{
    final MusicServiceConnection connection;
    
    MusicSyncTask(MusicServiceConnection connection)
    {
        this.connection = connection;
    }

    public final void run()
    {
        // Scans for music first when the service has no tracks.
        if(XlightWidgetProvider.musicService.getTrackCount()==0){
        	XlightWidgetProvider.musicService.scanMusic();
            
        }
        // Resumes only if nothing is playing and the saved index is below the track count. The
        // saved position is then restored with seekTo().
        if (!XlightWidgetProvider.musicService.isPlaying() && CoreData.getInstance().uiConfig.lastMusicPlayIdx < XlightWidgetProvider.musicService.getTrackCount()){
        	XlightWidgetProvider.musicService.playTrack(CoreData.getInstance().uiConfig.lastMusicPlayIdx);
        	XlightWidgetProvider.musicService.seekTo((int)CoreData.getInstance().uiConfig.lastPlayDur);        	
        }
    }
}
