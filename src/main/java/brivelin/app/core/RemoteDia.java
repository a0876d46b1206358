/*
 * Dialog-style activity that picks a screen from the "intent_which" extra: a simple alert, a
 * permission prompt, instructions for reaching the remote transfer service, or a confirmation to
 * stop that service. Any other value shows a placeholder and finishes at once. On the permission
 * screen, pendingTask is a PermissionCheck that is posted 250 ms after each resume, cancelled on
 * pause, and run on an OK result for request 1823. onDestroy tears down the task, the dialog and
 * the queued callbacks.
 */
package brivelin.app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.internal.ads.PermissionCheck;

import java.util.ArrayList;

public class RemoteDia extends AppCompatActivity {
    /**
     * Read in onCreate; null when the extra is absent, which leads to the placeholder branch.
     */
    public String intentWhich = null;
    public AlertDialog dialog = null;
    public Handler handler;
  /**
   * Each entry is run once in onDestroy before the list is cleared.
   */
  public final ArrayList<Runnable> pendingCallbacks = new ArrayList<>();
  public PermissionCheck pendingTask;

    public void close_btn_click(View v) {
      finish();
    }

	public static final int DEFAULT_FLAG = 0;
  /**
   * Starts this activity in simple-alert mode. isNewTask is required when ctx is not an activity,
   * and isClearTop brings an existing instance forward by clearing the activities above it.
   */
  public static void showSimpleAlert(Context ctx, String title, String msg, String btn, boolean isNewTask, boolean isClearTop) {
		Intent intent = new Intent(ctx, RemoteDia.class);
		intent.putExtra("intent_which", "simple_alert");
		intent.putExtra("simple_alert_title", title);
		intent.putExtra("simple_alert_msg", msg);
		intent.putExtra("simple_alert_btn", btn);
		if(isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(isClearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

 @Override
 public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1823:
            	// pendingTask runs only on a successful result.
            	boolean runTask = (pendingTask != null && resultCode == RESULT_OK);
              if(runTask && pendingTask != null) {
              	pendingTask.run();
							}
              // Cleared whatever the result, so onResume does not post it again.
              pendingTask = null;
              return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        AppCompatDelegate delegate = this.getDelegate();
        // Must come before any content is set, since window features cannot be requested after
        // setContentView.
        delegate.requestWindowFeature(Window.FEATURE_NO_TITLE);

        intentWhich = intent.getStringExtra("intent_which");

		    // Created before any branch returns, so onPause, onResume and onDestroy can use it in
		    // every mode, including the simple alert.
		    handler = new Handler(Looper.getMainLooper());

        if("simple_alert".equals(intentWhich)) {
        	String title = intent.getStringExtra("simple_alert_title");
        	String msg = intent.getStringExtra("simple_alert_msg");
        	String btn = intent.getStringExtra("simple_alert_btn");
        	AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title);
        	builder.setMessage(msg);
        	builder.setPositiveButton(btn, new DismissListener(10));
        	dialog = builder.create();
          dialog.setOnDismissListener(new RemoteDiaDismissListener(RemoteDia.this, 1));
        	dialog.show();
        	return;
        }

		    // Only the non-alert screens get the rounded background, because the simple alert has
		    // already returned above.
		    getWindow().setBackgroundDrawable(getDrawable(R.drawable.rounded_corner));

		    if("intent_perm".equals(intentWhich)) {
						final View permView = LayoutInflater.from(this).inflate(R.layout.remote_main_perm, null);
						permView.setBackgroundColor(Color.DKGRAY);
            setContentView(permView);
            Intent permIntent = getIntent();
            boolean fromHotspot = permIntent.getBooleanExtra("intent_from_hotspot", false);
        		final String permType = permIntent.getStringExtra("intent_perm_type");

        		permView.findViewById(R.id.perm_btn).setOnClickListener(new ActionClickListener2(this, permType, fromHotspot, 1));
        		// Stored so that onResume re-posts the check 250 ms after each return to this
        		// activity.
        		pendingTask = new PermissionCheck(permView, this, permType, fromHotspot);
        		AppUtils2.requestPermission(this, permType, fromHotspot);
        		return;
          }
				if("remote_transfer".equals(intentWhich)) {
					startService(new Intent(this, HttpMyService.class).putExtra("intent_action", "intent_action_remote")); // the server a scanned pairing reaches
					String ssid = intent.getStringExtra("remote_wifi_ssid");
					String nearbyIp = intent.getStringExtra("remote_wifi_ip");
					// Hotspot-only mode applies when no Wi-Fi SSID was passed and the phone's
					// hotspot is on.
					boolean hotspotOnly = (ssid == null && AppUtils2.isHotspotEnabled(this));
					String url = "transfer.example";
     			final View transferView = LayoutInflater.from(this).inflate(R.layout.remote_transfer, null);

      		TextView tutorial = transferView.findViewById(R.id.connect_tutorial);
      	  tutorial.setText(Html.fromHtml("<u>Watch Tutorial</u>", Html.FROM_HTML_MODE_COMPACT));
      	  tutorial.setOnClickListener(new RemoteTransferClickListener(this, 0));

      		final View nearbyContainer = transferView.findViewById(R.id.remote_nearby_wifi);
      		final View hotspotContainer = transferView.findViewById(R.id.remote_nearby_hotspot);
      		final View warningContainer = transferView.findViewById(R.id.remote_transfer_warn);
      		hotspotContainer.setOnClickListener(new RemoteTransferClickListener(this, 1));
      		nearbyContainer.setOnClickListener(new RemoteTransferClickListener(this, 2));
  		    // Accent colour as a hex string, used in the HTML font tags below.
  		    String accentHex = AppUtils2.toHexColor(this.getColor(R.color.colorAccent));
	      	String msg = "";
	        // Three layouts: a known SSID hides the warning and the hotspot option; hotspot-only
	        // hides the warning and the Wi-Fi option; otherwise all three containers stay visible.
	        if (ssid != null) {
			  			  msg = "First, connect your laptop\u2215computer/other device to the Wi-Fi network <font color='" + accentHex + "'>" + ssid + "</font>.";
				  		  warningContainer.setVisibility(View.GONE);
			  		    hotspotContainer.setVisibility(View.GONE);
	        } else {
				        if(hotspotOnly) {
							  			warningContainer.setVisibility(View.GONE);
				  		    	nearbyContainer.setVisibility(View.GONE);
				  		    	msg = "First, connect your laptop\u2215computer/other device to your phone's Wi-Fi hotspot";
				  		}
				  		else {
									msg = "First, connect your laptop\u2215computer/other device to your phone's Wi-Fi hotspot or to a Wi-Fi network";
				  		}
	        }
	        ((TextView) transferView.findViewById(R.id.remote_transfer_desc1)).setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
					String msg2 = "From your laptop\u2215computer/other device, go to <font color=" + accentHex + ">" + url + "\u2215web</font> in a web browser, and click on the GENERATE QR CODE button.<br/><br/> Scan the generated QR CODE to connect by clicking the button below";
					((TextView) transferView.findViewById(R.id.remote_transfer_desc2)).setText(Html.fromHtml(msg2, Html.FROM_HTML_MODE_COMPACT));
					transferView.findViewById(R.id.remote_transfer_qr).setOnClickListener(new RemoteTransferClickListener(this, 3));
				  	setContentView(transferView);


            // A fullscreen ad is shown only when a shared InterstitialAds instance exists.
            if (InterstitialAds.instance != null) {
					  	  InterstitialAds.instance.showFullscreen(this);
            }
            return;
        }

 			  if ("intent_remote_stop".equals(intentWhich)) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this)
		  	  .setTitle("Confirmation");
        	builder.setMessage("Stop Laptop/Computer access Service?");
        	builder.setPositiveButton("Confirm", new DialogClickListener2(1, this));
        	builder.setNegativeButton("Cancel", new DismissListener(9));
        	dialog = builder.create();
          dialog.setOnDismissListener(new RemoteDiaDismissListener(RemoteDia.this, 0));
          dialog.show();
            return;
        }

