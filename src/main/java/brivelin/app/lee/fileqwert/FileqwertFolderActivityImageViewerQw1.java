/*
 * Full-screen viewer for one image file. launch passes the file path and mime type as extras and
 * an optional content uri as the intent data; onCreate then shows a GifImageView for mime types
 * ending in gif or a SubsamplingScaleImageView otherwise, loading the intent uri when present and
 * a file uri when not. The shown view gets an ImageTouchListener built on CallbackHandler and
 * ViewerTapListener, and the header and system bars start hidden. back_btn, info_btn and share_btn
 * are button handlers, and the last two also prefer the intent uri over the file.
 */
package brivelin.app.lee.fileqwert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import startup.AppInitializer;

import app.bridge.CallbackHandler;

import app.dialog.DispatchRunnable;

import folder.ViewerTapListener;
import folder.ImageTouchListener;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import insets.InsetsListener;

import brivelin.app.core.ExoTouchController;
import brivelin.app.core.R;

import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifImageView;


public class FileqwertFolderActivityImageViewerQw1 extends AppCompatActivity {
    /**
     * file must be non-null since its absolute path is read; a null data leaves the intent without
     * data, and the viewer then falls back to the file.
     */
    public static void launch(final Context context, final File file, final Uri data, final String mimeType) {
        final Intent intent = new Intent(context, FileqwertFolderActivityImageViewerQw1.class).putExtra("intent_media_file", file.getAbsolutePath()).putExtra("intent_media_mime", mimeType);
        if (data != null) {
            intent.setData(data);
        }
        context.startActivity(intent);
    }

    public File file;
    public String mimeType;
    /**
     * Content uri from the launching intent, or null; every place that opens or shares the image
     * tries it before the file.
     */
    public Uri uri;
    public RelativeLayout header;
    public DispatchRunnable controller;
    public boolean isGif;

    /**
     * Static entry that hands a touch event to this activity's own onTouchEvent and returns
     * whether it was consumed.
     */
    public static boolean forwardTouchEvent(final FileqwertFolderActivityImageViewerQw1 activity, final MotionEvent motionEvent) {
        return activity.onTouchEvent(motionEvent);
    }

    public void back_btn(final View view) {
        this.finish();
    }

    public void info_btn(final View view) {
        // Builds one string of key=value parts joined by <|> for showInfoDialog, with Screen added
        // only when getDimensions returns non-null. Name, size, date and folder come from the File
        // even when the image was loaded from a content uri.
        String info = "File=" + this.file.getName();
        Uri uri;
        if ((uri = this.uri) == null) {
            uri = Uri.fromFile(this.file);
        }
        final String dimensions = FileUtils.getDimensions(this, uri.toString());
        if (dimensions != null) {
            info = info + "<|>Screen=" + dimensions;
        }
        FileUtils.showInfoDialog(this, info + "<|>Type=" + this.mimeType + "<|>Size=" + Formatter.formatFileSize(this, this.file.length()) + "<|>Added=" + FileUtils.formatDate(this.file.lastModified()) + "<|>Storage=" + this.file.getParent(), null);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        AppInitializer.init(this);
        super.onCreate(bundle);
        final Intent intent = this.getIntent();
        // Both extras written by launch are required: a null path throws in the File constructor
        // and a null mime type throws at the endsWith check.
        this.file = new File(intent.getStringExtra("intent_media_file"));
        this.uri = intent.getData();
        this.mimeType = intent.getStringExtra("intent_media_mime");
        this.setContentView(R.layout.fileqwert_activity_image_viewer_qw1);
        this.controller = new DispatchRunnable(8, this);
        this.header = this.findViewById(R.id.lxfm_viewer_header);
        // Holds the one image view that was shown, so the touch listener is attached only to it.
        final ArrayList list = new ArrayList();
        // Any mime type ending in gif, such as image/gif, uses the GIF view and sets isGif.
        if (this.mimeType.endsWith("gif")) {
            this.isGif = true;
            final GifImageView gifImageView = this.findViewById(R.id.lxfm_viewer_gif);
            Uri uri2;
            final Uri uri = uri2 = this.uri;
            if (uri == null) {
                uri2 = Uri.fromFile(this.file);
            }
            gifImageView.setImageURI(uri2);
            gifImageView.setVisibility(View.VISIBLE);
            list.add(gifImageView);
        }
        else {
            final SubsamplingScaleImageView subsamplingScaleImageView = this.findViewById(R.id.lxfm_viewer_image);
            Uri uri3;
            final Uri uri2 = uri3 = this.uri;
            if (uri2 == null) {
                uri3 = Uri.fromFile(this.file);
            }
            subsamplingScaleImageView.setImage(ImageSource.uri(uri3));
            subsamplingScaleImageView.setVisibility(View.VISIBLE);
            list.add(subsamplingScaleImageView);
        }
        final ViewerTapListener callback = new ViewerTapListener(this);
        final CallbackHandler callback2 = new CallbackHandler(this, callback);
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((View)iterator.next()).setOnTouchListener(new ImageTouchListener(this, callback2));
        }
        this.header.setVisibility(View.GONE);
        ExoTouchController.hideSystemUi(this);
        final Window window = this.getWindow();
        FileqwertFolderActivityQw.setupWindow(window);
        FileqwertFolderActivityQw.installInsetDispatch(window.getDecorView());
        // setNavigationBarContrastEnforced exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new InsetsListener(29, this));
    }

    public void share_btn(final View view) {
        Uri shareUri;
        // Without an intent uri, the file is shared through a FileProvider uri under
        // FileUtils.AUTHORITY, since recent Android versions refuse to pass plain file uris to
        // other apps.
        if ((shareUri = this.uri) == null) {
            shareUri = FileProvider.getUriForFile(this, FileUtils.AUTHORITY, this.file);
        }
        final Intent intent = new Intent(Intent.ACTION_SEND).setType(this.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the chosen app read the shared uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.startActivity(Intent.createChooser(intent, "Send to"));
    }
}
