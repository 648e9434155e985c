/*
 * Holds two string-to-string maps, mapping and exclusions, both exposed to Gson and empty at
 * first. The getters return the live maps, so callers can change them in place.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class Mapping {
   
   @Expose
   private HashMap<String, String> mapping = new HashMap<>();
   @Expose
   private HashMap<String, String> exclusions = new HashMap<>();
   
   public HashMap<String, String> getMapping() {
      return mapping;
   }
   
   public HashMap<String, String> getExclusions() {
      return exclusions;
   }
}
