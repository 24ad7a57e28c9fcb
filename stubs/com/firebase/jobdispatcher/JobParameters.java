// Stand-in for Firebase JobDispatcher's JobParameters: what a JobService is told about its job.
package com.firebase.jobdispatcher;

/**
 * The parameters of the job a {@link JobService} runs; the stand-in passes none.
 */
public final class JobParameters {
}
