// Stand-in for FFmpegKit com.arthenica.ffmpegkit.LogCallback.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
