/*
 * Plain mutable holder for a download's JSON, URL, file name and duration, with no logic of its
 * own.
 */
package brivelin.app.core;

import org.json.JSONObject;

public final class DownloadInfo {

    public JSONObject json;
    public String url;
    public String fileName;
    public String duration;
}
