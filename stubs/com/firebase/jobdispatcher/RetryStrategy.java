// Stand-in for Firebase JobDispatcher's RetryStrategy: how a failed job is retried.
package com.firebase.jobdispatcher;

/**
 * How a failed job is retried.
 */
public enum RetryStrategy {
    /** Retried after a linearly growing delay. */
    DEFAULT_LINEAR
}
