/*
 * Keeps one prepared MediaPlayer per loaded file in a map keyed by IDs counting up from 0, and
 * drives playback by looking players up by ID. A separate list records players paused through
 * pauseResourceAudioResource, so resumeResourceAudioResource restarts only those. getAudioResource
 * prepares synchronously and returns -1 when loading fails.
 */
package com.talnelix;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class OngoingAudioManager implements MediaPlayer.OnCompletionListener
{
  final AudioManager owner;
  
  /**
   * Next ID to hand out; IDs are never reused after delete.
   */
  private int mTopId;
  private HashMap<Integer, MediaPlayer> mPlayersById;
  private ArrayList<MediaPlayer> mPausedPlayers;
  
  public OngoingAudioManager(AudioManager audioManager) {
    owner = audioManager;
    mTopId = 0;
    mPlayersById = new HashMap<Integer, MediaPlayer>();
    mPausedPlayers = new ArrayList<MediaPlayer>();
  }
  
  public void onPause() {
  }
  
  public void onResume() {
  }
 
  public void setVolume(int pAudioResID, float pLeft, float pRight) {
    if (mPlayersById.containsKey(pAudioResID)) {
      MediaPlayer mp = mPlayersById.get(pAudioResID);
      mp.setVolume(pLeft, pRight);
    }
  }

  /**
   * The ID must be loaded, since unlike setVolume there is no containsKey check; only a player
   * that is playing is paused and recorded.
   */
  public void pauseResourceAudioResource(int pAudioResID) {
    MediaPlayer mp = mPlayersById.get(pAudioResID);
    if (mp.isPlaying()) {
      mp.pause();
      mPausedPlayers.add(mp);
    }
  }

  public void resumeResourceAudioResource(int pAudioResID) {
    MediaPlayer mp = mPlayersById.get(pAudioResID);
    // Players paused through pauseAudioResource are not in the list, so they are not started here.
    if (mPausedPlayers.contains(mp)) {
      mp.start();
      mPausedPlayers.remove(mp);
    }
  }

  public void deleteAudioResource(int pAudioResID)
  {
    if (mPlayersById.containsKey(pAudioResID)) {
      MediaPlayer mp = mPlayersById.get(pAudioResID);
      mp.release();
      mPlayersById.remove(pAudioResID);
    }
  }
  
  public int getAudioResource(String pFileName)
  {
    File file = new File(pFileName);
    MediaPlayer mp = new MediaPlayer();    
    mp.setOnCompletionListener(this);
    
    int audioResID = -1;
    
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(file);
      // The player takes the file descriptor; the stream is closed in finally once prepare has
      // run.
      mp.setDataSource(fis.getFD());
      mp.prepare();
  
      // An ID is assigned only after prepare succeeds: the first load gets 0 and mTopId becomes 1.
      mPlayersById.put(mTopId, mp);
      mTopId++;
      
      audioResID = mTopId - 1;
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // A failed player never enters the map, so it is released here.
      if (audioResID == -1) {
        mp.release();
      }
    }
    
    return audioResID;
  }
  
  public void playAudioResource(int pAudioResID) {
    MediaPlayer mp = mPlayersById.get(pAudioResID);
    mp.start();
  }
  
  public void pauseAudioResource(int pAudioResID) {
    MediaPlayer mp = mPlayersById.get(pAudioResID);
    if (mp.isPlaying())
      mp.pause();
  }
  
  public void restartAudioResource(int pAudioResID) {
    MediaPlayer mp = mPlayersById.get(pAudioResID);
    // Rewinds before starting so playback begins from the start.
    mp.seekTo(0);
    mp.start();
  }

  public void onCompletion(MediaPlayer player) {
  }
}
