/*
 * Stand-in for Job (io.hypertrack.smart_scheduler), written for this app: what SmartScheduler runs,
 * with its id, callback, type, tag, interval and whether it repeats. Network type and charging are
 * kept as given; this scheduler runs the job without waiting for either.
 */
package io.hypertrack.smart_scheduler;

public class Job {

    final int jobId;
    final SmartScheduler.JobScheduledCallback callback;
    final int jobType;
    final String tag;
    final int requiredNetworkType;
    final boolean requiresCharging;
    final long intervalMillis;
    final boolean periodic;

    private Job(Builder builder) {
        jobId = builder.jobId;
        callback = builder.callback;
        jobType = builder.jobType;
        tag = builder.tag;
        requiredNetworkType = builder.requiredNetworkType;
        requiresCharging = builder.requiresCharging;
        intervalMillis = builder.intervalMillis;
        periodic = builder.periodic;
    }

    public static class Builder {
        private final int jobId;
        private final SmartScheduler.JobScheduledCallback callback;
        private final int jobType;
        private final String tag;
        private int requiredNetworkType;
        private boolean requiresCharging;
        private long intervalMillis;
        private boolean periodic;

        public Builder(int jobId, SmartScheduler.JobScheduledCallback callback, int jobType, String tag) {
            this.jobId = jobId;
            this.callback = callback;
            this.jobType = jobType;
            this.tag = tag;
        }

        public Builder setRequiredNetworkType(int networkType) {
            requiredNetworkType = networkType;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        /** Makes the job repeat every intervalMillis. */
        public Builder setPeriodic(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            periodic = true;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
