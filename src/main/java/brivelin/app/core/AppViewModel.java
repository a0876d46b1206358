package brivelin.app.core;

/**
 * One shared instance is created at class load, and each field is a separate channel.
 */
public class AppViewModel extends androidx.lifecycle.p0_2 {
    public AppViewModel() {
    }

    public static final AppViewModel instance = new AppViewModel();
    public androidx.lifecycle.z_2 errorsLiveData = new androidx.lifecycle.z_2();

    public androidx.lifecycle.z_2 downloadsLiveData = new androidx.lifecycle.z_2();

    public androidx.lifecycle.z_2 progressLiveData = new androidx.lifecycle.z_2();

    public androidx.lifecycle.z_2 statusLiveData = new androidx.lifecycle.z_2();

    /**
     * Unlike the other channels, this one also keeps every item it is given.
     */
    public QueuedItemLiveData selectedItems = new QueuedItemLiveData();
}
