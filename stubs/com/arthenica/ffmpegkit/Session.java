// Stand-in for FFmpegKit com.arthenica.ffmpegkit.Session: isActive() tells an FFmpeg session (the code's
// name for isFFmpeg()).
package com.arthenica.ffmpegkit;

public interface Session {
    boolean isActive();
}
