package com.cyrolor.morelyticssdk.model;

/**
 * Keep-alive post: only the sequence number and session length stamped by RestClient.
 */
public class Heartbeat extends MLPost {
}
