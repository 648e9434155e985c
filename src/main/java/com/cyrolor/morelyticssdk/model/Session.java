/*
 * Serializable per-session state: session id, related session id, heartbeat time, a session length
 * counter and a sequence counter. startNewSession clears the id and both counters, and can first
 * carry the current id into relatedSessionId. The counters are atomic, so increments from several
 * threads are not lost. The string fields are plain fields.
 */
package com.cyrolor.morelyticssdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Session implements Serializable {
   
   /**
    * A fixed serialVersionUID lets saved sessions still deserialize after class changes, as long
    * as the fields stay compatible.
    */
   private static final long serialVersionUID = 1122334455L;
   private String sessionId = "";
   private String relatedSessionId = "";
   private static final long DEFAULT_HEARTBEAT_TIME = 30;
   private long heartbeatTime = DEFAULT_HEARTBEAT_TIME;
   private AtomicLong sessionLength = new AtomicLong(0);
   private AtomicInteger sequenceNumber = new AtomicInteger(0);
   
   /**
    * Resets the session state
    * @param keepRelated Flag for keeping the related session ID
    */
   public void startNewSession(final boolean keepRelated) {
      
      // Check if this related session ID should be kept
      if (keepRelated) {
         // This must run before resetSessionId, or it would copy an empty string. If the current
         // id is already empty, setRelatedSessionId ignores it and the previous related id stays.
         setRelatedSessionId(getSessionId());
      } else {
         resetRelatedSessionId();
      }
      
      // Reset the session
      resetSessionId();
      resetSequenceNumber();
      resetSessionLength();
   }
   
   /**
    * Resets the session state
    */
   public void startNewSession() {
      startNewSession(false);
   }
   
   public String getSessionId() {
      return sessionId;
   }
   public void setSessionId(final String sessionId) {
      // Null is ignored here, but an empty string is accepted.
      if (sessionId != null) {
         this.sessionId = sessionId;
      }
   }
   
   public String getRelatedSessionId() {
      return relatedSessionId;
   }
   public void setRelatedSessionId(final String relatedSessionId) {
      // Null or empty values are ignored, so clearing this field needs resetRelatedSessionId.
      if (!TextUtils.isEmpty(relatedSessionId)) {
         this.relatedSessionId = relatedSessionId;
      }
   }
   public long getHeartbeatTime() {
      return heartbeatTime;
   }
   public void setHeartbeatTime(final long heartbeatTime) {
      this.heartbeatTime = heartbeatTime;
   }
   public long getSessionLength() {
      return sessionLength.get();
   }
   public void setSessionLength(final long sessionLength) {
      this.sessionLength.set(sessionLength);
   }
   public void incrementSessionLength() {
      this.sessionLength.incrementAndGet();
   }
   
   public int getAndIncrementSequenceNumber() {
      // Returns the value before incrementing: after a reset the first call gives 0, and the next
      // gives 1.
      return sequenceNumber.getAndIncrement();
   }
   
   public void resetSessionId() {
      this.sessionId = "";
   }
   
   public void resetSequenceNumber() {
      this.sequenceNumber.set(0);
   }
   
   public void resetSessionLength() {
      this.sessionLength.set(0);
   }
   
   public void resetRelatedSessionId() {
      this.relatedSessionId = "";
   }
}
