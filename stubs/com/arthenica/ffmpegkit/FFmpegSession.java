// Stand-in for FFmpegKit com.arthenica.ffmpegkit.FFmpegSession: an ffmpeg run (see FFmpegKitConfig.b).
package com.arthenica.ffmpegkit;

public class FFmpegSession extends AbstractSession {
    public FFmpegSession(int logRedirectionStrategy, String[] arguments) {
        super(logRedirectionStrategy, arguments);
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
