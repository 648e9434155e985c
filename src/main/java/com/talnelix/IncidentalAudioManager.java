/*
 * Plays short sounds through one SoundPool allowing five simultaneous streams on the music stream;
 * the IDs it returns are SoundPool sound IDs that play, restart and delete pass straight back.
 */
package com.talnelix;

import android.media.SoundPool;

import java.io.File;

class IncidentalAudioManager
{
  final AudioManager owner;
  
  private SoundPool mSoundPool;

  public IncidentalAudioManager(AudioManager audioManager) {
    owner = audioManager;
    mSoundPool = null;
    mSoundPool = new SoundPool(5, android.media.AudioManager.STREAM_MUSIC, 0);      
  }

  public void onPause() {
  }
  
  public void onResume() {
  }

  public void deleteAudioResource(int pAudioResID)
  {
    mSoundPool.unload(pAudioResID);
  }
  
  
  public int getAudioResource(String pFileName)
  {
    File file = new File(pFileName);
    // SoundPool loads asynchronously, so playing right after this may produce no sound until
    // loading finishes.
    return mSoundPool.load(file.getAbsolutePath(), 1);
  }
  
  public void playAudioResource(int pAudioResID) {
    // Full volume on both sides, priority 1, no loop, normal rate.
    mSoundPool.play(pAudioResID, 1, 1, 1, 0, 1);
  }

  public void restartAudioResource(int pAudioResID) {
	// Starts a new stream rather than rewinding; an earlier stream of the same sound keeps
	// playing.
	playAudioResource(pAudioResID);
  }
}
