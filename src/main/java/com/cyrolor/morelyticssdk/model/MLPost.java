/*
 * Carries a sequence number and a session length, both marked @Expose so Gson keeps them under
 * Expose filtering. The session length starts at zero.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

public class MLPost {
   
   @Expose
   private int sequenceNumber;
   @Expose
   private long sessionLength = 0;
   
   public int getSequenceNumber() {
      return sequenceNumber;
   }
   
   public void setSequenceNumber(int sequenceNumber) {
      this.sequenceNumber = sequenceNumber;
   }
   
   public long getSessionLength() {
      return sessionLength;
   }
   
   public void setSessionLength(long sessionLength) {
      this.sessionLength = sessionLength;
   }
}
