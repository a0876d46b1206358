/*
 * Routes clicks on the main screen to actions chosen by the action code given at construction.
 * Codes 0 to 6 either start another activity or call into initialization and billing. Any other
 * code treats the clicked view's id as a theme choice and applies it.
 */
package brivelin.app.core;

import android.content.Intent;
import android.view.View;

import brivelin.app.lee.dlqwert.DlqwertActivityRe;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;

    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.resetAndFetchInit(activity, "App initiation successful!");
                return;
            case 1:
                BillingManager.initiatePurchase(activity);
                return;
            case 2:
                // The download dialog opens only after initialization has succeeded. CLEAR_TOP
                // with SINGLE_TOP brings an existing instance forward instead of stacking a new
                // one.
                if (MainActivity.checkInitialized(activity)) {
                    Intent intent = new Intent(activity, InstafbFbDlDia.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }
                return;
            case 3:
                Intent intent = new Intent(activity, RemoteDia.class);
                intent.putExtra("intent_which", "intent_remote_stop");
                // NEW_TASK is added because this launch also carries a stop request in the
                // "intent_which" extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                      | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);

                return;
            case 4:
                Intent receivedIntent = new Intent(activity, DlqwertActivityRe.class);
                activity.startActivity(receivedIntent);
                return;

            case 5:
                intent = new Intent(activity, RemoteActOn.class);
                activity.startActivity(intent);
                return;
            case 6:
                Intent tutorialIntent = new Intent(activity, TutorialVideo.class);
                tutorialIntent.putExtra("intent_perm", true);

                        // The tutorial data is handed over through a static cache under a random
                        // Double key, and only the key travels in the intent as "array_token". The
                        // receiver must use the same key type to look the data up.
                        Double key=Math.random();Tutorial.DATA data = new Tutorial.DATA();
                        data.title = "Permissions Required";
                data.description = "If you can't see all your videos/photos, its most probable that you have not granted access permissions to all of your videos/photos. You may need to grant their access permission first. \n\nOpen the permission page, and select \"allow all\" option, and refresh the browser.";
                data.videoUrl = "https://media.example/hdvideo/perm_allow_all_hdvideo.mp4";
                FileqwertFolderActivityQw.searchCache.put(key, data);
                tutorialIntent.putExtra("array_token", key);
                activity.startActivity(tutorialIntent);

                return;
            default:
                // Maps the clicked id to a theme code: the dark button gives 2, the light button
                // gives 1, and any other view gives -1.
                int id = view.getId();
                int newTheme = 1;
                if (id == R.id.theme_dark) {
                    newTheme = 2;
                } else if (id != R.id.theme_light) {
                    newTheme = -1;
                }
                ThemeUtils.applyThemeSelection(activity, newTheme, false);

        }
    }
}
