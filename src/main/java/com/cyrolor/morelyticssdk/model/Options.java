/*
 * Holds the SDK's settings: log level, push id and launch flag, app version, user id, currency,
 * language and mapping URL. Builder starts from the object returned by Morelytics.loadOptions()
 * and applies each call to it directly. build returns that same object. The setters for push id,
 * app version, user id, currency and language ignore null, so a builder call with null keeps the
 * loaded value. setMappingUrl and setLogLevel accept null.
 */
package com.cyrolor.morelyticssdk.model;

import com.cyrolor.morelyticssdk.Morelytics;

/**
 * 
 * The options model holds many of the different values used in the SDK.
 * See the {@link Builder}, which starts from the currently loaded options, for setting them.
 *
 */

public class Options {
   
   /**
    * Stays NONE until setLogLevel is called.
    */
   private LogLevel logLevel = LogLevel.NONE;
   private String pushId;
   private boolean pushLaunch = false;
   private String appVersion;
   private String userId;
   private String currency;
   private String appLanguage;
   private String mappingUrl;
   
   public void setLogLevel(final LogLevel logLevel) {
      this.logLevel = logLevel;
   }
   
   public void setPushId(final String pushId) {
      // A null push id keeps the current value, while an empty string still replaces it.
      if (pushId != null) {
         this.pushId = pushId;
      }
   }
   
   public void setPushLaunch(final boolean pushLaunch) {
      this.pushLaunch = pushLaunch;
   }
   
   public void setAppVersion(final String appVersion) {
      if (appVersion != null) {
         this.appVersion = appVersion;
      }
   }
   
   public void setUserId(final String userId) {
      if (userId != null) {
         this.userId = userId;
      }
   }
   
   public void setCurrency(final String currency) {
      if (currency != null) {
         this.currency = currency;
      }
   }
   
   public void setAppLanguage(final String appLanguage) {
      if (appLanguage != null) {
         this.appLanguage = appLanguage;
      }
   }
   
   public void setMappingUrl(final String mappingUrl) {
      // Unlike most string setters here, this one stores null, which clears the mapping URL.
      this.mappingUrl = mappingUrl;
   }
   
   public LogLevel getLogLevel() {
      return logLevel;
   }
   
   public String getPushId() {
      return pushId;
   }
   
   public boolean isPushLaunch() {
      return pushLaunch;
   }
   
   public String getAppVersion() {
      return appVersion;
   }
   
   public String getUserId() {
      return userId;
   }
   
   public String getCurrency() {
      return currency;
   }
   
   public String getAppLanguage() {
      return appLanguage;
   }
   
   public String getMappingUrl() {
      return mappingUrl;
   }
   
   public static class Builder {
      
      /**
       * Loaded when the Builder is constructed. Every builder call edits this object rather than a
       * copy.
       */
      private Options options = Morelytics.loadOptions();
      
      public Builder pushId(final String value) {
         options.setPushId(value);
         return this;
      }
      
      public Builder pushLaunch(final boolean value) {
         options.setPushLaunch(value);
         return this;
      }
      
      public Builder appVersion(final String value) {
         options.setAppVersion(value);
         return this;
      }
      
      public Builder userId(final String value) {
         options.setUserId(value);
         return this;
      }
      
      public Builder currency(final String value) {
         options.setCurrency(value);
         return this;
      }
      
      public Builder appLanguage(final String value) {
         options.setAppLanguage(value);
         return this;
      }
      
      public Builder logLevel(final LogLevel value) {
         options.setLogLevel(value);
         return this;
      }
      
      public Builder mappingUrl (final String value) {
         options.setMappingUrl(value);
         return this;
      }
      
      /**
       * Returns the same instance the calls changed, so calling build twice gives one object.
       */
      public Options build() {
         return options;
      }
   }
}
