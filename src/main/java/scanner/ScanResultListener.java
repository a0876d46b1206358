/*
 * Created with the two clock readings taken when the scan began, it hands them to the scanner
 * client unchanged once the task finishes.
 */
package scanner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;

/** Records how a scan ended once its task completes: 0 when a code was read, 201 otherwise. */
public final class ScanResultListener implements OnCompleteListener {
    public final GmsBarcodeScanner client;
    public final long elapsedRealtime;
    public final long currentTimeMillis;

    public ScanResultListener(GmsBarcodeScanner client, long elapsedRealtime, long currentTimeMillis) {
        this.client = client;
        this.elapsedRealtime = elapsedRealtime;
        this.currentTimeMillis = currentTimeMillis;
    }

    @Override
    public void onComplete(Task task) {
        // Any outcome that is not a success, a cancellation included, is reported as 201; the
        // task's result value is not read.
        client.logResult(task.isSuccessful() ? 0 : 201, elapsedRealtime, currentTimeMillis);
    }
}
