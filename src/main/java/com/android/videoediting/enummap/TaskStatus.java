/*
 * Lists the seven task states in a fixed order, and all() returns them in that order, from CREATED
 * to CANCELLED.
 */
package com.android.videoediting.enummap;

/**
 * The states a task goes through; EnumOrdinalMap maps their ordinals to switch cases.
 */
public final class TaskStatus {

    public enum Kind {
        CREATED, PENDING, RUNNING, PAUSED, SUCCEEDED, FAILED, CANCELLED;

        /**
         * values() builds a new array on each call, so a caller may change the returned array
         * without touching the enum.
         */
        public static Kind[] all() {
            return values();
        }
    }
}
