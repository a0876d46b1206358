// Stand-in for FFmpegKit com.arthenica.ffmpegkit.AbstractSession: one run of the machine's ffmpeg or ffprobe
// with the session's arguments; getOutput() gives all its log lines.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractSession implements Session {
    private static final AtomicLong nextId = new AtomicLong(1);

    public final long sessionId = nextId.getAndIncrement();
    public final String[] arguments;
    public final int logRedirectionStrategy;
    public ReturnCode returnCode;
    final StringBuilder output = new StringBuilder();

    protected AbstractSession(int logRedirectionStrategy, String[] arguments) {
        this.logRedirectionStrategy = logRedirectionStrategy;
        this.arguments = arguments;
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    @Override
    public boolean isFFmpeg() {
        return false;
    }
}
