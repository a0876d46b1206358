/*
 * Every read builds an FFmpegKit session by hand and runs it synchronously. probe runs ffprobe
 * with JSON output and returns the parsed MediaInformation, which readMetadata and readRotation
 * then search for the first video stream, and extractFrame runs ffmpeg for one frame. Every input
 * passes through inputPath first, so content uris reach FFmpeg as a parameter it can open rather
 * than as raw uri text.
 */
package media;

import android.content.Context;
import android.net.Uri;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.MediaInformationSession;
import com.arthenica.ffmpegkit.StreamInformation;
import com.google.android.gms.internal.ads.MediaProbe;

import org.json.JSONObject;

/**
 * The editor's reads of a media file through FFmpeg: its size and length (ffprobe), its rotation
 * and single frames. uri is a file or content uri, as text or parsed.
 */
public final class MediaReader {

    /**
     * FFmpegKit's SAF helper turns the uri into an input FFmpeg can open, which covers content
     * uris that are not file paths.
     */
    public static String inputPath(Context context, String uri) {
        return FFmpegKitConfig.getSafParameterForRead(context, Uri.parse(uri));
    }

    public static MediaInformation probe(Context context, String uri) {
        // Only errors are logged, and the format and every stream are printed as JSON, which
        // FFmpegKit parses into the session's media information.
        MediaInformationSession session = new MediaInformationSession(FFmpegKitConfig.globalLogRedirectionStrategy, new String[]{
                "-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams",
                inputPath(context, uri)});
        FFmpegKitConfig.getMediaInformationExecute(session);
        // Null when the probe fails or its output cannot be parsed; both readers check for this.
        return session.mediaInfo;
    }

    /** Width and height of the first video stream and the length in ms; zeros when unreadable. */
    public static MediaProbe readMetadata(Context context, String uri) {
        MediaProbe result = new MediaProbe();
        MediaInformation info = probe(context, uri);
        if (info == null) {
            return result;
        }
        String duration = info.getStringProperty("duration");
        if (duration != null) {
            try {
                // ffprobe gives the duration in seconds as text, for example "12.3456" becomes
                // 12345.6 and rounds to 12346 ms; text that does not parse leaves it 0.
                result.durationMs = Math.round(Double.parseDouble(duration) * 1000);
            } catch (NumberFormatException ignored) {
            }
        }
        // Only the first video stream counts; an audio-only file keeps width and height at 0,
        // since optInt also gives 0 for missing keys.
        for (StreamInformation stream : info.streams) {
            if ("video".equals(stream.json.optString("codec_type"))) {
                result.width = stream.json.optInt("width");
                result.height = stream.json.optInt("height");
                break;
            }
        }
        return result;
    }

    /** The video's rotation in degrees as text ("90"), or null when it has none. */
    public static String readRotation(Context context, Uri uri) {
        MediaInformation info = probe(context, uri.toString());
        if (info == null) {
            return null;
        }
        for (StreamInformation stream : info.streams) {
            if (!"video".equals(stream.json.optString("codec_type"))) {
                continue;
            }
            // A "rotate" tag is tried first, then the stream's side data.
            JSONObject tags = stream.json.optJSONObject("tags");
            if (tags != null && tags.has("rotate")) {
                return tags.optString("rotate");
            }
            org.json.JSONArray sideData = stream.json.optJSONArray("side_data_list");
            if (sideData != null) {
                for (int i = 0; i < sideData.length(); i++) {
                    JSONObject entry = sideData.optJSONObject(i);
                    if (entry != null && entry.has("rotation")) {
                        // The sign is dropped and the angle is wrapped, so -90 and 90 both give
                        // "90" and 360 gives "0".
                        return String.valueOf(Math.abs(entry.optInt("rotation")) % 360);
                    }
                }
            }
            // Only the first video stream is examined; when it has neither a tag nor side data,
            // the answer is null without looking further.
            return null;
        }
        return null;
    }

    /**
     * Writes the frame at time ("hh:mm:ss.mmm") to outPath as a JPEG whose larger side is size
     * (the width when widthLarger); true when the file was made.
     */
    public static boolean extractFrame(Context context, String uri, int size, boolean widthLarger, String time, String outPath) {
        // -2 lets FFmpeg derive the other side from the aspect ratio, rounded to an even number;
        // size 320 with widthLarger gives "scale=320:-2".
        String scale = widthLarger ? "scale=" + size + ":-2" : "scale=-2:" + size;
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.globalLogRedirectionStrategy, new String[]{
                "-y", "-loglevel", "error", "-ss", time, "-i", inputPath(context, uri),
                "-frames:v", "1", "-vf", scale, outPath});
        FFmpegKitConfig.ffmpegExecute(session);
        // Success needs both exit code 0 and a non-empty output file, so a run that writes nothing
        // still counts as a failure.
        return session.returnCode != null && session.returnCode.value == 0 && new java.io.File(outPath).length() > 0;
    }
}
