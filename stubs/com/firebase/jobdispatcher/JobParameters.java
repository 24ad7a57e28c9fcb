// Stand-in for Firebase JobDispatcher's JobParameters: what a JobService is told about its job.
package com.firebase.jobdispatcher;

/**
 * The parameters of the job a {@link JobService} runs.
 */
public final class JobParameters {

    public final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }
}
