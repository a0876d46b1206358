/*
 * Wraps the player of a NewExoAct behind pause, resume, stop, release and reset, and builds its
 * picture-in-picture actions. stop saves the position and release drops the player. reset then
 * builds a new player from uri or file and seeks to the saved position, so stop must run before
 * release for playback to continue where it left off. Every control returns quietly when the
 * activity has no player.
 */
package brivelin.app.core;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import java.util.ArrayList;

/**
 * Ties the player screen to one of its helpers; kind picks the role. 5: the centre controls
 * (host is the activity, target the play button). 7: the picture-in-picture actions (host is the
 * activity, target the DispatchReceiver that takes the "prev", "play" and "pause" broadcasts).
 * The activity-only constructor is the hide timer binder, whose target is the pending task.
 */
public final class PlayerBinder {
    public final int kind;
    public Object host;
    public Object target;
    // position kept across release() and reset()
    public long savedPosition;

    /**
     * host and target stay null here, so any method that casts them needs them set first.
     */
    public PlayerBinder(int kind) {
        this.kind = kind;
    }

    /**
     * Hide timer binder: kind 0 with the activity as host, and target left for the pending task.
     */
    public PlayerBinder(NewExoAct activity) {
        this.kind = 0;
        this.host = activity;
    }

    /** A checked button is shown selected. */
    public void setChecked(View view, boolean checked) {
        // Both flags are set so that drawables keyed to either the selected or the activated state
        // react.
        view.setSelected(checked);
        view.setActivated(checked);
    }

    /** Pauses when playing (and marks it as the user's pause), plays otherwise. */
    public void togglePlay() {
        NewExoAct activity = (NewExoAct) host;
        if (activity.player == null) {
            return;
        }
        if (activity.player.isPlaying()) {
            activity.userPaused = true;
            activity.player.pause();
        } else {
            activity.userPaused = false;
            // An ended player would play nothing, so it seeks to 0 first and a finished clip
            // restarts from the beginning.
            if (activity.player.getPlaybackState() == Player.STATE_ENDED) {
                activity.player.seekTo(0L);
            }
            activity.player.play();
        }
    }

    /** Shows the pause icon while playing and the play icon otherwise. */
    public void setPlaying(boolean playing) {
        ((ImageButton) target).setImageResource(playing ? R.drawable.paap_ic_action_pause : R.drawable.paap_ic_action_play);
    }

    public void pause() {
        NewExoAct activity = (NewExoAct) host;
        if (activity.player != null) {
            activity.player.pause();
        }
    }

    public void resume() {
        NewExoAct activity = (NewExoAct) host;
        if (activity.player != null) {
            activity.player.play();
        }
    }

    public void stop() {
        NewExoAct activity = (NewExoAct) host;
        if (activity.player != null) {
            // Saved so that reset() can seek back to it after release().
            savedPosition = activity.player.getCurrentPosition();
            activity.player.stop();
        }
    }

    /** Releases the player while an editor dialog or fragment owns the screen; reset() makes a new one. */
    public void release() {
        NewExoAct activity = (NewExoAct) host;
        if (activity.player != null) {
            // The view is detached before release so that it no longer holds a released player.
            activity.playerView.setPlayer(null);
            activity.player.release();
            // Null lets reset() see that a new player is needed, and turns the other controls into
            // no-ops.
            activity.player = null;
        }
    }

    /** Makes a new player for the same media after release(), at the position kept by stop(). */
    public void reset() {
        NewExoAct activity = (NewExoAct) host;
        // converting is cleared even when a player already exists.
        activity.converting = false;
        if (activity.player != null) {
            // An existing player is kept, so reset() without a prior release() only clears
            // converting.
            return;
        }
        activity.player = NewExoAct.createPlayer(activity);
        activity.playerView.setPlayer(activity.player);
        // The new player needs its own listener because the old one was attached to the released
        // player.
        activity.player.addListener(new PlayerEventListener(activity));
        // When the zoom view already has a surface, the video is routed to it.
        if (activity.zoomController != null && activity.zoomController.zoomView.getSurface() != null) {
            activity.player.setVideoSurface(activity.zoomController.zoomView.getSurface());
        }
        // The uri takes priority. Without one, the local file is played.
        Uri src = activity.uri != null ? activity.uri : Uri.fromFile(activity.file);
        activity.player.setMediaItem(MediaItem.fromUri(src));
        activity.player.prepare();
        // savedPosition is 0 unless stop() ran. For example, stop at 42000 ms followed by release
        // and reset resumes at 42000 ms.
        activity.player.seekTo(savedPosition);
    }

    /** The picture-in-picture actions: previous, and play or pause by the player's state. */
    public ArrayList buildActions() {
        NewExoAct activity = (NewExoAct) host;
        ArrayList actions = new ArrayList();
        // RemoteAction needs API 26, so older devices get an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return actions;
        }
        actions.add(action(activity, "prev", R.drawable.papp_ic_action_prev, "Previous", 1));
        // A null player counts as not playing, so the play action is offered.
        boolean playing = activity.player != null && activity.player.isPlaying();
        // The list reflects the playback state at call time and always holds two actions: prev,
        // then pause or play.
        if (playing) {
            actions.add(action(activity, "pause", R.drawable.paap_ic_action_pause, "Pause", 2));
        } else {
            actions.add(action(activity, "play", R.drawable.paap_ic_action_play, "Play", 3));
        }
        return actions;
    }

    public static RemoteAction action(NewExoAct activity, String name, int icon, String title, int requestCode) {
        // setPackage limits the broadcast to this app's own receivers.
        Intent intent = new Intent(name).setPackage(activity.getPackageName());
        // The distinct request codes 1 to 3 keep each action's PendingIntent separate.
        // FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE is required on newer
        // Android.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same text serves as both the title and the content description.
        return new RemoteAction(Icon.createWithResource(activity, icon), title, title, pendingIntent);
    }
}
