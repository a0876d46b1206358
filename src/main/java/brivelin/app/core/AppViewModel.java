/*
 * Holds one eagerly created shared instance that exposes four MutableLiveData fields, a dynData
 * field left null, and a QueuedItemLiveData for selected items.
 */
package brivelin.app.core;

public class AppViewModel extends androidx.lifecycle.ViewModel {
    public AppViewModel() {
    }

    public static final AppViewModel instance = new AppViewModel();
    public androidx.lifecycle.MutableLiveData errorsLiveData = new androidx.lifecycle.MutableLiveData();

    public androidx.lifecycle.MutableLiveData downloadsLiveData = new androidx.lifecycle.MutableLiveData();

    public androidx.lifecycle.MutableLiveData progressLiveData = new androidx.lifecycle.MutableLiveData();

    public androidx.lifecycle.MutableLiveData statusLiveData = new androidx.lifecycle.MutableLiveData();

    /**
     * Unlike the other LiveData fields, dynData is never initialised here, so readers must check
     * it for null before observing it.
     */
    public androidx.lifecycle.MutableLiveData dynData;

    public QueuedItemLiveData selectedItems = new QueuedItemLiveData();
}
