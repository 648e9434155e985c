package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

/**
 * The server's reply to every session post. Zero length or heartbeat values mean "keep the current
 * ones"; a non-empty sessionAction is run by MLActionManager.
 */
public class SessionResponse {

   @Expose
   private String sessionId;
   @Expose
   private String deviceId;
   @Expose
   private String sessionAction;
   @Expose
   private long sessionLength;
   @Expose
   private long heartbeatTime;

   public String getSessionId() {
      return sessionId;
   }

   public String getDeviceId() {
      return deviceId;
   }

   public String getSessionAction() {
      return sessionAction;
   }

   public long getSessionLength() {
      return sessionLength;
   }

   public long getHeartbeatTime() {
      return heartbeatTime;
   }
}
