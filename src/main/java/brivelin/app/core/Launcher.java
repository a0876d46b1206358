/*
 * Splash screen that hides the system UI and runs its launch task 1.5 seconds after each resume.
 * Pausing cancels the pending run, so the task fires only if the screen stays visible that long.
 */
package brivelin.app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class Launcher extends AppCompatActivity {
    public Handler handler;
    public final long delayMillis = 1500L;
    public final ShowErrorTask launchTask = new ShowErrorTask(0, this);

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.launcher);
        handler = new Handler(Looper.getMainLooper());

        ExoTouchController.hideSystemUi(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing first means repeated resumes never queue the task twice.
        handler.removeCallbacks(launchTask);
        handler.postDelayed(launchTask, delayMillis);
    }

    @Override public final void onPause() {
        handler.removeCallbacks(launchTask);
        super.onPause();
    }
 }
