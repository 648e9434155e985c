package com.cyrolor.morelyticssdk;

/**
 * Runs the session actions the server sends in a reply. An action that is run replaces the
 * caller's handling of that reply.
 */
final class MLActionManager {

    /** Drop the current session and start a new one. */
    static final String ACTION_NEW_SESSION = "NEW_SESSION";
    /** Start a new session that names the current one as its related session. */
    static final String ACTION_NEW_RELATED_SESSION = "NEW_RELATED_SESSION";

    private MLActionManager() {
    }

    /**
     * @return true when the action was known and run
     */
    static boolean processAction(String sessionAction) {
        if (ACTION_NEW_SESSION.equals(sessionAction)) {
            restartSession(false);
            return true;
        } else if (ACTION_NEW_RELATED_SESSION.equals(sessionAction)) {
            restartSession(true);
            return true;
        }
        return false;
    }

    private static void restartSession(boolean keepRelated) {
        SessionManager.stopExecutors();
        SessionManager.setSessionActive(false);
        SessionManager.getSession().startNewSession(keepRelated);
        // In the background the next resume starts the new session.
        if (!Morelytics.isPaused()) {
            SessionManager.startSession();
        }
    }
}
