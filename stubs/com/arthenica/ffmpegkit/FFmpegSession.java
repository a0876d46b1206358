// Stand-in for FFmpegKit com.arthenica.ffmpegkit.FFmpegSession: an ffmpeg run (see FFmpegKitConfig.ffmpegExecute).
package com.arthenica.ffmpegkit;

public class FFmpegSession extends AbstractSession {
    public FFmpegSession(int logRedirectionStrategy, String[] arguments) {
        super(logRedirectionStrategy, arguments);
    }

    @Override
    public boolean isFFmpeg() {
        return true;
    }
}
