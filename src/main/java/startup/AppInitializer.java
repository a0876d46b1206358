/*
 * One static call and no state: passing false lets the content lay out behind the system bars
 * instead of inside them. The private constructor keeps it from being instantiated.
 */
package startup;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/**
 * Screen set-up run before an activity's super.onCreate: its window is drawn edge to edge, and
 * the screen's insets listener keeps its content clear of the system bars.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
