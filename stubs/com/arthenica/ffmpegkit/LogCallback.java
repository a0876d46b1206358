// Stand-in for FFmpegKit com.arthenica.ffmpegkit.LogCallback, with its method named as the code
// implements it (reportProgress).
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void reportProgress(Log log);
}
