// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: hands jobs to its Driver.
package com.firebase.jobdispatcher;

/**
 * Builds jobs and schedules or cancels them through a {@link Driver}.
 */
public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Schedules the job, or throws when the driver could not schedule it.
     */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            // This stub throws IllegalStateException; the library's mustSchedule throws its own
            // ScheduleFailedException.
            throw new IllegalStateException("Could not schedule job " + job.getTag());
        }
    }

    public void cancel(String tag) {
        driver.cancel(tag);
    }
}
