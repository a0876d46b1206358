/*
 * Opens a folder screen whose lists come through memory rather than the Intent, by filling
 * billingListener before the parent onCreate runs. Two double tokens name entries in searchCache:
 * array_token fills extraRef and array_db_token fills activity, and a missing activity list starts
 * as a copy of extraRef. A dir_path not starting with a slash sets activeFlag.
 */
package brivelin.app.lee.fileqwert;

import android.content.Intent;
import android.os.Bundle;

import brivelin.app.core.BillingSetupListener;

import java.util.ArrayList;

public class FileqwertFolderActivity1CustActQw extends FileqwertFolderActivityQw {
    public double arrayToken = -1;
    public double arrayDbToken = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        restricted = intent.getBooleanExtra("hide_act_btns", false);
        this.billingListener = new BillingSetupListener();
        // dir_path is required, because getStringExtra returns null when it is absent and
        // startsWith is called on the result.
        if (!intent.getStringExtra("dir_path").startsWith("/"))
            this.billingListener.activeFlag = true;

        // A token of -1 means no list was passed. Each list is removed from searchCache once read,
        // and onSaveInstanceState puts it back under the same token so a recreated activity finds
        // it again.
        this.arrayDbToken = intent.getDoubleExtra("array_db_token", -1);
        this.arrayToken = intent.getDoubleExtra("array_token", -1);

        // Intent tokens
        if (this.arrayDbToken != -1) {
            this.billingListener.activity = (ArrayList) searchCache.get(this.arrayDbToken);
            searchCache.remove(this.arrayDbToken);
        }

        if (this.arrayToken != -1) {
            this.billingListener.extraRef = (ArrayList) searchCache.get(this.arrayToken);
            searchCache.remove(this.arrayToken);
        }

        if (this.billingListener.extraRef == null)
            this.billingListener.extraRef = new ArrayList<>();

        this.billingListener.subscribedFlag = true;

        // The copy is made after extraRef has its default, so activity is never null and is a
        // separate ArrayList object from extraRef.
        if (this.billingListener.activity == null)
            this.billingListener.activity = new ArrayList<>((ArrayList) this.billingListener.extraRef);

        super.onCreate(savedInstanceState);
    }

   @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Save data to dict
        if (this.arrayToken != -1) {
            searchCache.put(this.arrayToken, (ArrayList) this.billingListener.extraRef);
        }

        if (this.arrayDbToken != -1) {
            searchCache.put(this.arrayDbToken, (ArrayList) this.billingListener.activity);
        }
        super.onSaveInstanceState(outState);
    }
}
