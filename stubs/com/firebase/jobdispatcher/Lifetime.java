// Stand-in for Firebase JobDispatcher's Lifetime: how long a scheduled job is kept.
package com.firebase.jobdispatcher;

/**
 * How long a scheduled job is kept.
 */
public enum Lifetime {
    /** Kept across reboots. */
    FOREVER
}
