/*
 * Sends each tap on the browser's bottom navigation to a new CallbackHandler of kind 1, built
 * around this listener, and never leaves the tapped item selected.
 */
package brivelin.app.browser;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.bridge.CallbackHandler;

/**
 * The browser's bottom navigation; CallbackHandler's default kind does what each item asks.
 */
public final class NavItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final WvqwertActivityQw activity;

    public NavItemListener(WvqwertActivityQw activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // A fresh handler is made for every tap. The menu argument is null, so only the tapped
        // item is passed on.
        new CallbackHandler(1, this).onMenuItemSelected(null, item);
        // false leaves no item shown as selected, since every item is an action
        return false;
    }
}
