package brivelin.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.browser.WvqwertActivityQw;

import observers.ObserverTask;

import org.json.JSONArray;

public class VideoListFragment extends androidx.fragment.app.t_2 {
    public RecyclerView videoList;
    public JSONArray videos;
    public View noVideosView;
    public RewardCallback adSlot;
    public boolean showActualVideo;


    @Override
    public View A(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.instafb_fragment_video_list_qw, container, false);
        videoList = view.findViewById(R.id.activity_vlist_rv);
        noVideosView = view.findViewById(R.id.no_videos);
        TextView actualVidTitle = view.findViewById(R.id.activity_vlist_title);

        if (showActualVideo) {
            view.findViewById(R.id.actual_video).setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void K(View view) {
        h.i activity = j();


        if (videos == null || activity == null) {
            AppUtils2.showMessage(activity, "Re-Initialisation Required", "Please go back to the home page of the app to reinitialize.");
            return;
        }

        WvqwertActivityQw vqwertActivity = (WvqwertActivityQw) activity;
        vqwertActivity.onVideoListShown();
        ActivityHolder.DL_BTN_CLICK(vqwertActivity);


        InterstitialAds addManager = InterstitialAds.instance;
        if (addManager != null) {
            addManager.showFullscreen(vqwertActivity);

            View adsContainer = view.findViewById(R.id.ads_container_layout);
            InterstitialAds currentManager = InterstitialAds.instance;
            adSlot = new RewardCallback(adsContainer, currentManager.adapter);

            currentManager.showFromRotation(vqwertActivity, adSlot);
        }

        view.post(new ActionRunnable(this, vqwertActivity, view, 1, false));
    }

    @Override
    public void F() {
        if (InterstitialAds.instance != null && adSlot != null) InterstitialAds.pauseAd(adSlot);
        F = true;
    }

    @Override
    public void G() {
        F = true;
        if (InterstitialAds.instance != null && adSlot != null) InterstitialAds.resumeAd(adSlot);
    }

    @Override
    public void B() {
        AppViewModel.instance.selectedItems.g(lifecycleCallback);

        if (InterstitialAds.instance != null && adSlot != null)
            InterstitialAds.destroyAd(adSlot);
        F = true;
    }

    public final androidx.fragment.app.l_2 resumeAction = new androidx.fragment.app.l_2(24, this);
    public final ObserverTask lifecycleCallback = new ObserverTask(3, this);
}
