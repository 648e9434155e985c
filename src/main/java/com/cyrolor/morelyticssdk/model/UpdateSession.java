package com.cyrolor.morelyticssdk.model;

/**
 * A fresh copy of the session start data, sent for the session that is running.
 */
public class UpdateSession extends SessionStart {

   public UpdateSession(Session session, SessionStart sessionStart) {
      super(sessionStart);
      setSessionId(session.getSessionId());
   }
}
