// Stand-in for Firebase JobDispatcher's GooglePlayDriver: Google Play's scheduler is absent here, so
// jobs (all triggered NOW) start their service at once.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a job's {@link JobService} at once, and stops it again on cancel.
 */
public class GooglePlayDriver implements Driver {

    private final Context context;
    private final Map<String, Job> jobs = new HashMap<>();

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public boolean schedule(Job job) {
        jobs.put(job.getTag(), job);
        return context.startService(new Intent(context, job.service)) != null;
    }

    @Override
    public void cancel(String tag) {
        Job job = jobs.remove(tag);
        if (job != null) {
            context.stopService(new Intent(context, job.service));
        }
    }
}
