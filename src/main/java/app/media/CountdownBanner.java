/*
 * Turns a countdown view into a visible panel with a title, a battery-optimization notice, a timer
 * and a hidden action button. It then starts the tick task and, when an InterstitialAds instance
 * exists, shows ads into the panel. The view comes either from the caller or from the activity's
 * own layout, and whether a dialog was passed decides the extra spacing. The public fields keep
 * the looked-up views so the handlers built with this instance can reach them.
 */
package app.media;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;

import app.dialog.DispatchRunnable;
import brivelin.app.core.ClickHandler;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;
import brivelin.app.core.RewardCallback;
import brivelin.app.lee.dlqwert.DialogClickHandler2;

public final class CountdownBanner {

    /**
     * Public and not final, so it can be replaced; when it is null the notice view is hidden
     * instead of filled.
     */
    public static String BATTERY_NOTICE_HTML
            = "<b>IMPORTANT:</b><br/> App may get killed and savings failed if the app goes to background." +
            " In order to be able to keep converting in the background, you may be required to turn off the BATTERY OPTIMIZATION feature in the settings:" +
            "<br/><br/><b>Settings ➤ Battery ➤ Battery Optimisation ➤ HD Video Downloader ➤ Don't Optimise</b>";

    public AlertDialog dialog;
    public View root;
    public TextView titleView;
    public TextView batteryView;
    public View timerContainer;
    public TextView timerView;
    public Button actionButton;

    public int secondsLeft = 10;
    public DispatchRunnable tickTask = new DispatchRunnable(17, this);
    public RewardCallback adsHolder;

    public CountdownBanner(
            Activity activity,
            String title,
            View view,
            AlertDialog dialog) {

        this.dialog = dialog;
        // A passed view is used as is; with null, the panel must already exist in the activity
        // layout under hvid_countdown.
        root = view != null ? view :
                activity.findViewById(R.id.hvid_countdown);
        root.setFitsSystemWindows(true);
        root.setVisibility(View.VISIBLE);

        final View extraSpace = root.findViewById(R.id.extra_space);
        final int orientation =
                activity.getResources().getConfiguration().orientation;

        // Extra space is shown only in portrait and only when the banner is not inside a dialog.
        if (this.dialog == null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            extraSpace.setVisibility(View.VISIBLE);
        } else {
            extraSpace.setVisibility(View.GONE);
        }

        titleView = root.findViewById(R.id.hvid_countdown_title);
        batteryView = root.findViewById(R.id.hvid_countdown_battery_optimization);
        timerContainer = root.findViewById(R.id.hvid_countdown_timer_cont);
        timerView = root.findViewById(R.id.hvid_countdown_timer);
        actionButton = root.findViewById(R.id.hvid_countdown_button);

        final Button batterySettings = root.findViewById(R.id.hvid_battery_settings);

        batterySettings.setOnClickListener(new ClickHandler(activity, 1));

        actionButton.setOnClickListener(
                new DialogClickHandler2(8,
                        this, activity));

        titleView.setText(title);

        if (BATTERY_NOTICE_HTML != null) {
            batteryView.setText(Html.fromHtml(BATTERY_NOTICE_HTML, Html.FROM_HTML_MODE_COMPACT));
        } else {
            batteryView.setVisibility(View.GONE);
        }

        // Initial state: the timer container shows and the action button starts hidden.
        timerContainer.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);

        // The first run happens at once, so the count is on screen immediately; the next run is
        // posted one second later on root.
        tickTask.run();

        root.postDelayed(tickTask, 1000);

        final InterstitialAds interstitialAds = InterstitialAds.instance;

        if (interstitialAds != null) {

            // The fullscreen ad is requested first. Then adsHolder wraps the in-panel ads
            // container and is given to showFromRotation.
            interstitialAds.showFullscreen(activity);

            adsHolder = new RewardCallback(
                    root.findViewById(R.id.ads_container_layout), "rect");

            InterstitialAds.instance.showFromRotation(activity, adsHolder);
        }

        // Only a NewExoAct supplies stored system insets, and they are applied as padding on all
        // four sides.
        if (activity instanceof NewExoAct) {
            final NewExoAct playerActivity = (NewExoAct) activity;
            final Insets insets = playerActivity.systemInsets;

            root.setPadding(insets.left, insets.top,
                    insets.right, insets.bottom);
        }
    }
}
