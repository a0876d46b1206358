/*
 * Shows the download-options screen together with its ads. The view starts with the content and
 * the download button hidden. Once attached to its WvqwertActivityQw host, it subscribes
 * callbackHandler to a fresh shared errors LiveData, may schedule a delayed task for a pending
 * video, and fills two banner slots. onDestroy reverses this by removing the observers it
 * registered on AppViewModel.instance and destroying both banner callbacks. The host must be a
 * WvqwertActivityQw, because onViewCreated casts getActivity() to that type.
 */
package brivelin.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import brivelin.app.browser.WvqwertActivityQw;

import org.json.JSONObject;

public class AdsFragment extends androidx.fragment.app.Fragment {
    /**
     * Banner callback for the "adaptive" slot. It is created in onViewCreated only when
     * InterstitialAds.instance exists, so it can stay null, and onDestroy checks for that.
     */
    public RewardCallback adaptiveAd;
    public RewardCallback rectAd;
     public static long adDelayMillis = 2500L;
    /**
     * delay holds a millisecond count as text. onViewCreated parses it with Long.parseLong, so a
     * non-numeric value throws NumberFormatException.
     */
    public String delay, videoUrl;
    public View videoView;
    public WvqwertActivityQw hostActivity;
    public View contentView;
     public DownloadOptionsAdapter optionsAdapter;
     public View progressView;
     public ProgressBar progressBar;
     public View noVideosView;
    public View downloadButton;
    public androidx.lifecycle.Observer playerListener;
    public JSONObject videoInfo;

    /**
     * Registered on the errors LiveData in onViewCreated and removed in onDestroy, so both calls
     * must use this same instance.
     */
    public final app.bridge.CallbackHandler callbackHandler = new app.bridge.CallbackHandler(3, this);

    @Override
    public final View onCreateView( final LayoutInflater inflater, final ViewGroup container, final android.os.Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.instafb_dl_options_qw_fragment, container, false);
        this.progressView = view.findViewById(R.id.dl_options_pb);
        this.contentView = view.findViewById(R.id.dl_options_cont);
        this.downloadButton = view.findViewById(R.id.dl_options_download);
        // Both views stay hidden until other code changes their visibility; nothing in this class
        // shows them again.
        this.contentView.setVisibility(View.GONE);
        this.downloadButton.setVisibility(View.GONE);
        this.noVideosView = view.findViewById(R.id.no_videos);
        this.videoView = view.findViewById(R.id.actual_video);
        this.progressBar = view.findViewById(R.id.small_pb);

        // The static flag hides the whole button row, not only the download button.
        if (WvqwertActivityQw.hideDownloadButtons) {
            view.findViewById(R.id.dl_options_btns_cont).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public final void onDestroy() {
        final DownloadOptionsAdapter optionsAdapter = this.optionsAdapter;
        if (optionsAdapter != null) {
            optionsAdapter.hasProOption = false;
        }
        AppViewModel appViewModel = AppViewModel.instance;
        // Removal targets whatever LiveData errorsLiveData holds now, which is the one created in
        // onViewCreated unless something has replaced it since.
        appViewModel.errorsLiveData.removeObserver(this.callbackHandler);
        androidx.lifecycle.Observer playerListener = this.playerListener;
        if (playerListener != null) {
            appViewModel.statusLiveData.removeObserver(playerListener);
        }
        // Banners are destroyed only while InterstitialAds.instance exists, which is the same
        // condition under which onViewCreated created them.
        if (InterstitialAds.instance != null) {
            if (this.adaptiveAd != null) {
                InterstitialAds.destroyAd(this.adaptiveAd);
            }
            if (this.rectAd != null) {
                InterstitialAds.destroyAd(this.rectAd);
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated( final View view, final android.os.Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity activity;
        if ((activity = getActivity()) != null) {
            this.hostActivity = (WvqwertActivityQw) activity;
            (AppViewModel.instance.errorsLiveData = new androidx.lifecycle.MutableLiveData()).observe
                    (hostActivity, callbackHandler);
            final WvqwertActivityQw browser = (WvqwertActivityQw) getActivity();
            if (browser != null) {
                browser.reorderClosedTabs();
                ActivityHolder.DL_BTN_CLICK(browser);
            }
            // The delayed task is scheduled only when there is a video URL or video info and also
            // a delay string. For example, delay "3000" runs DeferredTask(2) on the view three
            // seconds after this method.
            if ((videoUrl != null) || (videoInfo != null)) {
                final String d = delay;
                if ((d != null) && (browser != null)) {
                    final long durationMillis = Long.parseLong(d);
                    view.postDelayed(new DeferredTask(2, this, browser), durationMillis);
                }
            }
            final InterstitialAds interstitialAds = InterstitialAds.instance;
            if (interstitialAds != null) {
                if (!interstitialAds.fullscreenShown) {
                    interstitialAds.showFullscreen(browser);
                }
                // Each banner gets its own RewardCallback, bound to a container view and a slot
                // type, and kept in a field so onDestroy can destroy it.
                adaptiveAd = new RewardCallback(view.findViewById
                        (R.id.ads_container_layout), "adaptive");
                InterstitialAds.instance.showFromRotation(browser, adaptiveAd);
                rectAd = new RewardCallback(view.findViewById
                        (R.id.ads_container_layout_1), "rect");
                InterstitialAds.instance.showFromRotation(browser, rectAd);
            }
        }
    }
}
