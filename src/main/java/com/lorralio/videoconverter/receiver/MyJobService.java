package com.lorralio.videoconverter.receiver;

import android.content.IntentFilter;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Registers the call receiver for phone-state broadcasts for as long as the service lives.
 */
public class MyJobService extends JobService {

    public CallReceiver callReceiver = new CallReceiver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when the
            // service is destroyed before onStartJob. That exception is ignored.
            unregisterReceiver(callReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // The receiver is registered on this service's context, so broadcasts arrive only until
        // onDestroy unregisters it.
        registerReceiver(callReceiver, filter);

        return true; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true; // Answers the question: "Should this job be retried?"
    }
}
