// Stand-in for Firebase JobDispatcher's Job: the description of one job and its Builder.
package com.firebase.jobdispatcher;

/**
 * A job: the service that runs it, its tag, trigger, lifetime and retry strategy.
 */
public final class Job {

    public final Class<? extends JobService> service;
    public final String tag;
    public final Trigger trigger;
    public final Lifetime lifetime;
    public final RetryStrategy retryStrategy;
    public final boolean replaceCurrent;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        lifetime = builder.lifetime;
        retryStrategy = builder.retryStrategy;
        replaceCurrent = builder.replaceCurrent;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Collects the job's settings; {@link #build()} makes the job.
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private Trigger trigger = Trigger.NOW;
        private Lifetime lifetime;
        private RetryStrategy retryStrategy;
        private boolean replaceCurrent;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setLifetime(Lifetime lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
