// Stand-in for Firebase JobDispatcher's Job: the description of one job and its Builder.
package com.firebase.jobdispatcher;

/**
 * A job: the service that runs it and its tag.
 */
public final class Job {

    public final Class<? extends JobService> service;
    public final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Collects the job's settings; {@link #build()} makes the job. The trigger, lifetime, retry
     * strategy and replace flag are not kept: the stand-in driver starts every job at once.
     */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            return this;
        }

        public Builder setLifetime(Lifetime lifetime) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Job build() {
            // This stub builds a job even without a service or tag; the library's build validates
            // the job and throws when it is invalid.
            return new Job(this);
        }
    }
}
