/*
 * Runnable that changes the owner activity's UI according to kind. Kind 1 fills and shows the info
 * bar, kind 0 adds an AdsFragment, and other kinds add an AdsFullscreenFragment. The three strings
 * mean different things per kind: in kind 0, title is the video URL and subtitle the delay, while
 * in the fullscreen kind they become the ad text and ad title. It touches views and the fragment
 * manager, so it must run on the main thread.
 */
package brivelin.app.core;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import brivelin.app.browser.TabsPostRunnable;

import org.json.JSONObject;

public final class FragmentUpdateTask implements Runnable {

    public final String title;
    public final String extra;
    public final ActivityHolder owner;
    public final int kind;
    public final String subtitle;

    public FragmentUpdateTask(ActivityHolder owner, String title, String subtitle, String extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch(kind){
            case 1: {
                views.InfoBar infoBar = owner.activity.infoBar;
                // When the activity has no info bar, kind 1 does nothing.
                if(infoBar != null) {
                    ((TextView)infoBar.titleView).setText(title);
                    ((TextView)infoBar.messageView).setText(subtitle);
                    // extra is kept on the bar as its payload rather than being shown.
                    infoBar.payload = extra;

                    View view = (View)infoBar.container;
                    view.setVisibility(View.VISIBLE);
                    // TabsPostRunnable kind 3 is posted to the container, so it runs on a later
                    // pass of the main loop, after the visibility change.
                    view.post(new TabsPostRunnable(3, infoBar));
                }
                break;
            }case 0: {
                AdsFragment adsFragment = new AdsFragment();
                adsFragment.videoUrl = title;
                adsFragment.delay = subtitle;

                // A null extra skips parsing. Malformed JSON is swallowed and leaves videoInfo
                // unset.
                if(extra != null){
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        adsFragment.videoInfo = jsonObject;
                    }catch(Exception e){}
                }

                FragmentManager fragmentManager = owner.activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Both fragment kinds are added into R.id.fragment with no tag and no back stack
                // entry, so Back does not pop them.
                transaction.add(R.id.fragment, adsFragment, null);
                transaction.disallowAddToBackStack();
                // commitAllowingStateLoss still commits after the activity state has been saved,
                // but the add can be lost if that state is restored.
                transaction.commitAllowingStateLoss();
                break;
            }default: {
                AdsFullscreenFragment fullScreenAdFragment = new AdsFullscreenFragment();
                fullScreenAdFragment.adText = title;
                fullScreenAdFragment.adTitle = subtitle;
                fullScreenAdFragment.adDelay = extra;

                FragmentManager fragmentManager = owner.activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment, fullScreenAdFragment, null);
                transaction.disallowAddToBackStack();
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
