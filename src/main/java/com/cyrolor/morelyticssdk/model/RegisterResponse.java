package com.cyrolor.morelyticssdk.model;

/**
 * Reply to the device registration. It carries the new deviceId (and may carry a session action),
 * so RestClient handles it like any session response.
 */
public class RegisterResponse extends SessionResponse {
}
