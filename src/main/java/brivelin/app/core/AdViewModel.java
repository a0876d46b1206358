/*
 * Activity-scoped holder for the LiveData that AdsFullscreenFragment observes and creates on first
 * use.
 */
package brivelin.app.core;

public class AdViewModel extends androidx.lifecycle.ViewModel
{
    public androidx.lifecycle.MutableLiveData adLiveData;
}
