// Stand-in (compile only) for the crash-report library's settings data that DelegateHolder builds.
package settings;

import data.ValueHolder;
import worker.Worker;

public class Settings {
    /**
     * The constructor ignores all seven arguments and keeps none of them.
     */
    public Settings(Worker first, Worker second, Worker third, Worker fourth, SettingsPart fifth,
            SettingsPart sixth, ValueHolder seventh) {
    }
}
