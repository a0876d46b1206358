/*
 * Both flags live in static fields of FileqwertFolderActivityQw, with -1 meaning not yet loaded.
 * onCreate fills any unloaded flag from its preference and shows both as checkboxes. Each toggle
 * then writes the static field and the preference together, so the two stay in step. The listeners
 * are attached only after setChecked, so setting the starting state does not write anything back.
 */
package brivelin.app.lee.fileqwert;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import brivelin.app.core.R;

/**
 * Settings of the file manager: show hidden files (pref "show_hidden_key") and ask before
 * replacing names on a paste (pref "copy_move_ask"). Each change goes into the folder activity's
 * static copy as well; a folder screen reloads on resume when show-hidden changed.
 */
public class FileqwertFolderActivitySettingsQw extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public CheckBox showHiddenBox;
    public CheckBox askBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileqwert_settings_qw);
        setSupportActionBar(findViewById(R.id.lxfm_settings_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing preference also reads as -1 and turns into 0, so hidden files are off by
        // default.
        if (FileqwertFolderActivityQw.showHidden == -1) {
            int v = com.bumptech.glide.f.intPref(this, "show_hidden_key", -1);
            FileqwertFolderActivityQw.showHidden = v == -1 ? 0 : v;
        }
        // A missing preference turns into 1, so asking before replacing is on by default.
        if (FileqwertFolderActivityQw.copyMoveAsk == -1) {
            int v = com.bumptech.glide.f.intPref(this, "copy_move_ask", -1);
            FileqwertFolderActivityQw.copyMoveAsk = v == -1 ? 1 : v;
        }
        this.showHiddenBox = findViewById(R.id.lxfm_settings_hidden);
        this.askBox = findViewById(R.id.lxfm_settings_ask);
        this.showHiddenBox.setChecked(FileqwertFolderActivityQw.showHidden == 1);
        this.askBox.setChecked(FileqwertFolderActivityQw.copyMoveAsk == 1);
        this.showHiddenBox.setOnCheckedChangeListener(this);
        this.askBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Checked maps to 1 and unchecked to 0, the same encoding that onCreate tests with == 1.
        int value = checked ? 1 : 0;
        // Buttons are told apart by identity. Any other button changes nothing.
        if (button == this.showHiddenBox) {
            FileqwertFolderActivityQw.showHidden = value;
            com.bumptech.glide.f.intPref(this, "show_hidden_key", value);
        } else if (button == this.askBox) {
            FileqwertFolderActivityQw.copyMoveAsk = value;
            com.bumptech.glide.f.intPref(this, "copy_move_ask", value);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply finishes this screen. Other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
