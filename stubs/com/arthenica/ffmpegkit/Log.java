// Stand-in for FFmpegKit com.arthenica.ffmpegkit.Log: one log line of a session (type = its level; every
// line of the machine's ffmpeg is given AV_LOG_INFO, 32).
package com.arthenica.ffmpegkit;

public class Log {
    public static final int AV_LOG_INFO = 32;

    public final long sessionId;
    public final int type;
    public final String message;

    public Log(long sessionId, int type, String message) {
        this.sessionId = sessionId;
        this.type = type;
        this.message = message;
    }
}
