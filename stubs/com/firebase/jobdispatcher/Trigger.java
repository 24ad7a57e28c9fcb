// Stand-in for Firebase JobDispatcher's Trigger: when a job runs.
package com.firebase.jobdispatcher;

/**
 * When a job runs.
 */
public enum Trigger {
    /** At once. */
    NOW
}
