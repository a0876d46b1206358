// Stand-in for FFmpegKit com.arthenica.ffmpegkit.StreamInformation: one entry of ffprobe's "streams" (json).
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {
    public final JSONObject json;

    public StreamInformation(JSONObject json) {
        this.json = json;
    }
}
