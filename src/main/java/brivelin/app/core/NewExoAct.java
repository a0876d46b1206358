/*
 * Plays one existing media file, or a Uri passed with it, full screen with ExoPlayer. It adds
 * seek, loop, rotate, resize, share, edit and conversion controls, plus pinch zoom and
 * picture-in-picture. start() launches it with the file path in the intent_file extra. onCreate
 * derives the MIME type from the extension, applies the stored orientation, wires the touch, seek
 * and zoom helpers to their views, and posts a PipEnterTask that receives the MediaItem. Control
 * clicks go through btn_click_controller. Hide and play/pause tasks are posted on playerView and
 * removed again in onPause and onDestroy, which also release the player, the PiP receiver and the
 * tracked dialogs.
 */
package brivelin.app.core;

import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.otaliastudios.zoom.ZoomSurfaceView;

import brivelin.app.lee.dlqwert.MessageDialog;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import app.media.ConvertFragment;
import app.media.CountdownBanner;
import app.media.MediaActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Objects;

/**
 * Helpers built in onCreate receive this activity as a reference. onCreate can finish before the
 * player, views and binders exist, which is why onDestroy null-checks them.
 */
public class NewExoAct extends AppCompatActivity {

    public ImageButton prevButton, playButton;  //topbar buttons
    public PlayerView playerView;
    public ProgressBar progressBar;


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            // PlaybackUiTask in mode 0 runs on a later pass of the main loop, after this callback
            // has returned.
            playerView.post(new PlaybackUiTask(this, 0));
        }
    }

    public View dragView;  //swipe to dismiss view
    public ExoPlayer player;
    public String mimeType; //detect the type of video
    public boolean audioOnly;
    public Uri uri;
    //menu buttons
    public View editContainer;
    public View pipButton;
    public SeekTouchListener seekListener;
    // zoom state
    public ZoomState zoomController;
    /**
     * buildPipParams reads both values; while both are still 0 they count as square.
     */
    public int videoWidth, videoHeight;

    public boolean pendingFlag;
    // set by the pause button, cleared when playback starts again
    public boolean userPaused;
    // playback errors since the player was created; the fourth opens the file elsewhere
    public int errorCount;
    public boolean isLive;
    // set while a conversion dialog or the convert fragment owns the screen
    public boolean converting, convertRequested;
    // the position thumb of the seek bar
    public View seekThumb;
    public int pendingTicks = 0;

    public Insets systemInsets = Insets.NONE;

    public CountdownBanner countdownBanner;

    public ConvertFragment convertFragment;

    /**
     * file must be non-null because its absolute path goes into the extra. Setting a random value
     * changes downloadsLiveData, so whatever observes the current instance is notified even when
     * the value looks like the last one. CLEAR_TOP removes activities above an existing instance
     * in the task.
     */
    public static void start(Context context, File file, Uri uri) {
        AppViewModel.instance.downloadsLiveData.setValue(Math.random());
        Intent intent = new Intent(context, NewExoAct.class);
        intent.putExtra("intent_file", file.getAbsolutePath());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (uri != null) {
            intent.setData(uri);
        }
        context.startActivity(intent);
    }

    /**
     * Every element must be an AlertDialog; onDestroy casts each one and dismisses those still showing.
     */
    public final ArrayList dialogs = new ArrayList();
    public PlayerBinder pipBinder;  //pip broadcast manager
    public PlayerBinder controls;  /// center controls
    public ExoTouchController touchController; //full screen tapper controller.
    public PlayerBinder hideBinder;  /// hide timer

    // creates the player and applies its audio attributes
    public static ExoPlayer createPlayer(Context context) {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context.getApplicationContext());
        // Forced asynchronous codec queueing, plus decoder fallback, lets the player try another
        // decoder when the first one fails to initialise.
        renderersFactory.forceEnableMediaCodecAsynchronousQueueing();
        renderersFactory.setEnableDecoderFallback(true);
        ExoPlayer exoPlayer = new ExoPlayer.Builder(context, renderersFactory).build();
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        // Movie content with audio focus handled by the player.
        exoPlayer.setAudioAttributes(audioAttributes, true);
        return exoPlayer;
    }

    //play/pause hide/show
    public final PlaybackUiTask playbackTask = new PlaybackUiTask(this, 1);
    public final StringBuilder formatBuilder = new StringBuilder();
    /**
     * formatter appends into formatBuilder, so the two share one buffer.
     */
    public final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public final void scheduleHide() {
        // Removing before posting keeps at most one playbackTask queued. Repeated calls push it
        // back to 500 ms after the last call.
        if (player != null && playerView != null) {
            playerView.removeCallbacks(playbackTask);
            playerView.postDelayed(playbackTask, 500L);
        }
    }

    public final PictureInPictureParams buildPipParams(ArrayList actions) {
        // Calculate the aspect ratio of the PiP screen.
        Rational aspectRatio;
        // Only the orientation is kept, not the exact ratio. Example: 1920x1080 gives 16:9,
        // 1080x1920 gives 9:16, and equal sizes give 1:1.
        if (videoWidth == videoHeight) {
            aspectRatio = new Rational(1, 1);
        } else if (videoHeight > videoWidth) {
            aspectRatio = new Rational(9, 16);
        } else {
            aspectRatio = new Rational(16, 9);
        }
        Rect sourceRectHint = new Rect();
        // The source hint is the player view's visible rectangle in window coordinates.
        playerView.getGlobalVisibleRect(sourceRectHint);

        return new PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .setActions(actions)
                .setSourceRectHint(sourceRectHint)
                .build();
    }

    public void btn_click_controller(View view) {
        // Every control except back restarts the touch controller's 4000 ms hide timer.
        if (view.getId() != R.id.papp_id_exo_btn_back) {
            ExoTouchController controller = touchController;
            Handler handler = controller.hideHandler;
            MediaRunnable hideTask = controller.hideTask;
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 4000L);
        }
        PlayerBinder binder = controls;
        // onCreate sets controls.host to this activity, so the cast yields the same screen.
        NewExoAct activity = (NewExoAct) binder.host;
        switch (view.getId()) {
            case R.id.papp_id_exo_btn_back:
                activity.onBackPressed();
                return;
            case R.id.papp_id_exo_btn_edit:
                Analytics.logAppEvent(activity, "app_edit_full");
                MediaActions.openEditor(activity, activity.file, null);
                return;
            // Each tap pushes rewindTask back by 400 ms. Three quick taps leave tapCount at 3, and
            // the task runs once, 400 ms after the last tap. A zero or negative count restarts at
            // 1. Fast forward passes 2 to seekBy, and rewind below passes 1.
            case R.id.papp_id_exo_btn_ff: {
                ExoTouchController controller = activity.touchController;
                MediaRunnable seekTask = controller.rewindTask;
                int taps = controller.tapCount;
                if (taps > 0) {
                    controller.tapCount = taps + 1;
                } else {
                    controller.tapCount = 1;
                }
                view.removeCallbacks(seekTask);
                view.postDelayed(seekTask, 400L);
                activity.touchController.seekBy(2);
                return;
            }
            case R.id.papp_id_exo_btn_fr: {
                ExoTouchController controller = activity.touchController;
                MediaRunnable seekTask = controller.rewindTask;
                int taps = controller.tapCount;
                if (taps > 0) {
                    controller.tapCount = taps + 1;
                } else {
                    controller.tapCount = 1;
                }
                view.removeCallbacks(seekTask);
                view.postDelayed(seekTask, 400L);
                activity.touchController.seekBy(1);
                return;
            }
            case R.id.papp_id_exo_btn_full: {
                // zoomController is assigned near the end of onCreate, so once the screen is up
                // this branch shows the pan-and-zoom hint and returns.
                if (activity.zoomController != null) {
                    MessageDialog.show(activity, "PAN ADN ZOOM",
                            "Please us two fingers to pan and zoom the screen, and drag the video around.");
                    return;
                }
                Drawable drawable;
                // A stored 1 goes with zoom mode: that branch switches to fit and passes -19278.
                // Any other value switches to zoom and passes 1. The icon then shows the action
                // the next press takes.
                if (AppUtils2.intPref(activity, "sp_display_full", -1) == 1) {
                    drawable = activity.getDrawable(R.drawable.papp_ic_action_fullscreen);
                    activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    AppUtils2.intPref(activity, "sp_display_full", -19278);
                } else {
                    drawable = activity.getDrawable(R.drawable.papp_ic_action_fullscreen_exit);
                    activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    AppUtils2.intPref(activity, "sp_display_full", 1);
                }
                ((ImageButton) view).setImageDrawable(drawable);
                return;
            }
            case R.id.papp_id_exo_btn_gif:
                Analytics.logAppEvent(activity, "app_edit_gif");
                MediaActions.showGifDialog(activity, activity.file, view);
                return;
            case R.id.papp_id_exo_btn_info: {
                // The spinner is shown before the background task starts; the task gets the
                // activity and the player's duration.
                activity.progressBar.setVisibility(View.VISIBLE);
                // The position is read here on the main thread and handed to the background task.
                long duration = activity.player.getDuration();
                com.google.android.gms.internal.ads.PlayerInfoTask infoTask =
                        new com.google.android.gms.internal.ads.PlayerInfoTask(activity, duration);
                AppUtils2.executor().execute(infoTask);
                return;
            }
            case R.id.papp_id_exo_btn_loop: {
                ExoPlayer loopPlayer = activity.player;
                // A repeat mode other than off unchecks the button and sets off; off checks it and
                // sets repeat-one. The checked state therefore follows the repeat mode.
                if (loopPlayer.getRepeatMode() != Player.REPEAT_MODE_OFF) {
                    binder.setChecked(view, false);
                    activity.player.setRepeatMode(Player.REPEAT_MODE_OFF);
                    return;
                }
                binder.setChecked(view, true);
                activity.player.setRepeatMode(Player.REPEAT_MODE_ONE);
                return;
            }
            case R.id.papp_id_exo_btn_mp3:
                Analytics.logAppEvent(activity, "app_edit_mp3");
                MediaActions.startMp3Conversion(activity, activity.file);
                return;
            case R.id.papp_id_exo_btn_mp4:
                Analytics.logAppEvent(activity, "app_edit_mp4");
                MediaActions.startMp4Conversion(activity, activity.file);
                return;
            case R.id.papp_id_exo_btn_play:
                binder.togglePlay();
                return;
            case R.id.papp_id_exo_btn_prev:
                activity.player.seekToPrevious();
                return;
            case R.id.papp_id_exo_btn_resize:
                Analytics.logAppEvent(activity, "app_edit_resize");
                MediaActions.startResize(activity, activity.file);
                return;
            case R.id.papp_id_exo_btn_rotate: {
                // The same test onCreate uses: any other stored value restores portrait.
                if (AppUtils2.intPref(activity, "sp_orientation", -1) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    AppUtils2.intPref(activity, "sp_orientation", -19278);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    binder.setChecked(view, false);
                    return;
                }
                // Landscape is written under the same key before it is requested, so onCreate can
                // restore it and check the rotate button.
                AppUtils2.intPref(activity, "sp_orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                binder.setChecked(view, true);
                return;
            }
            case R.id.papp_id_exo_btn_share: {
                Uri shareUri = activity.uri;
                // A Uri from the launching intent is shared as it is. Otherwise the file is
                // exposed through the app's FileProvider authority, and the read grant lets the
                // receiving app open it. mimeType comes from the extension in onCreate and can be
                // null.
                Uri stream = shareUri == null ? FileProvider.getUriForFile(activity, "brivelin.app.core.fileprovider", activity.file) : shareUri;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(activity.mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, stream);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Send to"));
                return;
            }
            default:
                // Ids not listed above only mark the view checked.
                binder.setChecked(view, true);
                return;
        }
    }

    @Override public final void onBackPressed() {
        // While a countdown banner exists, back never closes the screen. It clicks the action
        // button and drops the banner if the button is visible, and otherwise does nothing.
        if (countdownBanner != null) {
            if (countdownBanner.actionButton.getVisibility() == View.VISIBLE) {
                countdownBanner.actionButton.performClick();
                countdownBanner = null;
            }
        } else {
            if (convertFragment != null) {
                if (convertFragment.isAdded()) {
                    // A convert fragment that is still loading (loadingDepth not 0) swallows back.
                    // Otherwise the fragment back stack is popped before the activity handles back
                    // itself.
                    if (convertFragment.loadingDepth != 0) {
                        return;
                    }
                    //close dialog
                    convertFragment = null;
                }
            }
            FragmentManager manager = getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }

    }

    public File file;

    @Override public final void onCreate(Bundle savedInstanceState) {
        // AppInitializer runs before super.onCreate. A missing extra or a file that no longer
        // exists finishes the activity before any view or player is created.
        startup.AppInitializer.init(this);
        super.onCreate(savedInstanceState);

        //URI from external sources.
        uri = getIntent().getData();
        String fileName = getIntent().getStringExtra("intent_file");
        if (fileName == null) {
            finish();
            return;
        }

        file = new File(fileName);
        if (!file.exists()) {
            finish();
            return;
        }
        //here we can guess which mimeType this file is
        String name = file.getName();
        String mimeReal = null;
        if (name != null) {
            // The extension is taken from the last dot, dot included, and lower-cased. Example:
            // "Clip.MKV" gives ".mkv" and video/x-matroska. Five extensions are mapped by hand;
            // the rest go to MimeTypeMap without the dot. A name with no dot, or an unknown
            // extension, leaves mimeType null, which later checks treat as not audio.
            int sepLast = name.lastIndexOf(".");
            String extName = null;
            if (sepLast != -1) {
                extName = name.substring(sepLast);
            }
            if (extName != null) {
                extName = extName.toLowerCase();
                switch (extName) {
                    case ".weba": {
                        mimeReal = "audio/webm";
                        break;
                    }
                    case ".webp": {
                        mimeReal = "image/webp";
                        break;
                    }
                    case ".webm": {
                        mimeReal = "video/webm";
                        break;
                    }
                    case ".mkv": {
                        mimeReal = "video/x-matroska";
                        break;
                    }
                    case ".opus": {
                        mimeReal = "audio/ogg";
                        break;
                    }
                    default: {
                        mimeReal = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extName.substring(1));
                        if (mimeReal != null) {
                            mimeReal = mimeReal.toLowerCase();
                        }
                        break;
                    }
                }
            }
        }
        mimeType = mimeReal;

        int orientation = AppUtils2.intPref(this, "sp_orientation", -1);

        // Only SENSOR_LANDSCAPE selects landscape; any other value, including the -1 default,
        // gives sensor portrait.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(R.layout.papp_exo_player_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P the window may draw into the short-edge display cutout.
            getWindow().getAttributes().layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        //setup buttom navigations
        playButton = findViewById(R.id.papp_id_exo_btn_play);
        prevButton = findViewById(R.id.papp_id_exo_btn_prev);
        pipButton = findViewById(R.id.papp_id_exo_pip);
        editContainer = findViewById(R.id.edit_cont);

        //two extra buttom binding
        controls = new PlayerBinder(5);
        controls.host = this;
        controls.target = findViewById(R.id.papp_id_exo_btn_play);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            controls.setChecked(findViewById(R.id.papp_id_exo_btn_rotate), true);
        }

        progressBar = findViewById(R.id.papp_id_exo_pb);
        // full screen touch listener
        touchController = new ExoTouchController(this);
        findViewById(R.id.papp_id_exo_touch).setOnTouchListener(touchController);

        dragView = findViewById(R.id.papp_id_exo_drag);
        //new seek listener
        seekListener = new SeekTouchListener();
        // Each numeric field of the seek listener starts at -1 before the first touch. The same
        // listener also handles the drag view below.
        seekListener.minX = -1;
        seekListener.maxX = -1;
        seekListener.barWidth = -1;
        seekListener.lastX = -1.0F;
        seekListener.duration = -1L;
        seekListener.seekTarget = -1L;
        seekListener.lastSeekStart = -1L;
        seekListener.lastSeekEnd = -1L;
        seekListener.activity = this;
        seekListener.seekBarContainer = findViewById(R.id.papp_id_exo_seekbar_cont);
        seekListener.seekBarContainer.setOnTouchListener(seekListener);
        seekListener.label = findViewById(R.id.exo_review_timer);
        seekListener.timeText = findViewById(R.id.papp_id_exo_timer1);
        seekListener.durationText = findViewById(R.id.papp_id_exo_timer2);
        seekThumb = findViewById(R.id.papp_id_exo_seekbar_dynamic);
        RelativeLayout previewLayout = findViewById(R.id.papp_id_exo_preview);
        ((ImageView) findViewById(R.id.papp_id_exo_preview_image))
                .setClipToOutline(true);
        TextView previewDuration = findViewById(R.id.papp_id_exo_preview_duration);

        seekListener.dragHandle = findViewById(R.id.papp_ui_exo_controller);
        seekListener.dragHandle.post(new DeferredTask(15, seekListener, this));
        //set listener
        dragView.setOnTouchListener(seekListener);
        //setup player
        player = createPlayer(this);
        playerView = findViewById(R.id.papp_id_exo_player_view);
        if (AppUtils2.intPref(this, "sp_display_full", -1) == 1) {
            ((ImageButton) findViewById(R.id.papp_id_exo_btn_full)).setImageDrawable
                    (getDrawable(R.drawable.papp_ic_action_fullscreen_exit));
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }
        Drawable artwork = getDrawable(R.drawable.papp_ngaosa);
        playerView.setDefaultArtwork(artwork);
        playerView.setPlayer(player);
        playerView.requestFocus();
        hideBinder = new PlayerBinder(this);
        player.addListener(new PlayerEventListener(this));

        TextView title = findViewById(R.id.papp_id_exo_title);
        title.setText(file.getName());

        if (mimeType != null && mimeType.startsWith("audio")) {
            audioOnly = true;
        }

        // When the intent carries a Uri it is played instead of the file. The file still supplies
        // the title, the MIME type and the edit and share targets.
        Uri src = uri != null ? uri : Uri.fromFile(file);
        MediaItem mediaItem = MediaItem.fromUri(src);
        ExoTouchController.hideControls(this);

        // The MediaItem goes to PipEnterTask, posted on playerView so it runs after onCreate has
        // returned.
        playerView.post(new PipEnterTask(this, mediaItem));

        pipButton.setOnClickListener(new com.google.android.material.datepicker.j_2(7, this));

        // Audio files hide the gif, mp4 and resize buttons. An .mp3 file also hides the mp3
        // conversion.
        if (mimeType != null && mimeType.startsWith("audio")) {
            editContainer.findViewById(R.id.papp_id_exo_btn_gif).setVisibility(View.GONE);
            editContainer.findViewById(R.id.papp_id_exo_btn_mp4).setVisibility(View.GONE);
            editContainer.findViewById(R.id.papp_id_exo_btn_resize).setVisibility(View.GONE);

            if (file.getName().toLowerCase().endsWith(".mp3")) {
                editContainer.findViewById(R.id.papp_id_exo_btn_mp3).setVisibility(View.GONE);
            }
        }

        // pinch zoom state
        ZoomState zoomState = new ZoomState();
        //handlers
        zoomState.zoomRunnable = new HideControlsTask(zoomState, 0);
        // The zoom state owns three HideControlsTask runnables, in modes 0, 1 and 2.
        zoomState.pendingRunnable = new HideControlsTask(zoomState, 1);
        zoomState.resetRunnable = new HideControlsTask(zoomState, 2);

        // These are the same two calls the full-screen button makes when it switches to fit, so
        // the screen opens in fit mode whatever the earlier check applied.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        AppUtils2.intPref(this, "sp_display_full", -19278);
        zoomState.overlayMargin = getResources().getDimensionPixelSize(R.dimen.pappMargin);

        View cont = findViewById(R.id.edit_cont);
        cont.post(new DeferredTask(16, zoomState, cont));
        touchController.controller.post(new DeferredTask(17, zoomState, this));

        ZoomSurfaceView surfaceView = findViewById(R.id.surface_view);
        zoomState.zoomView = surfaceView;
        zoomState.overlay = findViewById(R.id.zoom_out);
        zoomState.overlay.setOnClickListener(new com.google.android.material.datepicker.j_2(11, zoomState));
        ExoActHolder exoActHolder = new ExoActHolder(this);
        surfaceView.addCallback(exoActHolder);

        /////// zoom dismiss
        View zoomHint = findViewById(R.id.zoom_cont);
        //Zoom dismiss availablility
        if (AppUtils2.pref(this, "SP_ZOOM_DISMISS", null) == null) {
            zoomHint.setVisibility(View.VISIBLE);
            zoomHint.findViewById(R.id.zoom_btn).setOnClickListener(new ClickRouter(zoomHint, this, 5));
        }
        zoomController = zoomState;
        Analytics.logAppEvent(this, "app_media");

        int margin = getResources().getDimensionPixelSize(R.dimen.pappMargin);
        View backContainer = findViewById(R.id.papp_id_exo_back_cont);
        View controller = findViewById(R.id.papp_ui_exo_controller);
        Window window = getWindow();
        FileqwertFolderActivityQw.setupWindow(window);
        FileqwertFolderActivityQw.installInsetDispatch(window.getDecorView());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        View rootView = window.getDecorView();
        j5.PlayerInsetsListener imeListener = new j5.PlayerInsetsListener(margin, this, backContainer, controller);
        // Insets on the decor view go to PlayerInsetsListener, with the margin, the back container
        // and the controller view.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, imeListener);
        // A new LiveData replaces the shared one and this screen observes it. start() therefore
        // sets its value on whichever instance the most recent player screen created.
        AppViewModel.instance.downloadsLiveData = new MutableLiveData();
        AppViewModel.instance.downloadsLiveData.observe(this, new i9.PlayerScreenListener(4, this));
    }

    @Override public final void onDestroy() {
        // The PiP receiver is unregistered through the binder's host activity.
        if (pipBinder != null) {
            ((NewExoAct) pipBinder.host).unregisterReceiver((BroadcastReceiver) pipBinder.target);
        }
        // Each dialog that is still showing is dismissed, and then the list is emptied.
        for (int i = 0, v = dialogs.size(); i < v; i++) {
            AlertDialog dialog = (AlertDialog) dialogs.get(i);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();

        // The player is stopped and released before the view drops it. The pending hide and
        // playback tasks are removed so that neither runs after destruction.
        if (player != null) {
            player.stop();
            player.release();
        }
        if (playerView != null) {
            playerView.hideController();
            playerView.setPlayer(null);
            if (hideBinder != null) {
                playerView.removeCallbacks((Runnable) hideBinder.target);
            }
            playerView.removeCallbacks(playbackTask);
        }

        super.onDestroy();
    }

    @Override public final void onPause() {
        PackageManager packageManager = getPackageManager();
        // In PiP mode the activity is paused but still visible, so playback continues. Otherwise
        // the controller is hidden and playback is paused.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (isInPictureInPictureMode()) {
                //in pip mode, just keep playing
                super.onPause();
                return;
            }
        }

        //clear ui
        if (playerView != null) {
            playerView.hideController();
        }
        pausePlayer();
        super.onPause();
    }

    public final void pausePlayer() {
        // Nothing happens unless both player and playerView exist. Otherwise the queued
        // playbackTask is removed and playWhenReady is cleared.
        if (player != null) {
            if (playerView != null) {
                playerView.removeCallbacks(playbackTask);
                player.setPlayWhenReady(false);
            }
        }
    }

    public final void enterPip() {
        // Devices without the PiP feature do nothing. Below Android O the parameterless call is
        // used. From O on, params carry the binder's actions, or null when there is no binder.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!isInPictureInPictureMode()) {
                enterPictureInPictureMode();
            }
        } else {
            if (!isInPictureInPictureMode()) {
                enterPictureInPictureMode(buildPipParams(pipBinder != null ? pipBinder.buildActions() : null));
            }
        }
    }

    @Override public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Entering PiP hides the controls and clears the touch controller's tap state.
        if (isInPictureInPictureMode) {
            ExoTouchController.hideControls(this);
            touchController.resetTapState();
        }
    }

    @Override public final void onResume() {
        super.onResume();
        if (playerView != null) {
            // GLSurfaceView.onResume resumes its render thread. scheduleHide then queues
            // playbackTask for 500 ms later.
            View surfaceView = playerView.getVideoSurfaceView();
            if (surfaceView instanceof GLSurfaceView) {
                ((GLSurfaceView) surfaceView).onResume();
            }
        }
        scheduleHide();
    }
}
