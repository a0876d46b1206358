/*
 * Bundles a report manager and the worker whose executor would run the sending. The static and
 * instance entry points both return a null Task, and the fields start null until assigned.
 */
package crash;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/** Compile-only: the crash-report sender DelegateAdapter's default then() names; no reports are kept or sent. */
public final class CrashController {
    public ReportManager reportManager;
    public Worker worker;

    public static Task<?> submitReports(CrashController controller) {
        return null;
    }

    public static final class ReportManager {
        public Task<?> sendReports(Object settings, Executor executor) {
            return null;
        }
    }

    public static final class Worker {
        public Executor executor;
    }
}
