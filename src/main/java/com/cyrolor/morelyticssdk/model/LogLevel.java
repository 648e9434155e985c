package com.cyrolor.morelyticssdk.model;

/**
 * How much the SDK logs. ALL also turns on Retrofit's full request logging.
 */
public enum LogLevel {
   ALL,
   NONE
}
