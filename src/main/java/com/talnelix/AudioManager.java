/*
 * Routes each audio call to one of two backends by the pIncidental flag: incidental sounds go to a
 * SoundPool-based manager, ongoing ones to a manager with one MediaPlayer per resource. Each
 * backend issues its own IDs, so every call on an ID must pass the same flag that getAudioResource
 * used. Pause, resume and volume calls reach only the ongoing backend; with pIncidental true they
 * do nothing.
 */
package com.talnelix;

/** Provides access to the media Audio in a way that can be used with the NDK. */
public class AudioManager
{  
  private IncidentalAudioManager mIncidental = null;
  private OngoingAudioManager mOngoing = null;
  
  
  public AudioManager()
  {
    mIncidental = new IncidentalAudioManager(this);
    mOngoing = new OngoingAudioManager(this);
  }
  
  public int getAudioResource(String pFileName, boolean pIncidental)
  {
    return pIncidental ? mIncidental.getAudioResource(pFileName) : mOngoing.getAudioResource(pFileName);
  }
 
  public void playAudioResource(int pAudioResID, boolean pIncidental) {
    if (pIncidental)
      mIncidental.playAudioResource(pAudioResID);
    else
      mOngoing.playAudioResource(pAudioResID);
  }
  
  /**
   * Takes no flag and always targets the ongoing backend.
   */
  public void pauseAudioResource(int pAudioResID) {
    mOngoing.pauseAudioResource(pAudioResID);
  }

  public void restartAudioResource(int pAudioResID, boolean pIncidental) {
    if (pIncidental)
      mIncidental.restartAudioResource(pAudioResID);
    else
      mOngoing.restartAudioResource(pAudioResID);
  }

  public void pauseResourceAudioResource(int pAudioResID, boolean pIncidental) {
	if (!pIncidental)
      mOngoing.pauseResourceAudioResource(pAudioResID);
  }

  public void resumeResourceAudioResource(int pAudioResID, boolean pIncidental) {
    if (!pIncidental)
      mOngoing.resumeResourceAudioResource(pAudioResID);
  }
  
  public void setVolume(int pAudioResID, boolean pIncidental, float pLeft, float pRight) {
	if (!pIncidental)
	  mOngoing.setVolume(pAudioResID, pLeft, pRight);
  }
  
  public void deleteAudioResource(int pAudioResID, boolean pIncidental)
  {
    if (pIncidental)
      mIncidental.deleteAudioResource(pAudioResID);
    else
      mOngoing.deleteAudioResource(pAudioResID);
  }
  
  /**
   * Lifecycle calls go to both backends.
   */
  public void onPause() {
    mIncidental.onPause();
    mOngoing.onPause();
  }
  
  public void onResume() {
    mIncidental.onResume();
    mOngoing.onResume();
  }
}
