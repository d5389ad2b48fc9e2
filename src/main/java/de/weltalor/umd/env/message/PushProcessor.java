package de.weltalor.umd.env.message;

import android.content.Context;

/**
 * Defines an interface for message processors.
 */
public interface PushProcessor {
    /**
     * Implementations may skip the poll, so callers cannot rely on one.
     */
    void schedulePoll(Context context, long delay);
    boolean processMessage(Context context, PushMessage message);
}
