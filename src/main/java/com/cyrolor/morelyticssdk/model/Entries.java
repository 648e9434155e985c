/*
 * Holds a synchronized list of Entry objects that Gson writes under the JSON key "events". The
 * setter replaces the list with whatever is passed in, synchronized or not.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Entries {
   
   @SerializedName("events")
   private List<Entry> journeyTrackingEntries = Collections.synchronizedList(new ArrayList<Entry>());
   
   public List<Entry> getJourneyTrackingEntries() {
      return journeyTrackingEntries;
   }
   
   public void setJourneyTrackingEntries(List<Entry> journeyTrackingEntries) {
      this.journeyTrackingEntries = journeyTrackingEntries;
   }
}