        {
            // Unknown or missing modes get minimal content before finishing.
            TextView placeholder = new TextView(this);
            placeholder.setText("This is a dummy text");
            setContentView(placeholder);
						finish();
        }
    }

    @Override
    public final void onDestroy() {
      // Removing the queued check first keeps it from running against a destroyed activity.
      if(pendingTask != null) handler.removeCallbacks(pendingTask);
		  pendingTask = null;
      if(dialog != null) {
        if(dialog.isShowing()) dialog.dismiss();
        dialog = null;
      }

	    // Pending callbacks run before the queue is emptied, and removeCallbacksAndMessages(null)
	    // drops every message still posted to this handler.
	    for(Runnable callback: pendingCallbacks) callback.run();
			pendingCallbacks.clear();
			handler.removeCallbacksAndMessages(null);

      super.onDestroy();
    }

		@Override
		public final void onPause() {
      // Cancelling on pause keeps the check to the foreground; onResume posts it again.
      if(pendingTask != null) handler.removeCallbacks(pendingTask);
      super.onPause();
		}

		@Override
		public final void onResume() {
        super.onResume();
        if(pendingTask != null) {
          // Removing before posting leaves a single queued copy even if resume happens twice.
          handler.removeCallbacks(pendingTask);
          handler.postDelayed(pendingTask, 250L);
        }
		}

}
