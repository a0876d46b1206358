/*
 * Fullscreen fragment that shows a title and a spinner while an ad plays inside a
 * WvqwertActivityQw. onViewCreated observes the activity-scoped AdViewModel and shows the host's
 * fragment container. It can post a DeferredTask after adDelay milliseconds. It then asks
 * InterstitialAds.instance to show an ad into a new RewardCallback. The pause, resume and destroy
 * overrides pass to that same RewardCallback, each only when InterstitialAds.instance exists and
 * the holder is set.
 */
package brivelin.app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import events.ObserverRouter;
import brivelin.app.browser.WvqwertActivityQw;

public class AdsFullscreenFragment extends androidx.fragment.app.Fragment
{
    public TextView titleView;
    public ProgressBar progressBar;

    /**
     * Created in onViewCreated and set to null in onDestroy after destroyAd.
     */
    public RewardCallback adHolder;

    public String adTitle;
    public String adText;
    /**
     * Delay in milliseconds as decimal text; Long.parseLong throws NumberFormatException on
     * non-numeric text.
     */
    public String adDelay;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.ads_fullscreen_fragment, container, false);
        this.titleView = root.findViewById(R.id.ads_fullscreen_title);
        this.progressBar = root.findViewById(R.id.ads_fullscreen_pb);
        return root;
    }

    @Override
    public final void onDestroy() {
        if (InterstitialAds.instance != null && adHolder != null)
        {
            InterstitialAds.destroyAd(adHolder);
            adHolder = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (InterstitialAds.instance != null && adHolder != null)
        {
            InterstitialAds.pauseAd(adHolder);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (InterstitialAds.instance != null && adHolder != null)
        {
            InterstitialAds.resumeAd(adHolder);
        }
    }

    @Override
    public final void onViewCreated(View rootView, android.os.Bundle savedInstanceState) {
        FragmentActivity hostActivity = requireActivity();
        AdViewModel viewModel = new androidx.lifecycle.ViewModelProvider(hostActivity).get(AdViewModel.class);
        // The ViewModel is shared through the host activity, so only the first fragment that finds
        // the LiveData null creates it.
        if (viewModel.adLiveData == null)
        {
            viewModel.adLiveData = new androidx.lifecycle.MutableLiveData();
        }
        // The observer is tied to the view lifecycle, so a recreated view registers again.
        viewModel.adLiveData.observe(getViewLifecycleOwner(), new ObserverRouter(27, this));

        WvqwertActivityQw activity = (WvqwertActivityQw) getActivity();

        if (activity != null)
        {
            activity.showFragmentContainer();

            ActivityHolder.DL_BTN_CLICK(activity);
        }

        // adText fills the title view; adTitle only decides whether the delayed task runs.
        titleView.setText(this.adText);
        progressBar.setVisibility(View.VISIBLE);

        // The delayed task needs both adTitle and adDelay set; for example, adDelay "3000" runs it
        // three seconds after the view is created.
        if (this.adTitle != null && this.adDelay != null && activity != null)
        {
            rootView.postDelayed(new DeferredTask(7, this, activity), Long.parseLong(this.adDelay));
        }

        if (InterstitialAds.instance != null)
        {
            // The ad is placed into ads_container_layout with the "rect" argument.
            adHolder = new RewardCallback(rootView.findViewById(R.id.ads_container_layout), "rect");
            InterstitialAds.instance.showFromRotation(activity, adHolder);
        }
    }
}
