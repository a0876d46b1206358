/*
 * Shows the videos a page offered, which the code adding the fragment sets as fields. videos and
 * showActualVideo are not arguments, so after the system recreates the fragment they are empty and
 * the user is asked to go back home. Once the view exists, onViewCreated reveals the browser's
 * fragment container and runs ActivityHolder.DL_BTN_CLICK. It then shows a full-screen ad and an
 * ad in ads_container_layout through InterstitialAds, and posts an ActionRunnable for the rest.
 * onDestroy removes lifecycleCallback from AppViewModel's selectedItems.
 */
package brivelin.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.browser.WvqwertActivityQw;

import observers.ObserverTask;

import org.json.JSONArray;

public class VideoListFragment extends androidx.fragment.app.Fragment {
    public RecyclerView videoList;
    public JSONArray videos;
    public View noVideosView;
    public RewardCallback adSlot;
    public boolean showActualVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.instafb_fragment_video_list_qw, container, false);
        videoList = view.findViewById(R.id.activity_vlist_rv);
        noVideosView = view.findViewById(R.id.no_videos);
        TextView actualVidTitle = view.findViewById(R.id.activity_vlist_title);

        // actual_video is made visible only when the flag is set; otherwise it keeps the
        // visibility from the layout.
        if (showActualVideo) {
            view.findViewById(R.id.actual_video).setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity activity = getActivity();


        // Returning here leaves adSlot null, so onPause, onResume and onDestroy skip the ad calls.
        if (videos == null || activity == null) {
            AppUtils2.showMessage(activity, "Re-Initialisation Required", "Please go back to the home page of the app to reinitialize.");
            return;
        }

        WvqwertActivityQw browser = (WvqwertActivityQw) activity;
        browser.showFragmentContainer();
        ActivityHolder.DL_BTN_CLICK(browser);


        InterstitialAds adManager = InterstitialAds.instance;
        if (adManager != null) {
            adManager.showFullscreen(browser);

            View adsContainer = view.findViewById(R.id.ads_container_layout);
            InterstitialAds currentManager = InterstitialAds.instance;
            // The slot is sized by the manager's rvAdSize and kept in adSlot, so the lifecycle
            // methods below pause, resume and destroy this same ad.
            adSlot = new RewardCallback(adsContainer, currentManager.rvAdSize);

            currentManager.showFromRotation(browser, adSlot);
        }

        view.post(new ActionRunnable(this, browser, view, 1, false));
    }

    @Override
    public void onPause() {
        if (InterstitialAds.instance != null && adSlot != null) InterstitialAds.pauseAd(adSlot);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (InterstitialAds.instance != null && adSlot != null) InterstitialAds.resumeAd(adSlot);
    }

    @Override
    public void onDestroy() {
        AppViewModel.instance.selectedItems.removeObserver(lifecycleCallback);

        if (InterstitialAds.instance != null && adSlot != null)
            InterstitialAds.destroyAd(adSlot);
        super.onDestroy();
    }

    public final androidx.fragment.app.l_2 resumeAction = new androidx.fragment.app.l_2(24, this);
    public final ObserverTask lifecycleCallback = new ObserverTask(3, this);
}
