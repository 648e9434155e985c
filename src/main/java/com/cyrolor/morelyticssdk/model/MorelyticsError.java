package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

/**
 * Body of an error reply. The server may ask for a session action even when it rejects a post.
 */
public class MorelyticsError {

   @Expose
   private String sessionAction;

   public String getSessionAction() {
      return sessionAction;
   }
}
