/*
 * Stand-in for SmartScheduler (io.hypertrack.smart_scheduler), written for this app: keeps jobs by
 * id and runs each one through a Handler on the main looper, once after its interval or, for a
 * periodic job, every interval, reporting each run to the job's callback. Jobs last as long as the
 * process does.
 */
package io.hypertrack.smart_scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class SmartScheduler {

    /** Told of each run of a job. */
    public interface JobScheduledCallback {
        void onJobScheduled(Context context, Job job);
    }

    private static SmartScheduler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> runs = new SparseArray<>();

    private SmartScheduler(Context context) {
        this.context = context;
    }

    /** One scheduler per application: a new application (a new process) starts with no jobs. */
    public static synchronized SmartScheduler getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SmartScheduler(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean contains(int jobId) {
        return runs.get(jobId) != null;
    }

    /** Schedules the job, in place of any job with the same id. */
    public synchronized boolean addJob(final Job job) {
        removeJob(job.jobId);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (SmartScheduler.this) {
                    if (runs.get(job.jobId) != this) {
                        return;
                    }
                    if (job.periodic) {
                        handler.postDelayed(this, job.intervalMillis);
                    } else {
                        runs.remove(job.jobId);
                    }
                }
                job.callback.onJobScheduled(context, job);
            }
        };
        runs.put(job.jobId, run);
        handler.postDelayed(run, job.intervalMillis);
        return true;
    }

    public synchronized boolean removeJob(int jobId) {
        Runnable run = runs.get(jobId);
        if (run == null) {
            return false;
        }
        handler.removeCallbacks(run);
        runs.remove(jobId);
        return true;
    }
}
