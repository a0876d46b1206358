// Stand-in for FFmpegKit com.arthenica.ffmpegkit.MediaInformation, read from ffprobe's JSON output
// (-print_format json -show_format -show_streams): getStringProperty(key) = a "format" property as text;
// streams = one StreamInformation per entry of "streams".
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MediaInformation {
    public final JSONObject json;
    public final ArrayList<StreamInformation> streams = new ArrayList<>();

    public MediaInformation(JSONObject json) {
        this.json = json;
        JSONArray array = json.optJSONArray("streams");
        if (array != null) {
            for (int n = 0; n < array.length(); n++) {
                JSONObject stream = array.optJSONObject(n);
                if (stream != null) streams.add(new StreamInformation(stream));
            }
        }
    }

    public String getStringProperty(String key) {
        JSONObject format = json.optJSONObject("format");
        if (format == null || !format.has(key)) return null;
        return format.optString(key);
    }
}
