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
        hideActionButtons = intent.getBooleanExtra("hide_act_btns", false);
        this.folderConfig = new BillingSetupListener();
        // dir_path is required. A path not starting with "/" sets activeFlag.
        if (!intent.getStringExtra("dir_path").startsWith("/"))
            this.folderConfig.activeFlag = true;

        // A token of -1 means no list was passed. Each list is removed from tokenArrays once read,
        // and onSaveInstanceState puts it back under the same token so a recreated activity finds
        // it again.
        this.arrayDbToken = intent.getDoubleExtra("array_db_token", -1);
        this.arrayToken = intent.getDoubleExtra("array_token", -1);

        // Intent tokens
        if (this.arrayDbToken != -1) {
            this.folderConfig.activity = (ArrayList) tokenArrays.get(this.arrayDbToken);
            tokenArrays.remove(this.arrayDbToken);
        }

        if (this.arrayToken != -1) {
            this.folderConfig.extraRef = (ArrayList) tokenArrays.get(this.arrayToken);
            tokenArrays.remove(this.arrayToken);
        }

        if (this.folderConfig.extraRef == null)
            this.folderConfig.extraRef = new ArrayList<>();

        this.folderConfig.subscribedFlag = true;

        // Without a passed list, this one starts as a copy of extraRef.
        if (this.folderConfig.activity == null)
            this.folderConfig.activity = new ArrayList<>((ArrayList) this.folderConfig.extraRef);

        super.onCreate(savedInstanceState);
    }

   @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Save data to dict
        if (this.arrayToken != -1) {
            tokenArrays.put(this.arrayToken, (ArrayList) this.folderConfig.extraRef);
        }

        if (this.arrayDbToken != -1) {
            tokenArrays.put(this.arrayDbToken, (ArrayList) this.folderConfig.activity);
        }
        super.onSaveInstanceState(outState);
    }
}
