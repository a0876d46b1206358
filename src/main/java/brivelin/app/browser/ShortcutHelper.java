/*
 * Asks the launcher to pin a shortcut whose intent reopens WvqwertActivityQw on a site address.
 * The intent carries the address both as its data and as the intent_uri_str extra that the
 * activity reads. The icon is decoded from base64 image data, with the launcher icon as fallback.
 * The shortcut id is derived from SearchFilter.keyOf.
 */
package brivelin.app.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import brivelin.app.core.R;

/**
 * Pins a home-screen shortcut that opens a site in the browser.
 */
public final class ShortcutHelper {

    /**
     * icon is a data URL or plain base64 of the image; an icon that does not decode gives the
     * app's own icon.
     */
    public static boolean addShortcut(Context context, String icon, String title, String site) {
        // On launchers that cannot pin shortcuts, the method returns false and does nothing.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(context, WvqwertActivityQw.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(site));
        // onCreate and onNewIntent read this extra, not the intent data.
        intent.putExtra("intent_uri_str", site);
        IconCompat iconCompat = null;
        try {
            String data = icon;
            // For a data URL, everything up to the first comma is removed. Plain base64 does not
            // start with "data:" and is decoded whole.
            int comma = data.indexOf(',');
            if (data.startsWith("data:") && comma > 0) {
                data = data.substring(comma + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                iconCompat = IconCompat.createWithBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iconCompat == null) {
            iconCompat = IconCompat.createWithResource(context, R.drawable.ic_launcher);
        }
        // The id comes from keyOf(site), so addresses that differ only in a trailing slash or in
        // host case get the same id. title must not be null; an empty title uses the address as
        // the label.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "site_" + SearchFilter.keyOf(site))
                .setShortLabel(title.isEmpty() ? site : title)
                .setIcon(iconCompat)
                .setIntent(intent)
                .build();
        // Returns whether the request was made. The user still has to confirm the pin, and no
        // callback is given.
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
