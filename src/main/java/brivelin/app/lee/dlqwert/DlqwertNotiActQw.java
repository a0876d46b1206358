/*
 * Forwards the notification's intent_dl_id (-1 when absent) to DlqwertActivityQw with CLEAR_TOP
 * and SINGLE_TOP, so an existing list is reused and anything above it is closed. It then finishes
 * without ever showing a screen.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of a download notification's tap: opens the downloads list and closes itself.
 */
public class DlqwertNotiActQw extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DlqwertActivityQw.class);
        intent.putExtra("intent_dl_id", getIntent().getLongExtra("intent_dl_id", -1L));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
