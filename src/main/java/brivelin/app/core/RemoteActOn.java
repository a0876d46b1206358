/*
 * Shows the remote_act_on layout as a full-screen activity that keeps the display awake. Its back
 * button goes through a j_2 listener in mode 8, and immersive flags hide the status and navigation
 * bars.
 */
package brivelin.app.core;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public class RemoteActOn extends AppCompatActivity {

    @Override public final void onCreate(Bundle savedInstanceState) {
        startup.AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_act_on);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        (findViewById(R.id.remote_on_back)).setOnClickListener(new com.google.android.material.datepicker.j_2(8, this));
        Window window = getWindow();
        FileqwertFolderActivityQw.setupWindow(window);
        // The layout flags let content run under the system bars. IMMERSIVE keeps the bars hidden
        // until the user swipes them back; they then stay until these flags are applied again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
