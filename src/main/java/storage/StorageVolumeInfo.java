package storage;

/** A storage volume as the storage picker shows it: its folder name and root path. */
public final class StorageVolumeInfo {
    public final String name;
    public final String path;

    public StorageVolumeInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
