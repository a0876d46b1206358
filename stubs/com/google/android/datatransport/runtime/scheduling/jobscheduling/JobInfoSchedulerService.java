// Stand-in (compile only) for Firebase's transport runtime job,
// com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService: it schedules
// no upload (nothing is sent); a is the SDK's class marker.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static int a;

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
