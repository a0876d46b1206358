// Stand-in for FFmpegKit com.arthenica.ffmpegkit.MediaInformationSession: an ffprobe run (see
// FFmpegKitConfig.getMediaInformationExecute); mediaInfo is what ffprobe's JSON gives, or null when it gives none.
package com.arthenica.ffmpegkit;

public class MediaInformationSession extends AbstractSession {
    public MediaInformation mediaInfo;

    public MediaInformationSession(int logRedirectionStrategy, String[] arguments) {
        super(logRedirectionStrategy, arguments);
    }
}
