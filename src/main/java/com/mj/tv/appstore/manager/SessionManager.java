/*
 * Wraps the private SharedPreferences file named session, and clearSession wipes every key in it.
 */
package com.mj.tv.appstore.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, kept in SharedPreferences.
 */
public class SessionManager {
    private static final String PREFS_NAME = "session";
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Signs the user out: every value of the session is removed. */
    public void clearSession() {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().clear().apply();
    }
}
