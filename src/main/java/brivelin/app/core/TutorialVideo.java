/*
 * Full-screen tutorial player. It looks up its video data in the shared searchCache by a double
 * token from the intent, removes the entry, and plays the video URL with ExoPlayer in the
 * requested orientation. A missing token or cache entry shows a placeholder and finishes. The
 * settings button appears only when the intent_perm extra is set, and onDestroy detaches and
 * releases the player.
 */
package brivelin.app.core;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public class TutorialVideo extends androidx.appcompat.app.AppCompatActivity {
	public static final int DEFAULT_FLAG = 0;
	public PlayerView playerView;
	public ExoPlayer player;
  public View settingsButton;
  /**
   * Hides the status and navigation bars in immersive mode while laying content out behind them,
   * then gives the settings button a bottom margin from R.dimen.pappMargin when the button has
   * been found.
   */
  public static void applyImmersiveLayout(TutorialVideo activity) {
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			if (activity.settingsButton != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.settingsButton.getLayoutParams();
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.pappMargin);
                activity.settingsButton.setLayoutParams(layoutParams);
      }
  }
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		startup.AppInitializer.init(this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// -1 marks an absent token; any other value is used as the cache key.
		double token = intent.getDoubleExtra("array_token", -1D);

    FileqwertFolderActivityQw.setupWindow(getWindow());
    FileqwertFolderActivityQw.applyInsetsController(getWindow());

		if(token != -1D) {
			// The token is a key into the shared searchCache map.
			Tutorial.DATA data = (Tutorial.DATA) FileqwertFolderActivityQw.searchCache.get(token);
			if(data != null) {
				// Removing the entry makes each token usable once, so a recreated activity finds
				// nothing and finishes.
				FileqwertFolderActivityQw.searchCache.remove(token);
        // Only the exact string "landscape" selects sensor landscape; null or any other value
        // locks the screen to portrait.
        boolean landscape = data.orient != null && data.orient.equals("landscape");
				setRequestedOrientation((landscape) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.tutorial_video);
		    settingsButton = findViewById(R.id.app_settings);
		    if (intent.getBooleanExtra("intent_perm", false)) {
		    	settingsButton.setVisibility(View.VISIBLE);
		    	settingsButton.setOnClickListener(new TutorialClickListener(this, 0));
		    }
				View backButton = findViewById(R.id.back);
				TextView titleView = findViewById(R.id.title);
				View descView = findViewById(R.id.desc);
				ProgressBar progressBar = findViewById(R.id.pb);
				playerView = findViewById(R.id.video);
 
				titleView.setText(data.title);
				player = NewExoAct.createPlayer(this);
				// Playback starts on its own as soon as the player is ready after prepare() below.
				player.setPlayWhenReady(true);
				playerView.setPlayer(player);
				playerView.requestFocus();
				playerView.setKeepScreenOn(true);
                player.addListener(new PlayerStateListener(this, progressBar));

                playerView.setControllerVisibilityListener(new i9.PlayerScreenListener(5, this));
				MediaItem mediaItem = MediaItem.fromUri(Uri.parse(data.videoUrl));
				player.setMediaItem(mediaItem);
				player.prepare();
				backButton.setOnClickListener(new TutorialClickListener(this, 1));
				descView.setOnClickListener(new com.google.android.material.datepicker.j_2(10, data));
        applyImmersiveLayout(TutorialVideo.this);
				return;
			}
		}
		TextView placeholder = new TextView(this);
		placeholder.setText("Dummy");
		setContentView(placeholder);
		finish();
	}

	@Override
	public final void onDestroy() {
		if(player != null) {
			// The view is detached before stop and release, so it no longer points at a released
			// player.
			playerView.hideController();
			playerView.setPlayer(null);
			player.stop();
			player.release();
		}
		super.onDestroy();
	}
}
