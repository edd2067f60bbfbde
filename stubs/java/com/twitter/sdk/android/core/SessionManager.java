// Stand-in for Twitter Kit's SessionManager (no registry serves Twitter Kit): holds the active
// session in memory only.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    SessionManager() { }

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
