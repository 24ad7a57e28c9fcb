// Stand-in for Firebase JobDispatcher's JobService: a Service that runs onStartJob when started.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Calls {@link #onStartJob} with the job's parameters each time the service is started; when it
 * answers that no work is left, the service stops itself.
 */
public abstract class JobService extends Service {

    /**
     * Returns whether work is still going on.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Returns whether the job should be retried.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This stub passes empty parameters; the library passes the scheduled job's tag and
        // extras.
        if (!onStartJob(new JobParameters())) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Jobs are started, never bound.
        return null;
    }
}
