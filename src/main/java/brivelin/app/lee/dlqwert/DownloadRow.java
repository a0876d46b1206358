/*
 * Holds what one list row shows and has no logic. DlqwertActivityQw.fill copies every field from
 * DownloadInfo except selected and current.
 */
package brivelin.app.lee.dlqwert;

/**
 * One row of the downloads list, filled from the download's DownloadInfo (same id).
 */
public final class DownloadRow {
    public long id;
    public String title;
    public int icon;
    public CharSequence description;
    /**
     * Running or queued: shows the progress bar and, in state 1, the stop and close buttons.
     */
    public boolean active;
    /**
     * progress and state stay at -1 until fill copies in the download's values.
     */
    public int progress = -1;
    /**
     * Resumable: the stop button shows the pause icon.
     */
    public boolean resumable;
    public int state = -1;
    public boolean selected;
    public boolean current;
    /**
     * Speed text, and the time left.
     */
    public String status;
    public String timeLeft;
}
