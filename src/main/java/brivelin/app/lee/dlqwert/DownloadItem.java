/*
 * Parses one download description from JSON into the fields the thumbnail code reads, alongside
 * the mutable url, localPath, loading flag and probe result that later loading steps fill in.
 */
package brivelin.app.lee.dlqwert;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public final class DownloadItem {
	public final String id;
	public String url;
	public final String img;
	public final int frameAtSec;
	public final boolean getMediaInfo;
	public final boolean skipNonkey;
	public boolean removeNv;
	public HashMap headers;
	public String localPath;
	public boolean loading;
	public UrlRange probeInfo;

	public DownloadItem(JSONObject downloadInfo) {
		this.removeNv = true;
		// optString yields an empty string, not null, when a key is absent.
		this.id = downloadInfo.optString("id");
		this.url = downloadInfo.optString("url");
		this.img = downloadInfo.optString("img");
		this.frameAtSec = downloadInfo.optInt("frame_at_sec", 0);
		this.getMediaInfo = downloadInfo.optBoolean("get_media_info", false);
		this.skipNonkey = downloadInfo.optBoolean("skip_nonkey", false);
		this.removeNv = downloadInfo.optBoolean("remove_nv", true);
		// headers stays null unless the JSON has a headers object; Gson reads it as
		// string-to-string pairs.
		JSONObject headersJs = downloadInfo.optJSONObject("headers");
		if (headersJs != null) {
			this.headers = (HashMap) new Gson().fromJson(headersJs.toString(), new HeadersTypeToken2().getType());
		}
	}
}
