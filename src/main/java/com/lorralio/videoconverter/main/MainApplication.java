/*
 * Sets up process-wide state at start-up: multidex in attachBaseContext, then in onCreate the
 * AppPreferences and Analytics singletons, Firebase Analytics and SdkInitializer, and last a
 * MyJobService job scheduled through a lazily created FirebaseJobDispatcher.
 */
package com.lorralio.videoconverter.main;

import android.app.Application;
import android.content.Context;

import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorralio.videoconverter.receiver.MyJobService;

import unnamed.AppPreferences;
import unnamed.Analytics;
import androidx.multidex.MultiDex;
import unnamed.SdkInitializer;

public class MainApplication extends Application {

    public static MainApplication instance;

    public FirebaseJobDispatcher jobDispatcher;

    /**
     * Creates the Google Play-backed dispatcher on first call and reuses it afterwards.
     */
    public FirebaseJobDispatcher getJobDispatcher() {
        if (jobDispatcher == null) {
            Driver driver = new GooglePlayDriver(this);
            jobDispatcher = new FirebaseJobDispatcher(driver);
        }

        return jobDispatcher;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Singletons are created only when absent, so an instance set earlier is kept.
        if (AppPreferences.instance == null) {
            AppPreferences.instance = new AppPreferences(this);
        }

        if (Analytics.instance == null) {
            Analytics.instance = new Analytics(this);
        }

        FirebaseAnalytics.getInstance(this);


        SdkInitializer.init(this);


        Job job;
        // Tag is the package name plus .video_converter and replaceCurrent is true, so each launch
        // replaces the scheduled job with that tag instead of adding one; FOREVER keeps it across
        // reboots and NOW asks for an immediate start.
        job = getJobDispatcher().newJobBuilder()
                .setService(MyJobService.class)
                .setTag(getPackageName() + ".video_converter")
                .setTrigger(Trigger.NOW)
                .setLifetime(Lifetime.FOREVER)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setReplaceCurrent(true)
                .build();
        try {
            getJobDispatcher().mustSchedule(job);
        } catch (Exception e) {
            e.printStackTrace();
            // mustSchedule throws when scheduling fails; the job with this tag is then cancelled.
            getJobDispatcher().cancel(job.getTag());
        }
    }
}
