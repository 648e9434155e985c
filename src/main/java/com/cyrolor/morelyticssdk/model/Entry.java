package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * One step of the user's journey: a screen entry ("entry", name = breadcrumb) or an event
 * ("event", name = event name), with the screen it happened on and when (seconds since the
 * epoch).
 */
public class Entry {

   public static final String TYPE_ENTRY = "entry";
   public static final String TYPE_EVENT = "event";

   @Expose
   private String type;
   @Expose
   private String activity;
   @Expose
   private String name;
   @Expose
   private String data;
   @Expose
   private HashMap<String, String> jsonData;
   @Expose
   private long timeStamp;

   public Entry(String type, String activity, String name, String data, HashMap<String, String> jsonData, long timeStamp) {
      this.type = type;
      this.activity = activity;
      this.name = name;
      this.data = data;
      this.jsonData = jsonData;
      this.timeStamp = timeStamp;
   }

   public String getActivity() {
      return activity;
   }

   public void setActivity(String activity) {
      this.activity = activity;
   }
}
