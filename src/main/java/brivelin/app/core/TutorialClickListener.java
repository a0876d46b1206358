/*
 * Click handler for the TutorialVideo screen. Action 0 opens this app's details page in system
 * settings and then finishes the screen; any other action only finishes it.
 */
package brivelin.app.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

public final class TutorialClickListener implements View.OnClickListener {

    public final int action;
    public final TutorialVideo video;

    public TutorialClickListener(TutorialVideo video, int action) {
        this.action = action;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:{
                // settings
                TutorialVideo video = this.video;
                // The "package:" scheme followed by the package name is the data the app-details
                // settings action expects.
                Uri uri = Uri.parse("package:" + video.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(uri);
                video.startActivity(intent);
                // finish runs right after startActivity, so returning from settings does not come
                // back to this screen.
                video.finish();
                break;

            }
            default:{
                // finish
                this.video.finish();
                break;
            }
        }
    }
}
