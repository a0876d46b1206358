// Stand-in for FFmpegKit com.arthenica.ffmpegkit.Session: isFFmpeg() tells an FFmpeg session.
package com.arthenica.ffmpegkit;

public interface Session {
    boolean isFFmpeg();
}
