// Stand-in for Firebase JobDispatcher's Driver: the scheduler behind a FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

/**
 * Schedules and cancels jobs for a {@link FirebaseJobDispatcher}.
 */
public interface Driver {

    /**
     * Returns whether the job was scheduled.
     */
    boolean schedule(Job job);

    void cancel(String tag);
}
