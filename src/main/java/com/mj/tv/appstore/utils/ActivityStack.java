/*
 * Keeps a process-wide, thread-safe record of open activities. Callers push soft references, and
 * popAll hands back the whole stack and empties it in one synchronized step.
 */
package com.mj.tv.appstore.utils;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's stack of open activities. Each is held through a SoftReference, so the stack does not
 * on its own keep an activity alive.
 */
public class ActivityStack {
    /**
     * The instance is created eagerly with the class, so getInstance never returns null.
     */
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<SoftReference<Activity>> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(SoftReference<Activity> activity) {
        activities.add(activity);
    }

    /** Takes every entry off the stack, the newest first. */
    public synchronized List<SoftReference<Activity>> popAll() {
        List<SoftReference<Activity>> popped = new ArrayList<>(activities);
        // Example: after pushes of A, B and C, the caller gets C, B, A and the stack is empty.
        // Because the list is a copy, later pushes do not change it.
        Collections.reverse(popped);
        activities.clear();
        return popped;
    }
}
