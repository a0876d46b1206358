package brivelin.app.core;

/**
 * Holds the ad live data, which AdsFullscreenFragment creates when it is still null.
 */
public class AdViewModel extends androidx.lifecycle.p0_2
{
    public androidx.lifecycle.z_2 adLiveData;
}
